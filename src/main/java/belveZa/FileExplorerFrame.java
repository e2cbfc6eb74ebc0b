/*
 * Builds a desktop window around the one FileExplorer it is given. The table model stores no rows
 * and asks FE for the count and each cell whenever Swing repaints, so after FE changes folder a
 * call to changeTable() is enough to update the title and the rows. Double clicks and bookmark
 * items call FE.changeFolder first and changeTable second. The frame is added to
 * FEM.explorerFrames after construction and removes itself when closed.
 */
package belveZa;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.AbstractTableModel;

/**
 * The window of one FileExplorer on the desktop. Row i of the table is FE.file(i); all commands
 * go to one FEFCommands.
 */
public class FileExplorerFrame extends JInternalFrame {

	private static final long serialVersionUID = 2905135530498232468L;
	FileExplorerManager FEM;
	FileExplorer FE;
	JTable directoryTable;
	boolean iconifiedFlag = false;
	/**
	 * Built once as a field so that updateBookmarks can empty and refill the same menu that
	 * already sits in the menu bar.
	 */
	private JMenu bookmarkMenu = new JMenu(Text.t("BOOKMARKS"));
	private AbstractTableModel tableModel;

	public FileExplorerFrame(FileExplorerManager FEM, FileExplorer FE, Desktop desktop, BytzTrnsf bytezTransfered) {
		// The arguments are an empty title and resizable, closable, maximizable and iconifiable
		// set to true; changeTable sets the real title at the end of the constructor.
		super("", true, true, true, true);
		this.FEM = FEM;
		this.FE = FE;
		// One listener serves every button and every explorer-menu item. A JButton's action
		// command defaults to its label, so the listener receives the translated text and not the
		// key.
		FEFCommands commands = new FEFCommands(FEM, FE, this, desktop, bytezTransfered);

		String[] columns = {Text.t("COLUMNNAME"), Text.t("COLUMNATTRIBUTE"), Text.t("COLUMNLASTMODIFIED")};
		tableModel = new AbstractTableModel() {
			private static final long serialVersionUID = -3616101597208146346L;
			public int getRowCount() { return FE.length(); }
			public int getColumnCount() { return columns.length; }
			public String getColumnName(int column) { return columns[column]; }
			public Object getValueAt(int row, int column) {
				if (column == 0) return FE.name(row);
				if (column == 1) return FE.attribute(row);
				// Any column other than 0 and 1, which here is only column 2, shows the
				// last-modified value.
				return FE.lastModified(row);
			}
		};
		directoryTable = new JTable(tableModel);
		directoryTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// rowAtPoint gives -1 for a click below the last row, and the row >= 0 test
				// ignores that click.
				int row = directoryTable.rowAtPoint(e.getPoint());
				if (e.getClickCount() == 2 && row >= 0) {
					FE.changeFolder(row);
					changeTable();
				}
			}
		});
		add(new JScrollPane(directoryTable), BorderLayout.CENTER);

		String[] buttonNames = {"BUTTONBACK", "BUTTONNEXT", "BUTTONROOT", "BUTTONREFRESH", "BUTTONSIZE", "BUTTONCOPY",
				"BUTTONMOVE", "BUTTONPASTE", "BUTTONNEWFOLDER", "BUTTONRENAME", "BUTTONDELETE"};
		// GridLayout with 3 rows lays out the 11 buttons in 4 columns, which leaves the twelfth
		// cell empty.
		JPanel buttons = new JPanel(new GridLayout(3, 4));
		for (String name : buttonNames) {
			JButton button = new JButton(Text.t(name));
			button.setMargin(new Insets(2, 2, 2, 2));
			button.addActionListener(commands);
			buttons.add(button);
		}
		add(buttons, BorderLayout.NORTH);

		JMenu menu = new JMenu(Text.t("EXPLORERMENU"));
		for (String name : new String[] {"ADDBOOKMARK", "COPYCLIPBOARDHERE", "MOVECLIPBOARDHERE", "CONVERTTEXTUNIXTOMS"}) {
			JMenuItem item = new JMenuItem(Text.t(name));
			item.addActionListener(commands);
			menu.add(item);
		}
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(menu);
		menuBar.add(bookmarkMenu);
		setJMenuBar(menuBar);
		updateBookmarks();

		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameIconified(InternalFrameEvent e) { iconifiedFlag = true; }
			public void internalFrameDeiconified(InternalFrameEvent e) { iconifiedFlag = false; }
			// Removing the frame here stops refresh and addBookmark in FEM from working on a
			// closed frame.
			public void internalFrameClosed(InternalFrameEvent e) { FEM.explorerFrames.remove(FileExplorerFrame.this); }
		});
		// The frame is not yet in the list, so the n-th explorer gets size n-1. For example, the
		// third explorer is placed at 2 * CASCADEWIDTH on both axes.
		int offset = FEM.explorerFrames.size() * Desktop.CASCADEWIDTH;
		setBounds(offset, offset, Desktop.CHILDDEFAULTWIDTH, Desktop.CHILDDEFAULTHEIGHT);
		changeTable();
	}

	/**
	 * Shows the listing of FE anew, with the current folder as the title.
	 */
	public void changeTable() {
		setTitle(FE.getCurrentFolder().getPath());
		tableModel.fireTableDataChanged();
	}

	/**
	 * The bookmark menu anew from the bookmarks of FEM; an item opens its folder.
	 */
	public void updateBookmarks() {
		// Emptying the menu first lets repeated calls rebuild it without duplicate items.
		bookmarkMenu.removeAll();
		for (String path : FEM.getBookmarks()) {
			JMenuItem item = new JMenuItem(path);
			item.addActionListener(e -> {
				FE.changeFolder(new File(path));
				changeTable();
			});
			bookmarkMenu.add(item);
		}
	}
}
