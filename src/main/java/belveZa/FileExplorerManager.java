package belveZa;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

/**
 * Keeps the explorer windows of the desktop, the bookmarks and the program's one count of bytez
 * transfered.
 */
public class FileExplorerManager {

	/**
	 * The open explorer frames, in the order they were opened.
	 */
	ArrayList<FileExplorerFrame> explorerFrames = new ArrayList<FileExplorerFrame>();
	Desktop desktop;
	BytzTrnsf bytezTransfered = new BytzTrnsf();

	/**
	 * A new explorer, listing the roots, shown on the desktop.
	 */
	public void addExplorer() {
		FileExplorerFrame FEF = new FileExplorerFrame(this, new FileExplorer(), desktop, bytezTransfered);
		explorerFrames.add(FEF);
		desktop.addExplorer(FEF);
	}

	/**
	 * The bookmarks, kept in the ini one path a line.
	 */
	public ArrayList<String> getBookmarks() {
		ArrayList<String> bookmarks = new ArrayList<String>();
		String saved = Ini.getString("bookmarks", "");
		if (saved.length() > 0) bookmarks.addAll(Arrays.asList(saved.split("\n")));
		return bookmarks;
	}

	public void addBookmark(String path) {
		ArrayList<String> bookmarks = getBookmarks();
		bookmarks.add(path);
		Ini.setString("bookmarks", String.join("\n", bookmarks));
		for (FileExplorerFrame FEF : explorerFrames) FEF.updateBookmarks();
	}

	/**
	 * Every explorer that shows one of the folders lists it anew. Called from transfer and dialog
	 * threads, so the work is done on the event thread.
	 */
	public void refresh(File source, File destination) {
		SwingUtilities.invokeLater(() -> {
			for (FileExplorerFrame FEF : explorerFrames) {
				if (FEF.FE.getCurrentFolder().equals(source) || FEF.FE.getCurrentFolder().equals(destination)) {
					FEF.FE.changeFolder();
					FEF.changeTable();
				}
			}
		});
	}
}
