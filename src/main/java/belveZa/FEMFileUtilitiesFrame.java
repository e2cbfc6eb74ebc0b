/*
 * A small always-on-top dialog asks for a name or a confirmation, then renames an entry, creates a
 * folder, or deletes a file or a whole tree, and reports the result on the desktop status line.
 * The FileUtilitiesManager's allFlag is shared, so once All is chosen, later dialogs skip the
 * window and act at once. The volatile working flag lets another thread wait in waitUntilAnswered
 * until the dialog is done, and hasCancelled records a cancel. Every run of dotheaction ends by
 * refreshing the explorer views of the source and destination folders.
 */
package belveZa;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import galveRio.Ra;

import t.X;

public class FEMFileUtilitiesFrame extends JFrame implements ActionListener {

	private static final long serialVersionUID = -5250403243834106751L;
	private File fileToProcess;
	private JTextField textField;
	private FileExplorerManager FEM;
	private File callingFolderSource, callingFolderDestination;
	private String command;
	private Desktop desktop;
	private FEMFileUtilities FEMFU;
	/**
	 * Volatile because waitUntilAnswered polls it from another thread, while the Swing handlers
	 * are what clear it.
	 */
	public volatile boolean working;
	private FileUtilitiesManager FUM;
	/**
	 * Set by the Cancel button or by closing the window. In both cases no action runs.
	 */
	public boolean hasCancelled = false;
	
	public FEMFileUtilitiesFrame(FileUtilitiesManager FUM, FileExplorerManager FEM, FEMFileUtilities FEMFU,
			File callingFolderSource, File callingFolderDestination, 
			Desktop desktop, File fileToProcess, String command, String text) {
		
		working = true;
		this.FUM = FUM;
		this.FEM = FEM;
		this.FEMFU = FEMFU;
		this.desktop = desktop;
		this.callingFolderSource = callingFolderSource;
		this.callingFolderDestination = callingFolderDestination;
		this.fileToProcess = fileToProcess;
		this.command = command;

		Rectangle dimension = desktop.getBounds();
		int extrawith = 30;
		int extraheight = 30;
		int height = 120;
		// An independent window
		setBounds(dimension.x + extrawith/2, dimension.y +extraheight/2,
				dimension.width - extrawith, height);
		setTitle(command + ": " + fileToProcess.getAbsolutePath());
		add(new JLabel(text), BorderLayout.NORTH);
		textField = new JTextField(fileToProcess.getName());
		// Pressing Enter in the field fires actionPerformed with the field's text as the command,
		// and that text falls through to dotheaction just like OK.
		textField.addActionListener(this);
		textField.selectAll();
		// Delete commands only ask for confirmation, so the name field is shown only for the other
		// commands.
		if (command != Text.t("DELETE") && command != Text.t("DELETETREE"))  
			add(textField, BorderLayout.CENTER);
		 
		// The postfix
		JPanel postfix = new JPanel();
		postfix.setLayout(new GridLayout());

		// The button!

		JButton button = new JButton(Text.t("OKBUTTON"));
		button.addActionListener(this);
		postfix.add(button);
		
		JButton buttonAll = new JButton(Text.t("ALLBUTTON"));
		buttonAll.addActionListener(this);
		// All is offered only for commands other than rename and new folder.
		if (command != Text.t("RENAME") && command != Text.t("NEWFOLDER") ) postfix.add(buttonAll);

		
		button = new JButton(Text.t("CANCELBUTTON"));
		button.addActionListener(this);
		postfix.add(button);
		
		
		add(postfix, BorderLayout.SOUTH);
		// The window listener below handles closing as a cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); // the close button will be ignored
		setAlwaysOnTop(true);
		setIconImage(Os.getImage("/BelveZaUtil.gif", this));
		
		// After an earlier All, the action runs straight away in the constructor and the window is
		// never shown.
		if (FUM.allFlag) {
			working = true;
			dotheaction();
			working = false;
				 
		}
		else {
			setVisible(true);
			working = true;
		}

		// this is only for the close window button:
		this.addWindowListener( new WindowAdapter() {
			
			// Closing the window counts as a cancel. It also clears working so that a waiting
			// thread can continue.
			public void windowClosing(WindowEvent e) {

				X.p("window closing");
				hasCancelled  = true;
				dispose();
				working = false;
				
			}
		} );
	}

	
	
	/**
	 * The textfield and/or the button...
	 */
	public void actionPerformed(ActionEvent e) {
		
		String s = e.getActionCommand();
		
		
		if (s == Text.t("CANCELBUTTON")) { hasCancelled  = true; }
		
		else if (s == Text.t("ALLBUTTON")) {
			// The flag lives on the shared manager, so the dialogs for the remaining files act
			// without asking.
			FUM.allFlag =true;
			Ra.pp("setting allFlag",this);
			dotheaction();
			working = false;
		}
		
		else dotheaction();
		
		// Every button path ends here, after a cancel, after All, or after OK and Enter.
		dispose();
		working = false;
	}
	
	public void dotheaction() {

		// rename
		if (command == Text.t("RENAME")) {
			// The target is the parent of fileToProcess plus the separator plus the typed text. An
			// existing target name is refused before renameTo is tried.
			if (new File(fileToProcess.getParent() + File.separator + textField.getText()).exists())
				desktop.printStatus(Text.t("ERRORRENAMEFILENAMEALREADYUSED"));
			else if (!fileToProcess.renameTo(new File(fileToProcess.getParent() + File.separator + textField.getText())))
				desktop.printStatus( Text.t("ERRORRENAMEGENERALERROR"));
			else desktop.printStatus(Text.t("RENAMEOK"));
		}
		
		if (command == Text.t("NEWFOLDER")) {
			// The new folder is created next to fileToProcess, in its parent folder.
			if (!new File(fileToProcess.getParent() + File.separator + textField.getText()).mkdir())
				desktop.printStatus(Text.t("ERRORNEWFOLDERGENERALERROR"));
			else desktop.printStatus(Text.t("NEWFOLDEROK"));
		}

		
		if (command == Text.t("DELETE") ) {
			
			// A non-empty directory is not deleted here. Instead, a second dialog asks to delete
			// the whole tree, and this call goes on to refresh.
			if ((fileToProcess.isDirectory())  && (fileToProcess.listFiles() != null) && (fileToProcess.listFiles().length > 0)) {
				new FEMFileUtilitiesFrame(FUM, FEM, FEMFU,
						callingFolderSource, callingFolderDestination, desktop, 
						fileToProcess, Text.t("DELETETREE"), 
						Text.t("QUESTIONDELETETREE") + "\u201E" + fileToProcess.getName() + "\u201D");
			}
			else 
				if (!fileToProcess.delete())
					desktop.printStatus( Text.t("ERRORDELETEGENERALERROR"));
				else desktop.printStatus(Text.t("DELETEOK"));
		}
		
		if (command == Text.t("DELETETREE") ) {
		
			if (!FEMFU.deleteTree(fileToProcess)) desktop.printStatus(Text.t("ERRORDELETEGENERALERROR"));
			else desktop.printStatus(Text.t("DELETEOK"));
				
		}
		
		
		// The refresh runs after every command, including failed attempts.
		FEM.refresh(callingFolderSource, callingFolderDestination);
	}
	
	/**
	 * Sleeps in 100 ms steps until working is false, and ignores interruption. Calling it on the
	 * Swing event thread would block the very buttons that end the wait.
	 */
	public void waitUntilAnswered() {
		while (working ) {
			try {Thread.sleep(100);} catch (InterruptedException e1) {}
		}
	}

}
