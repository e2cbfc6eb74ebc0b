package belveZa;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;

import javax.swing.filechooser.FileSystemView;

import galveRio.Ra;

/**
 * Eine ganz Einfache Verwaltung des Laufwerks, ruft Methoden auch so auf...
 */
public class FileExplorer  {
	
	/**
	 * A marker folder. It is often compared with ==, so this same instance must be passed to mean
	 * "list the roots".
	 */
	final static File rootFolder = new File(Text.t("ROOTFOLDER"));

	/**
	 * Table rows map one-to-one to indexes. In a normal folder, index 0 is the '..' entry; at root
	 * there is no '..' entry.
	 */
	private File[] folderItemsFiles = null;
	/**
	 * The total size of each folder of the listing, from size(); null until then.
	 */
	private long[] folderSizes = null;
	private File defaultFolder = rootFolder;
	private File currentFolder = defaultFolder;
	
	private ArrayList<File> currentFolderHistory;
	/**
	 * Count of history entries up to and including the shown folder. The shown folder is
	 * get(cursor - 1).
	 */
	private int currentFolderHistoryCursor;
	
	/**
	 * Static, so every FileExplorer shares one clipboard: names marked in one explorer can be
	 * pasted from another.
	 */
	private static ArrayList<String> filesClipBoard;
	private static File filesClipBoardSourceBase;
	private static boolean filesClipBoardMoveFlag;
	

	/**
	 * Konstruktor
	 */
	FileExplorer() {
		construktor(currentFolder);
	}
	
	/**
	 * Konstruktor
	 * @param folder
	 */
	FileExplorer(File folder) {
		construktor(folder);
	}
	
	
	/**
	 * Konstruktor(s)
	 * @param folder
	 */
	private void construktor(File folder) {
		currentFolderHistory = new ArrayList<File>();
		// addFolderToHistory records currentFolder, which is still rootFolder here. So new
		// FileExplorer(folder) starts with the history [root, folder].
		addFolderToHistory(folder);
		changeFolder(folder);
	}
	
	
	/**
	 * adding...
	 * @param folder
	 */
	private void addFolderToHistory(File folder) {
		// Die folders 'hinter' aktuellen werden gelöscht und aktueller cursor wird ganz nach hinten gsetzt...
		// (h)history behandeln
		while (currentFolderHistory.size() > currentFolderHistoryCursor)
			currentFolderHistory.remove(currentFolderHistory.size() - 1);
		// The parameter is not used. currentFolder is added, so callers must load the new folder
		// first.
		currentFolderHistory.add(currentFolder);
		currentFolderHistoryCursor = currentFolderHistory.size();
	}


	/**
	 * ändert den Ordner und den Pfad, zieht sich auch gleich die Unterordner
	 * 
	 * @param folder
	 * @return
	 */
	public File changeFolder(File folder) {		
		// Java evaluates arguments left to right, so the old currentFolder is captured before
		// changeCurrentFolder replaces it.
		return addToCurrentFolderHistory(currentFolder, changeCurrentFolder(folder));
	}
	
	/**
	 * ändert nur den Ordner
	 * 
	 * @param folder
	 * @return
	 */
	public File changeCurrentFolder(File folder) {		
		return loadItems(folder);
	}
	
	private File addToCurrentFolderHistory(File oldFolder, File newFolder) {
		// pfad hat sich geändert? ggf. dem Pfadhistory hinzufügen...
		if (oldFolder != newFolder) addFolderToHistory(newFolder);
		return newFolder;
	}
	
	
	/**
	 * Go back in the folder view history
	 */
	public void backFolder() {
		// Example: with [A,B,C] and cursor 3, the cursor becomes 2 and B is shown.
		// changeCurrentFolder keeps the history unchanged.
		if (currentFolderHistoryCursor > 1)
			changeCurrentFolder(currentFolderHistory.get( --currentFolderHistoryCursor -1));
	}
	
	/**
	 * Go forward in the folder view history
	 */
	public void nextFolder() {
		// Example: with [A,B,C] and cursor 2, C is shown.
		if (currentFolderHistoryCursor < currentFolderHistory.size())
			changeCurrentFolder(currentFolderHistory.get( ++currentFolderHistoryCursor -1));
		
	}
	
	public File changeFolder() {
		return changeFolder(currentFolder);
	}
	
	/**
	 * Bei doppelklick (ändert Position...)
	 * @param selectedRow
	 * @return
	 */
	public File changeFolder(int selectedRow) {
		return changeFolder(file(selectedRow));
	}
	
	/**
	 * geht bezogen auf die curretn front einen weg nach oben...
	 * @return
	 */
	public File parentFolder() {
		if (currentFolder.getParentFile() != null)
			changeFolder(currentFolder.getParentFile());
		else 
			changeFolder(rootFolder);
		return currentFolder;
	}
	
	/**
	 * Berechnet die Gesamtgröße jedes Ordners der Liste; attribute(i) zeigt sie statt "(DIR)",
	 * bis der Ordner neu gelesen wird.
	 */
	public void size() {
		if (currentFolder == rootFolder) return;
		folderSizes = new long[folderItemsFiles.length];
		for (int i = 1; i < folderItemsFiles.length; i++)
			folderSizes[i] = treeSize(folderItemsFiles[i]);
	}
	
	private long treeSize(File file) {
		// a link is not followed, so a link back up does not loop
		if (Files.isSymbolicLink(file.toPath())) return 0;
		File[] files = file.listFiles();
		if (files == null) return file.length();
		long size = 0;
		for (File f : files) size += treeSize(f);
		return size;
	}
	
	
	/**
	 * das File
	 * 
	 * @param i
	 * @return File in der Tabelle oder null, falls der Index außerhalb liegt
	 */
	public File file(int i) {
		if (i >= folderItemsFiles.length || i < 0 ) return null;
		return folderItemsFiles[i];
	}
	
	
	/**
	 * liefert die Bezeichnung der Files (im wurzel verzeichnis schön etwas anders...)
	 * @param i
	 * @return
	 */
	public String name(int i) {	
		if(currentFolder == rootFolder) {

			return file(i).getAbsolutePath() + " " + laufwerksLabel(file(i));
		} else {
			return file(i).getName();	
		}
	} 
	public String attribute(int i) {
		
		if(currentFolder == rootFolder)
			return "";
		
		// Row 0 is the '..' entry and gets no attribute.
		if (i == 0) 
			return "";
		
		long length = file(i).length();
		if (file(i).isDirectory()) {
			if (folderSizes == null)
				return "(DIR)";
			length = folderSizes[i];
		}
		
		// Sizes use integer division: 1023 bytes gives "1023B", 1500 bytes gives "1KB".
		if (length < 1024) return length + "B";
		return length/1024 + "KB";
	}
	
	
	public String lastModified(int i) {
		long l = file(i).lastModified();
		// File.lastModified gives 0 when the time is unknown, which shows as an empty cell.
		if (l > 0) {
			DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT);
			DateFormat fm = DateFormat.getTimeInstance(DateFormat.MEDIUM);
			formatter.setLenient(true);
			fm.setLenient(true);
			return formatter.format(l) + ",  " + fm.format(l);
		}
		return "";
	}
	
	/**
	 * Die Elementenanzahl zurückliefern
	 * @return
	 */
	public int length() {
		return folderItemsFiles.length;
	}
	
	/**
	 * Der aktuelle (fertige) folder
	 * 
	 * @return
	 */
	public File getCurrentFolder() {
		return currentFolder;
	}
	
	
	/**
	 * Lädt die unterverzeichnisse...
	 * 
	 * @param folder
	 * @return
	 */
	private File loadItems(File folder) {
		
		// default erledigt
		if (folder == null) folder = defaultFolder;
		folderSizes = null;

		// parent = true
		if (folder.getName() == Text.t("PARENTFILESTRING")) {
			// '..' is resolved from the current folder, not from the marker File. From a top-level
			// root it leads to rootFolder.
			if (currentFolder.getParentFile() != null) folder = new File(currentFolder.getParent());
			else folder = rootFolder;

		// the requested folder is not root
		} else {
			if (folder != rootFolder) {
				// the folder not exists, take currently default
				// this is possible, when path of a new folder is edited in the panel..
				// and called "backFolder" or something similar...
				if (!folder.exists())
					folder = defaultFolder;
				
				// if its not (!) a directory, take immediately the parent folder from the given folder!!
				if (!folder.isDirectory() && folder.getParent()  != null)
					folder = new File(folder.getParent());
			}
		}

		// If listFiles returns null (unreadable folder), the current folder is kept and
		// folderItemsFiles is left unchanged, or the roots are listed when nothing was listed yet.
		if (folder == rootFolder) {
			folderItemsFiles = File.listRoots();

		// es ist (!) ein Ordner der erreicht werden können sollte
		} else {
			
			// ganz besonderer fall bei nicht lesbaren Ordnern, z das sind solche ordner, bei denen nicht auf daten zugegriofffen werden kann (z meist nur bei windowsordnern!).
			if (folder.listFiles() == null) {
				// also zurück ganz einfach...
				folder = currentFolder;
				// nothing listed yet: the current folder is still the root marker, so list the roots
				if (folderItemsFiles == null) return loadItems(rootFolder);
				
			
			} else {
				
					// files einlesen
					File[] tempFolderItemsFiles = folder.listFiles();
					
					tempFolderItemsFiles = sortFiles(tempFolderItemsFiles);
					
					// One extra slot for the '..' entry at index 0, so sorted entry i lands at
					// i+1.
					folderItemsFiles = new File[tempFolderItemsFiles.length + 1];
				
					// das parent file in jedem fall dazugeben
					folderItemsFiles[0] = new File(Text.t("PARENTFILESTRING"));
		
					// files in files reinkopieren (dadurch files richtig sortiert)...
					for (int i = 0; i < tempFolderItemsFiles.length ; i++)
						folderItemsFiles[i+1] = tempFolderItemsFiles[i];
			}
		}

		// ggf. neuer currentFolder den diese Methode hier zurückgibt...
		return currentFolder = folder;

	} // loadItems()

	/**
	 * Die Files sortieren, folder first, dann nach namen.
	 * @param files
	 * @return
	 */
	private File[] sortFiles(File[] files) {
		// Bubble sort with folders first, then case-insensitive absolute path. Example: [b.txt,
		// Docs, a.txt] becomes [Docs, a.txt, b.txt].
		String[] names = new String[files.length];
		int[] num = new int[files.length];
		boolean[] isFolder = new boolean[files.length];
		
		// zum klonen eingeben in temp...
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getAbsolutePath();
			isFolder[i] = files[i].isDirectory();
			num[i] = i;
		}
		
		boolean ready; 
		
		do {
			ready = true;
			// die buchstaben immer Raufklettern lassen...
			for (int i = 0; i < files.length-1; i++) {
			// Swaps neighbours of the same kind when the names are out of order, and a file placed
			// before a folder. A folder is never moved behind a file.
			if ( 
					(
							(names[i].toLowerCase().compareTo(names[i+1].toLowerCase()) > 0) &&
							(!isFolder[i] || isFolder[i+1])
					) || 
					(!isFolder[i] && isFolder[i+1])
					) {

				String temp = names[i];
				names[i] = names[i+1];
				names[i+1] = temp;
				int tmpl = num[i];
				num[i] = num[i+1];
				num[i+1] = tmpl;
				boolean tmpb = isFolder[i];
				isFolder[i] = isFolder[i+1];
				isFolder[i+1] = tmpb;
				
				ready = false;
			}
		}
		}
		
		while (!ready );
		
		// The input array is overwritten with new File objects built from the sorted paths.
		for (int i = 0; i < files.length; i++) files[i] = new File(names[i]);
			
		return files;
	}

	
	/**
	 * Anfangen etwas zu kopieren...
	 * 
	 * @param move
	 */
	public void filesClipBoardNew(boolean move) {
		filesClipBoard = new ArrayList<String>();
		FileExplorer.filesClipBoardMoveFlag = move;
		filesClipBoardSourceBase = currentFolder;
	}
	

	/**
	 * File dem Clipboard anhängen...
	 * 
	 * @return null oder file
	 */
	public String filesClipBoardAdd(int i) {
		if (filesClipBoard != null) {
			// Only the name is stored; it is paired with filesClipBoardSourceBase at paste time.
			filesClipBoard.add(file(i).getName());
			return file(i).getName();
		}
		// Returns null until filesClipBoardNew has started a selection.
		return null;
	}
	/**
	 * der File kommt 'von außen' ...
	 * @param file
	 * @return
	 */
	public String filesClipBoardAdd(File file) {
		if (filesClipBoard != null) {
			filesClipBoard.add(file.getName());
			return file.getName();
		}
		return null;
	}
	
	/**
	 * Dateien in den aktuellen Folder kopieren
	 * 
	 * @return Object: FileExplorerPasteObject on success, otherwise the error message
	 */
	public Object pasteTheFiles(TransferOptions to) {
		// A missing clipboard and an empty one give the same message.
		if (filesClipBoard == null) return Text.t("CLIPBOARDISEMPTY");
		if (filesClipBoard.size() == 0) {
			return Text.t("CLIPBOARDISEMPTY");
		} else {
			// den pfad
			Ra.p("currentFolder.getAbsolutePath() = " + currentFolder.getAbsolutePath(), this);
			Ra.p("FileExplorer.filesClipBoardSourceBase = " +  filesClipBoardSourceBase, this);

			// Pasting back into the folder the names came from is refused.
			if (currentFolder.getAbsolutePath().equals(filesClipBoardSourceBase.toString()) )
				return Text.t("NOPASTETOSOURCEFOLDER");
			if (currentFolder.getName() == Text.t("ROOTFOLDER"))
				return Text.t("NOTINTOROOT");
			else
				return new FileExplorerPasteObject(filesClipBoard, filesClipBoardSourceBase, currentFolder, filesClipBoardMoveFlag, to);
		}
	}
	
	/**
	 * Das Laufwerkszeichen...
	 * @param in
	 * @return
	 */
	private String laufwerksLabel(File in) {
	      // Floppy drives and roots that are not file systems get an empty label.
	      FileSystemView view = FileSystemView.getFileSystemView();
	      if( view.isFloppyDrive(in)) {
	    	  // floppy drives get no label
	      }
	      else if( view.isFileSystem(in) ) {
	    	  return view.getSystemDisplayName( in );
	      }
	      return "";
	}
}
