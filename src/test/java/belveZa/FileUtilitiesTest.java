/*
 * Checks the explorer's file commands (new folder, rename, delete, and LF to CRLF conversion) by
 * clicking a command button and then answering each FEMFileUtilitiesFrame it opens. answer finds
 * each frame by its title, the command's text plus ": " plus the absolute path, and waits both for
 * it to show and for it to close, so each step has taken effect before it is checked. The status
 * line gives the outcome, and closeFrames disposes any frame a failed test left behind.
 */
package belveZa;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class FileUtilitiesTest {

	static Desktop desktop;

	@BeforeClass
	public static void setUp() throws Exception {
		Gui.home("en");
		desktop = Gui.start();
	}

	@After
	public void closeFrames() throws Exception {
		Gui.dispose(FEMFileUtilitiesFrame.class);
	}

	/** The showing frame with the title, or any showing frame for null. */
	static FEMFileUtilitiesFrame open(String title) {
		// The first match among all windows is returned; title null accepts any showing utilities
		// frame.
		for (Window w : Window.getWindows())
			if (w instanceof FEMFileUtilitiesFrame && w.isShowing() && (title == null || title.equals(((FEMFileUtilitiesFrame) w).getTitle())))
				return (FEMFileUtilitiesFrame) w;
		return null;
	}

	/** Waits for the frame asking the command about f, types the name (if any) and clicks the button. */
	static void answer(String command, File f, String name, String button) throws Exception {
		// For example, renaming a.txt waits for the frame titled with the RENAME text, ": ", and
		// a.txt's absolute path.
		String title = Text.t(command) + ": " + f.getAbsolutePath();
		Gui.waitFor(() -> open(title) != null);
		FEMFileUtilitiesFrame frame = open(title);
		// The name goes into the first text field found in the frame.
		if (name != null) Gui.edt(() -> Gui.find(frame, JTextField.class, t -> true).setText(name));
		Gui.click(frame, button);
		// Waiting for the frame to close means the command has acted on the answer.
		Gui.waitFor(() -> !frame.isShowing());
	}

	static boolean shows(FileExplorerFrame FEF, String name) {
		// Reads the explorer's FE entries rather than the table, so waitFor sees the refreshed
		// listing.
		for (int i = 0; i < FEF.FE.length(); i++) if (FEF.FE.file(i).getName().equals(name)) return true;
		return false;
	}

	static String status() {
		return desktop.statusText.getText();
	}

	@Test
	public void newFolderMakesItAndRefusesAUsedName() throws Exception {
		File dir = Files.createTempDirectory("nf").toFile();
		FileExplorerFrame FEF = Gui.explorer(desktop, dir);
		Gui.click(FEF, "BUTTONNEWFOLDER");
		// The frame's title path is dir plus the default new-folder name, the NEWFOLDER text.
		answer("NEWFOLDER", new File(dir, Text.t("NEWFOLDER")), "made", "OKBUTTON");
		assertTrue(new File(dir, "made").isDirectory());
		Gui.waitFor(() -> shows(FEF, "made"));
		Gui.click(FEF, "BUTTONNEWFOLDER");
		answer("NEWFOLDER", new File(dir, Text.t("NEWFOLDER")), "made", "OKBUTTON");
		// A second folder with the same name is refused, and the status line reports the general
		// error.
		assertEquals(Text.t("ERRORNEWFOLDERGENERALERROR"), status());
	}

	@Test
	public void renameAsksEachEntryAndRefusesAUsedName() throws Exception {
		File dir = Files.createTempDirectory("rn").toFile();
		File a = Gui.write(dir, "a.txt", "A"), b = Gui.write(dir, "b.txt", "B");
		FileExplorerFrame FEF = Gui.explorer(desktop, dir);
		Gui.select(FEF, "a.txt", "b.txt");
		Gui.click(FEF, "BUTTONRENAME");
		// Each selected entry gets its own frame, in turn: a.txt first, then b.txt.
		answer("RENAME", a, "c.txt", "OKBUTTON");
		answer("RENAME", b, "c.txt", "OKBUTTON");
		// The second rename to a name already in use fails and leaves b.txt as it was.
		assertEquals(Text.t("ERRORRENAMEFILENAMEALREADYUSED"), status());
		assertEquals("A", Gui.read(new File(dir, "c.txt")));
		assertFalse(a.exists());
		assertEquals("B", Gui.read(b));
		Gui.waitFor(() -> shows(FEF, "c.txt") && !shows(FEF, "a.txt"));
	}

	@Test
	public void deleteAsksAboutTreesAndAllDeletesTheRest() throws Exception {
		File dir = Files.createTempDirectory("dl").toFile();
		Gui.write(dir, "d1/sub/x.txt", "x");
		new File(dir, "d2").mkdir();
		Gui.write(dir, "d3/sub/y.txt", "y");
		// a link in a deleted tree goes, what it points to stays
		File outside = Gui.write(Files.createTempDirectory("outside").toFile(), "keep.txt", "k");
		Files.createSymbolicLink(new File(dir, "d1/link").toPath(), outside.getParentFile().toPath());
		Gui.write(dir, "e.txt", "e");
		Gui.write(dir, "keep.txt", "k");
		FileExplorerFrame FEF = Gui.explorer(desktop, dir);
		Gui.select(FEF, "d1", "d2", "d3", "e.txt");
		Gui.click(FEF, "BUTTONDELETE");
		File d1 = new File(dir, "d1");
		// A folder that is not empty is asked about twice: first DELETE, then DELETETREE for the
		// whole tree.
		answer("DELETE", d1, null, "OKBUTTON");
		assertTrue(d1.exists());
		answer("DELETETREE", d1, null, "OKBUTTON");
		assertFalse(d1.exists());
		assertTrue(outside.exists());
		assertEquals(Text.t("DELETEOK"), status());
		// ALL on d2 deletes it and every remaining selected entry without further frames, so none
		// is open afterwards.
		answer("DELETE", new File(dir, "d2"), null, "ALLBUTTON");
		Gui.waitFor(() -> !new File(dir, "d3").exists() && !new File(dir, "e.txt").exists());
		assertFalse(new File(dir, "d2").exists());
		assertNull(open(null));
		assertTrue(new File(dir, "keep.txt").exists());
		// Only ".." and keep.txt remain in the listing.
		Gui.waitFor(() -> FEF.FE.length() == 2);
	}

	@Test
	public void cancelStopsDeleting() throws Exception {
		File dir = Files.createTempDirectory("dc").toFile();
		File a = Gui.write(dir, "a.txt", "A"), b = Gui.write(dir, "b.txt", "B"), c = Gui.write(dir, "c.txt", "C");
		FileExplorerFrame FEF = Gui.explorer(desktop, dir);
		Gui.select(FEF, "a.txt", "b.txt", "c.txt");
		Gui.click(FEF, "BUTTONDELETE");
		answer("DELETE", a, null, "OKBUTTON");
		answer("DELETE", b, null, "CANCELBUTTON");
		// Gives a wrongly opened frame for c.txt time to appear before the check that none is
		// showing.
		Thread.sleep(500);
		assertNull(open(null));
		assertFalse(a.exists());
		assertTrue(b.exists() && c.exists());
	}

	@Test
	public void convertTurnsLfIntoCrlf() throws Exception {
		File dir = Files.createTempDirectory("cv").toFile();
		// u.txt starts with an LF and already holds one CRLF, which stays a single CRLF. w.txt is
		// not selected and stays unchanged.
		File u = Gui.write(dir, "u.txt", "\na\nb\r\nc"), v = Gui.write(dir, "v.txt", "x\n"), w = Gui.write(dir, "w.txt", "y\n");
		FileExplorerFrame FEF = Gui.explorer(desktop, dir);
		Gui.select(FEF, "u.txt", "v.txt");
		Gui.click(FEF, "CONVERTTEXTUNIXTOMS");
		assertEquals("\r\na\r\nb\r\nc", Gui.read(u));
		assertEquals("x\r\n", Gui.read(v));
		assertEquals("y\n", Gui.read(w));
	}
}
