/*
 * Drives the transfer window through one shared desktop started once for the class. Each test
 * writes files into fresh temporary directories, marks them in one explorer, pastes them into
 * another, then checks the window's status labels, table rows, buttons and the target files. After
 * each test the transfer windows are disposed and three options are set back, so settings from one
 * test do not carry into the next. opt changes options only through their desktop controls and
 * reads the result back from the option store.
 */
package belveZa;

import static belveZa.TransferOptions.CommandOptions.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class TransferFrameTest {

	static Desktop desktop;

	@BeforeClass
	public static void setUp() throws Exception {
		Gui.home("en");
		desktop = Gui.start();
	}

	@After
	public void reset() throws Exception {
		Gui.dispose(TransferFrame.class);
		opt(MAXDATAVELOCITY, false);
		opt(CONFIRMPASTE, false);
		opt(DELFAILFILE, true);
	}


	/** Sets an option through its desktop control: a check box or menu item, or a spinner. */
	static void opt(TransferOptions.CommandOptions o, Object v) throws Exception {
		// Integer values go to a spinner. Any other value is cast to Boolean, so passing another
		// type throws ClassCastException.
		if (v instanceof Integer) {
			JSpinner s = Gui.find(desktop, JSpinner.class, x -> o.name().equals(x.getName()));
			Gui.edt(() -> s.setValue(v));
		} else {
			AbstractButton b = Gui.find(desktop, AbstractButton.class, x -> o.name().equals(x.getName()));
			// doClick toggles the control, so it is clicked only when its state differs. Clicking
			// every time would flip an option that is already set.
			if (b.isSelected() != (Boolean) v) Gui.edt(b::doClick);
		}
		// Reading the value back through toptions shows that the control change reached the option
		// store.
		assertEquals(v, desktop.ui.toptions.getOptionValue(o));
	}

	/** Marks names in one explorer, pastes them into another and returns the new transfer window at once. */
	static TransferFrame paste(File from, File to, String... names) throws Exception {
		// Earlier transfer windows are disposed first, so only this paste's window is open when it
		// is looked up.
		Gui.dispose(TransferFrame.class);
		Gui.mark(desktop, from, false, names);
		Gui.click(Gui.explorer(desktop, to), "BUTTONPASTE");
		return Gui.window(TransferFrame.class);
	}

	static void ended(TransferFrame tf) throws Exception {
		Gui.ended();
		assertEquals(Text.t("STATUS") + " " + Text.t("ended"), line(tf, "STATUS"));
	}

	static String line(TransferFrame tf, String key) {
		// Returns the whole text of the first label that starts with the localized key. The caller
		// therefore gets both the caption and its value.
		return Gui.find(tf, JLabel.class, l -> l.getText().startsWith(Text.t(key))).getText();
	}

	static File dir(String name) throws Exception {
		return Files.createTempDirectory(name).toFile();
	}

	@Test
	public void progressCountsUpToAllDoneWithOneRowPerFile() throws Exception {
		File from = dir("from"), to = dir("to");
		for (String n : new String[] {"a", "b", "c"}) Gui.write(from, n, n + n);
		TransferFrame tf = paste(from, to, "a", "b", "c");
		ended(tf);
		// Each file holds two bytes, six in all, yet the totals read 6 files and 12 bytes: twice
		// the file and byte counts.
		assertEquals(Text.t("FILESDONE") + " 6 / 6", line(tf, "FILESDONE"));
		assertEquals(Text.t("BYTESDONE") + " 12 / 12", line(tf, "BYTESDONE"));
		JTable table = Gui.find(tf, JTable.class, t -> true);
		assertEquals(3, table.getRowCount());
		for (int r = 0; r < 3; r++) assertEquals(Text.t("STATEVERIFIED"), table.getValueAt(r, 1));
		assertEquals("cc", Gui.read(new File(to, "c")));
	}

	@Test
	public void pauseHoldsTheBytesAndStopEndsAndRemovesThePartialFile() throws Exception {
		File from = dir("from"), to = dir("to"), partial = new File(to, "big");
		// 100,000 bytes take about 13 chunks of 8,192 bytes, roughly ten seconds at this rate.
		// That leaves time to pause and stop mid-file.
		Files.write(new File(from, "big").toPath(), new byte[100_000]);
		// at 10 KB/s each chunk of 8,192 bytes after the first takes about 0.8 seconds
		opt(MAXDATAVELOCITY, true);
		opt(VELMAX, 10);
		TransferFrame tf = paste(from, to, "big");
		// Waiting for the first bytes ensures the transfer is under way before it is paused.
		Gui.waitFor(() -> partial.length() > 0);
		assertFalse(Gui.button(tf, "PROBLEMFILESBUTTON").isEnabled());
		Gui.click(tf, "PAUSEBUTTON");
		assertNotNull(Gui.button(tf, "CONTINUEBUTTON"));
		// The first sleep lets the pause take hold. During the next 1.5 seconds a running transfer
		// would add about two chunks, so an unchanged length shows the pause holds.
		Thread.sleep(2000);
		long held = partial.length();
		Thread.sleep(1500);
		assertEquals(held, partial.length());
		Gui.click(tf, "CONTINUEBUTTON");
		assertNotNull(Gui.button(tf, "PAUSEBUTTON"));
		Gui.waitFor(() -> partial.length() > held);
		// Shortly after continuing, the file has grown by at most one chunk.
		assertTrue(partial.length() <= held + 8192);
		long stop = System.currentTimeMillis();
		Gui.click(tf, "STOPBUTTON");
		ended(tf);
		// The stop must end the transfer in under 1.5 seconds, fewer than two throttled chunks.
		assertTrue(System.currentTimeMillis() - stop < 1500);
		assertFalse(partial.exists());
		assertFalse(Gui.button(tf, "PAUSEBUTTON").isEnabled());
		// without DELFAILFILE the partial file stays
		opt(DELFAILFILE, false);
		File to2 = dir("to"), partial2 = new File(to2, "big");
		tf = paste(from, to2, "big");
		Gui.waitFor(() -> partial2.length() > 0);
		Gui.click(tf, "STOPBUTTON");
		ended(tf);
		assertTrue(partial2.length() > 0 && partial2.length() < 100_000);
	}

	@Test
	public void problemFilesKeepsOnlyTheFailedFile() throws Exception {
		File from = dir("from"), to = dir("to");
		Gui.write(from, "good", "good");
		File gone = Gui.write(from, "gone", "gone");
		// Marking before deleting leaves "gone" selected but missing when the paste runs.
		Gui.mark(desktop, from, false, "good", "gone");
		assertTrue(gone.delete());
		Gui.click(Gui.explorer(desktop, to), "BUTTONPASTE");
		TransferFrame tf = Gui.window(TransferFrame.class);
		ended(tf);
		JTable table = Gui.find(tf, JTable.class, t -> true);
		assertEquals(2, table.getRowCount());
		Gui.click(tf, "PROBLEMFILESBUTTON");
		assertEquals(1, table.getRowCount());
		assertEquals(gone.getPath(), table.getValueAt(0, 0));
		assertEquals(Text.t("STATEBAD"), table.getValueAt(0, 1));
		assertEquals("good", Gui.read(new File(to, "good")));
	}

	@Test
	public void confirmPasteCopiesOnlyAfterOkAndCancelClosesBothWindows() throws Exception {
		File from = dir("from"), to = dir("to"), to2 = dir("to");
		Gui.write(from, "a", "alpha");
		opt(CONFIRMPASTE, true);
		TransferFrame tf = paste(from, to, "a");
		TransferConfirmFrame cf = Gui.window(TransferConfirmFrame.class);
		// While the confirmation window is open, 1.5 seconds pass with the target still empty.
		Thread.sleep(1500);
		assertEquals(0, to.list().length);
		Gui.click(cf, "OKBUTTON");
		ended(tf);
		assertEquals("alpha", Gui.read(new File(to, "a")));
		TransferFrame tf2 = paste(from, to2, "a");
		TransferConfirmFrame cf2 = Gui.window(TransferConfirmFrame.class);
		Gui.click(cf2, "CANCELBUTTON");
		Gui.waitFor(() -> !tf2.isShowing() && !cf2.isShowing());
		// The extra second shows that no copy starts late after cancelling.
		Thread.sleep(1000);
		assertEquals(0, to2.list().length);
	}
}
