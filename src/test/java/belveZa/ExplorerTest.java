/*
 * Drives explorer windows on a started desktop through their own controls and checks what their
 * tables and the status line show: the root listing, browsing with history and refresh, folder
 * totals, bookmarks kept in the ini across a restart, marking entries from the table or the system
 * clipboard, and the three window alignments. One home folder and one desktop serve all tests, so
 * explorers opened by earlier tests stay open unless a test closes them. Tests take the newest
 * explorer from the end of desktop.FEM.explorerFrames. Each action runs on the event thread
 * through Gui.edt, so the checks that follow see its result.
 */
package belveZa;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExplorerTest {

	/**
	 * Shared by every test; the bookmark test replaces it with the desktop of a second start.
	 */
	static Desktop desktop;
	static File home;

	@BeforeClass
	public static void setUp() throws Exception {
		// The home folder is set with a language before the start, so no language question comes
		// up; it is kept so the bookmark test can read the saved ini from it.
		home = Gui.home("en");
		desktop = Gui.start();
	}

	/**
	 * Relies on a new explorer being appended to explorerFrames, so the last element is the one
	 * the click opened.
	 */
	static FileExplorerFrame newExplorer() throws Exception {
		Gui.click(desktop, "BUTTONNEWEXPLORER");
		return desktop.FEM.explorerFrames.get(desktop.FEM.explorerFrames.size() - 1);
	}

	/**
	 * Column 0 holds the entry name, column 1 the size or "(DIR)", and column 2 a non-empty text,
	 * as the tests below read them.
	 */
	static Object cell(FileExplorerFrame f, int row, int column) {
		return f.directoryTable.getValueAt(row, column);
	}

	static void doubleClick(FileExplorerFrame f, int row) throws Exception {
		Gui.edt(() -> {
			Rectangle r = f.directoryTable.getCellRect(row, 0, true);
			// A MOUSE_CLICKED event with a click count of 2, at a point 2 pixels inside the row's
			// first cell, reaches the table's own listener just as a user's double-click would.
			f.directoryTable.dispatchEvent(new MouseEvent(f.directoryTable, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false));
		});
	}

	static String marked(String toKey, String entryKey, String names, int n) {
		// For example, marked("TOCOPY", "ENTRY", "a.txt", 1) gives the MARKED text, a space, the
		// TOCOPY text, " 1 ", the ENTRY text, then ": a.txt".
		return Text.t("MARKED") + " " + Text.t(toKey) + " " + n + " " + Text.t(entryKey) + ": " + names;
	}

	@Test
	public void newExplorersListTheRoots() throws Exception {
		// The count is taken first because explorers from other tests may already be open.
		int n = desktop.FEM.explorerFrames.size();
		FileExplorerFrame first = newExplorer(), second = newExplorer();
		assertEquals(n + 2, desktop.FEM.explorerFrames.size());
		assertNotSame(first, second);
		File[] roots = File.listRoots();
		for (FileExplorerFrame f : new FileExplorerFrame[] {first, second}) {
			assertTrue(f.isShowing() && f.getParent() == desktop.desk);
			assertEquals(Text.t("ROOTFOLDER"), f.getTitle());
			// A new explorer starts in the root view, with one row per file system root.
			assertEquals(roots.length, f.directoryTable.getRowCount());
			assertTrue(cell(f, 0, 0).toString().startsWith(roots[0].getAbsolutePath()));
		}
	}

	@Test
	public void browseHistoryAndRefresh() throws Exception {
		File dir = Files.createTempDirectory("browse").toFile(), z = new File(dir, "z");
		Gui.write(dir, "a.txt", "hello");
		Gui.write(z, "in.txt", "x");
		FileExplorerFrame f = Gui.explorer(desktop, dir);
		assertEquals(dir.getPath(), f.getTitle());
		// Row 0 is the ".." parent entry, and the folder z comes before the file a.txt. The size
		// "5B" is the five bytes of "hello".
		assertEquals(Arrays.asList("..", "z", "(DIR)", "a.txt", "5B"), Arrays.asList(cell(f, 0, 0), cell(f, 1, 0), cell(f, 1, 1), cell(f, 2, 0), cell(f, 2, 1)));
		assertFalse(cell(f, 2, 2).toString().isEmpty());
		doubleClick(f, 1);
		assertEquals(z.getPath(), f.getTitle());
		assertEquals("in.txt", cell(f, 1, 0));
		// Row 0 is "..", so this double-click returns to the parent folder and adds it to the
		// history.
		doubleClick(f, 0);
		assertEquals(dir.getPath(), f.getTitle());
		Gui.click(f, "BUTTONBACK");
		assertEquals(z.getPath(), f.getTitle());
		Gui.click(f, "BUTTONBACK");
		assertEquals(dir.getPath(), f.getTitle());
		Gui.click(f, "BUTTONNEXT");
		assertEquals(z.getPath(), f.getTitle());
		// The root view goes into the history too: the back click after it returns to z.
		Gui.click(f, "BUTTONROOT");
		assertEquals(Text.t("ROOTFOLDER"), f.getTitle());
		assertEquals(File.listRoots().length, f.directoryTable.getRowCount());
		Gui.click(f, "BUTTONBACK");
		assertEquals(z.getPath(), f.getTitle());
		Gui.write(z, "new.txt", "y");
		// A file written after the listing stays hidden until a refresh: the table still has only
		// ".." and in.txt.
		assertEquals(2, f.directoryTable.getRowCount());
		Gui.click(f, "BUTTONREFRESH");
		assertEquals("new.txt", cell(f, 2, 0));
	}

	@Test
	public void sizeShowsFolderTotalsUntilListedAnew() throws Exception {
		File dir = Files.createTempDirectory("size").toFile();
		// Folder t holds 1000 + 1048 = 2048 bytes, shown as "2KB", so a KB here is 1024 bytes.
		Gui.write(dir, "t/a", "x".repeat(1000));
		Gui.write(dir, "t/s/b", "x".repeat(1048));
		new File(dir, "e").mkdir();
		Gui.write(dir, "f", "hello");
		FileExplorerFrame f = Gui.explorer(desktop, dir);
		Gui.click(f, "BUTTONSIZE");
		// Rows are "..", e, t, f: folders come first. The empty folder e counts as 0B.
		assertEquals(Arrays.asList("e", "0B", "t", "2KB", "5B"), Arrays.asList(cell(f, 1, 0), cell(f, 1, 1), cell(f, 2, 0), cell(f, 2, 1), cell(f, 3, 1)));
		Gui.click(f, "BUTTONREFRESH");
		// A new listing drops the computed totals and shows folders as "(DIR)" again.
		assertEquals("(DIR)", cell(f, 2, 1));
	}

	@Test
	public void bookmarksReachEveryExplorerAndSurviveARestart() throws Exception {
		File dir = Files.createTempDirectory("mark").toFile();
		String path = dir.getAbsolutePath();
		FileExplorerFrame a = Gui.explorer(desktop, dir), roots = newExplorer();
		Gui.click(a, "ADDBOOKMARK");
		// The click in the root-view explorer leaves the list at the single path.
		Gui.click(roots, "ADDBOOKMARK");
		assertEquals(Arrays.asList(path), desktop.FEM.getBookmarks());
		// A bookmark shows up as a button in an explorer that was already open when it was added.
		assertNotNull(Gui.button(roots, path));
		FileExplorerFrame later = newExplorer();
		Gui.click(later, path);
		assertEquals(dir.getPath(), later.getTitle());
		// Closing the desktop window writes the ini, with the bookmarks in the "bookmarks"
		// property.
		Gui.edt(() -> desktop.dispatchEvent(new WindowEvent(desktop, WindowEvent.WINDOW_CLOSING)));
		try {
			Properties ini = new Properties();
			try (FileReader in = new FileReader(new File(home, "BelveZa.ini"))) { ini.load(in); }
			assertEquals(path, ini.getProperty("bookmarks"));
			// Ini keeps the loaded values in a static field, so nulling it through reflection
			// makes the next start read the file from disk as a new process would.
			java.lang.reflect.Field values = Ini.class.getDeclaredField("values");
			values.setAccessible(true);
			values.set(null, null); // the restart reads the ini anew
		} finally {
			// This is in finally so that later tests get a running desktop even if a check above
			// fails.
			desktop = Gui.start();
		}
		assertNotNull(Gui.button(newExplorer(), path));
	}

	@Test
	public void markingNeverTakesTheParentEntry() throws Exception {
		File dir = Files.createTempDirectory("mark").toFile();
		Gui.write(dir, "a.txt", "a");
		Gui.write(dir, "b.txt", "b");
		FileExplorerFrame f = Gui.explorer(desktop, dir);
		// ".." is selected along with a.txt, but only a.txt is marked. One entry uses the ENTRY
		// text, and two use ENTRIES with their names joined by ", ".
		Gui.select(f, "..", "a.txt");
		Gui.click(f, "BUTTONCOPY");
		assertEquals(marked("TOCOPY", "ENTRY", "a.txt", 1), desktop.statusText.getText());
		Gui.select(f, "a.txt", "b.txt");
		Gui.click(f, "BUTTONMOVE");
		assertEquals(marked("TOMOVE", "ENTRIES", "a.txt, b.txt", 2), desktop.statusText.getText());
	}

	static void clipboard(File... files) {
		List<File> list = Arrays.asList(files);
		// Offers only the file-list flavor. getTransferData returns the same list for any flavor
		// asked, and no clipboard owner is given.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
			public boolean isDataFlavorSupported(DataFlavor flavor) { return DataFlavor.javaFileListFlavor.equals(flavor); }
			public Object getTransferData(DataFlavor flavor) { return list; }
		}, null);
	}

	/** Opens the desktop's popup by a popup-trigger on the bottom bar and clicks its item. */
	static void popup(String key) throws Exception {
		Container bar = desktop.statusText.getParent();
		// A MOUSE_RELEASED event with the popup-trigger flag set, at (5, 5) on the panel holding
		// the status text.
		Gui.edt(() -> bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true)));
		AbstractButton item = null;
		// Searches every showing window for a showing menu item whose text is the very String
		// object Text.t(key) returns (== compares references). The first match is kept.
		for (Window w : Window.getWindows())
			if (item == null && w.isShowing()) item = Gui.find(w, JMenuItem.class, b -> b.isShowing() && b.getText() == Text.t(key));
		// Copied into an effectively final variable so the lambda below can use it.
		AbstractButton found = item;
		// The popup is hidden after the click so it does not stay open when the next popup call
		// opens it again.
		Gui.edt(() -> { found.doClick(); ((JPopupMenu) found.getParent()).setVisible(false); });
	}

	@Test
	public void systemClipboardIsMarkedAndPasted() throws Exception {
		File from = Files.createTempDirectory("from").toFile(), to = Files.createTempDirectory("to").toFile();
		File a = Gui.write(from, "a.txt", "alpha"), c = Gui.write(to, "c.txt", "c");
		clipboard(a);
		popup("MOVEFROMSYSTEMCLIPBOARD");
		// Each popup choice replaces the earlier mark: move first, then copy.
		assertEquals(marked("TOMOVE", "ENTRY", "a.txt", 1), desktop.statusText.getText());
		popup("COPYFROMSYSTEMCLIPBOARD");
		assertEquals(marked("TOCOPY", "ENTRY", "a.txt", 1), desktop.statusText.getText());
		Gui.click(Gui.explorer(desktop, to), "COPYCLIPBOARDHERE");
		// Waits for the transfer window to reach its end, then closes it.
		Gui.edt(Gui.ended()::dispose);
		assertEquals("alpha", Gui.read(new File(to, "a.txt")));
		// The source stays because the last mark was a copy.
		assertTrue(a.exists());
		// a.txt and c.txt come from two different folders, which the program reports with
		// SYSTEMCLIPBOARDINCONSISTANT instead of marking.
		clipboard(a, c);
		popup("COPYFROMSYSTEMCLIPBOARD");
		assertEquals(Text.t("SYSTEMCLIPBOARDINCONSISTANT"), desktop.statusText.getText());
	}

	static void align(Class<? extends AbstractButton> type, String key) throws Exception {
		// Matches by control type and by reference to the key's text: horizontal and cascaded are
		// JButtons, while vertical is found as a JMenuItem.
		AbstractButton b = Gui.find(desktop, type, x -> x.getText() == Text.t(key));
		Gui.edt(b::doClick);
	}

	@Test
	public void alignPlacesTheOpenExplorers() throws Exception {
		// Loops over a copy, since closing a frame removes it from explorerFrames.
		Gui.edt(() -> { for (FileExplorerFrame f : new ArrayList<>(desktop.FEM.explorerFrames)) f.doDefaultCloseAction(); });
		assertTrue(desktop.FEM.explorerFrames.isEmpty());
		FileExplorerFrame f0 = newExplorer(), f1 = newExplorer(), f2 = newExplorer();
		// f1 is iconified; alignment places only f0 and f2, and f1 keeps its icon bounds.
		Gui.edt(() -> { try { f1.setIcon(true); } catch (Exception e) { throw new RuntimeException(e); } });
		Rectangle icon = f1.getBounds();
		// The area that alignment fills: the desktop width less 16 and the desk height less 30.
		// With w = 1000, horizontal gives f0 x 0 and f2 x 500, each 500 wide.
		int w = desktop.getWidth() - 16, h = desktop.desk.getHeight() - 30;
		align(JButton.class, "BUTTONHORIZONTAL");
		assertEquals(new Rectangle(0, 0, w / 2, h), f0.getBounds());
		assertEquals(new Rectangle(w / 2, 0, w / 2, h), f2.getBounds());
		align(JMenuItem.class, "BUTTONVERTICAL");
		assertEquals(new Rectangle(0, 0, w, h / 2), f0.getBounds());
		assertEquals(new Rectangle(0, h / 2, w, h / 2), f2.getBounds());
		align(JButton.class, "BUTTONCASCADED");
		// Cascading moves each placed frame 30 pixels right and down and shrinks it by 30 each
		// way.
		assertEquals(new Rectangle(0, 0, w - 30, h - 30), f0.getBounds());
		assertEquals(new Rectangle(30, 30, w - 30, h - 30), f2.getBounds());
		assertEquals(icon, f1.getBounds());
		Gui.edt(f2::doDefaultCloseAction);
		// Closing f2 removes it from the list and keeps the order of the rest.
		assertEquals(Arrays.asList(f0, f1), desktop.FEM.explorerFrames);
		align(JButton.class, "BUTTONHORIZONTAL");
		// With one frame that is not iconified, horizontal alignment gives it the whole area.
		assertEquals(new Rectangle(0, 0, w, h), f0.getBounds());
	}
}
