/*
 * Dispatches the button and menu actions of one file-explorer window to the FileExplorer model,
 * the frame's table and the desktop status line. The action command is tested against each Text.t
 * key in turn, so a single call can pass through several branches. The system-clipboard branch
 * rewrites the command to the paste command, so the paste branch further down handles it in the
 * same call. Actions on selected rows run only after the '..' row has been deselected and at least
 * one row is still selected. After each folder change, changeTable redraws the listing.
 */
package belveZa;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import t.X;

public class FEFCommands implements ActionListener {

	private FileExplorer FE;
	private FileExplorerFrame FEF;
	private Desktop desktop;
	private BytzTrnsf bytezTransfered;
	
	public FEFCommands(FileExplorerManager FEM, FileExplorer FE, FileExplorerFrame FEF, Desktop desktop, BytzTrnsf bytezTransfered) {
		this.FE = FE;
		this.FEF = FEF;
		this.desktop = desktop;
		this.bytezTransfered = bytezTransfered;
	}
	
	/**
	 * Hier werden ALLE Fenster aktionen abgefangen!! Viele Buttons
	 */
	public void actionPerformed(ActionEvent e) {


		// Every test below compares by identity, so the command must be the same String instance
		// that Text.t returns for that key.
		String s = e.getActionCommand();

		// add bookmark
		if ( !FE.getCurrentFolder().equals(FE.rootFolder)) {
			// Bookmarks are only added outside the root listing, whose entries are drives rather
			// than a folder.
			if (s == Text.t("ADDBOOKMARK")) {
				FEF.FEM.addBookmark(FE.getCurrentFolder().getAbsolutePath());
				FEF.updateBookmarks();
			}
		}

		
		//paste from system clipboard
		if (s == Text.t("COPYCLIPBOARDHERE") || s == Text.t("MOVECLIPBOARDHERE")) {
				String statusMessage = Text.t("MOVEFROMSYSTEMCLIPBOARD");
				if (s == Text.t("COPYCLIPBOARDHERE"))
					statusMessage = Text.t("COPYFROMSYSTEMCLIPBOARD");
				// Only when the system clipboard was read successfully does the command become a
				// paste, which the next branch then carries out.
				if (desktop.copyFromSystemClipboard(statusMessage)) {
					X.major("will paste!!");
					s = Text.t("BUTTONPASTE");
				}
		}
				

		// paste pressed in FileExplorer, paste the file clipboard-files in this folder...
		if (s == Text.t("BUTTONPASTE")) {
			// The transfer gets its own clone of the options, so later changes in the UI do not
			// alter a paste that is already running.
			TransferOptions to = desktop.ui.toptions.clone();
			Object result = FE.pasteTheFiles(to);
			// pasteTheFiles returns either a paste object or an error message string, and the two
			// are told apart by their toString text.
			if (result.toString() == "FileExplorerPasteObject") {
				
				FileExplorerPasteObject FEPO = (FileExplorerPasteObject) result;
				SwingDecision swingDecision = new SwingDecision();
				boolean confirm = (Boolean) desktop.ui.toptions.getOptionValue(TransferOptions.CommandOptions.CONFIRMPASTE);
				// The transfer and its progress frame each run on a separate thread. When
				// confirmation is enabled, a confirm frame is also opened over the running
				// transfer.
				Transfer t = new Transfer (FEPO, swingDecision, bytezTransfered, confirm );
				new Thread(t).start();
				TransferFrame tf = new TransferFrame(t, FEF.FEM, t.getFilesClipBoardSource(), FE.getCurrentFolder());
				new Thread(tf).start();
				
				if (confirm)
					new TransferConfirmFrame(desktop, FEPO, t);
				
				desktop.printStatus(Text.t("PASTED"));
			
			} else {
				desktop.printStatus((String) result);
			}
		}

		// new Folder pressed in FileExplorer...
		if (s == Text.t("BUTTONNEWFOLDER")) {
			new FileUtilitiesManager(desktop, FE.getCurrentFolder() ).newFolder();
		}

		// refresh pressed in FileExplorer...
		if (s == Text.t("BUTTONREFRESH")) {
			FE.changeFolder();
			FEF.changeTable();
		}

		// root pressed in FileExplorer...
		if (s == Text.t("BUTTONROOT")) {
			FE.changeFolder(FE.rootFolder);
			FEF.changeTable();
		}
		
		// back button
		if (s == Text.t("BUTTONBACK")) {
			FE.backFolder();
			FEF.changeTable();
		}
		
		// next button
		if (s == Text.t("BUTTONNEXT")) {
			FE.nextFolder();
			FEF.changeTable();
		}
		
		// size button
		if (s == Text.t("BUTTONSIZE")) {
			FE.size();
			FEF.changeTable();
		}

		
		
		//  '..' can not selected
		if (FEF.directoryTable.getSelectedRows().length > 0 )
			if (FE.file(FEF.directoryTable.getSelectedRows()[0]).getName().equals(Text.t("PARENTFILESTRING"))) 
				FEF.directoryTable.removeRowSelectionInterval(0,0);

		if (FEF.directoryTable.getSelectedRows().length > 0 ) {


			// mark the selected files for copying (not in root) or moving
			if ( !FE.getCurrentFolder().equals(FE.rootFolder) && s == Text.t("BUTTONCOPY") || (s == Text.t("BUTTONMOVE"))) {
					// This starts a new shared clipboard, stored statically in FileExplorer, and
					// records the current folder as the source.
					FE.filesClipBoardNew( (s == Text.t("BUTTONMOVE") ) );
					String files = Text.t("ENTRY");
					if (FEF.directoryTable.getSelectedRows().length > 1) files = Text.t("ENTRIES");
					String list = " " + files + ": ";
					for (int i=0; i<FEF.directoryTable.getSelectedRows().length ;i++)
						list = list + FE.filesClipBoardAdd(FEF.directoryTable.getSelectedRows()[i]) + ", ";
					// Removes the trailing ", ". For example, rows a and b give " entries: a, b,
					// ", which becomes " entries: a, b".
					list = list.substring(0, list.length()-2 );
					String command = Text.t("TOCOPY") + " ";
					if (s == Text.t("BUTTONMOVE")) command = Text.t("TOMOVE") + " ";
					desktop.printStatus(Text.t("MARKED") + " " + command + FEF.directoryTable.getSelectedRows().length + list  );
				}


			//  rename
			if (s == Text.t("BUTTONRENAME")) {
				// Rename and delete get the selected row indices and run on their own thread, so
				// any dialogs they open do not block this handler.
				FileUtilitiesManager FUM = new FileUtilitiesManager(desktop, FE.getCurrentFolder(), "rename", FEF.directoryTable.getSelectedRows(), FE);
				new Thread(FUM).start();
			}
			if (s == Text.t("BUTTONDELETE")) {
				FileUtilitiesManager FUM = new FileUtilitiesManager(desktop, FE.getCurrentFolder(), "delete", FEF.directoryTable.getSelectedRows(), FE);
				new Thread(FUM).start();
			}
			

			if (s == Text.t("CONVERTTEXTUNIXTOMS")) {
				FileTools FT = new FileTools(desktop, FE.getCurrentFolder());
				// Converts each selected entry one by one, using the same FileTools instance for
				// all of them.
				for (int i=0; i<FEF.directoryTable.getSelectedRows().length ;i++) {
					FT.convertTextUnixToMS((FE.file(FEF.directoryTable.getSelectedRows()[i])));
				}
			}
		}
	}
}
