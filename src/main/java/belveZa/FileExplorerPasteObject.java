package belveZa;

import java.io.File;
import java.util.ArrayList;

/**
 * What a paste hands to the Transfer: the marked names, where they come from and go to, move or
 * copy, and the options.
 */
public class FileExplorerPasteObject {

	ArrayList<String> filesClipBoard;
	File filesClipBoardSourceBase;
	File filesClipBoardDestinationBase;
	boolean filesClipBoardMoveFlag;
	TransferOptions toptions;

	public FileExplorerPasteObject(ArrayList<String> filesClipBoard, File filesClipBoardSourceBase,
			File filesClipBoardDestinationBase, boolean filesClipBoardMoveFlag, TransferOptions toptions) {
		this.filesClipBoard = filesClipBoard;
		this.filesClipBoardSourceBase = filesClipBoardSourceBase;
		this.filesClipBoardDestinationBase = filesClipBoardDestinationBase;
		this.filesClipBoardMoveFlag = filesClipBoardMoveFlag;
		this.toptions = toptions;
	}

	/**
	 * FEFCommands tells this object from a status message by this literal, compared with ==.
	 */
	public String toString() {
		return "FileExplorerPasteObject";
	}
}
