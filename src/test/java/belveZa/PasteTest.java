/*
 * Tests copy and move: through the explorer's paste button, and through a Transfer run directly.
 * paste marks entries in one explorer, pastes in another, and waits for Gui.ended. transfer builds
 * a FileExplorerPasteObject with a clone of the desktop's options, runs a Transfer on a thread,
 * and joins it, so its FileToCopy list and error count can be read afterwards.
 * closeTransferWindows disposes the transfer windows after each test, so Gui.window finds the next
 * one.
 */
package belveZa;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;

import belveZa.TransferOptions.CommandOptions;
import t.X;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class PasteTest {

	static Desktop desktop;
	static File home;

	@BeforeClass
	public static void setUp() throws Exception {
		home = Gui.home("en");
		desktop = Gui.start();
	}

	@After
	public void closeTransferWindows() throws Exception {
		Gui.dispose(TransferFrame.class);
	}

	/** Marks names in one explorer and pastes them into another; returns that one when the transfer has ended. */
	static FileExplorerFrame paste(File from, File to, boolean move, String... names) throws Exception {
		// The paste goes into a second explorer because pasting into the source folder is refused.
		Gui.mark(desktop, from, move, names);
		FileExplorerFrame destination = Gui.explorer(desktop, to);
		Gui.click(destination, "BUTTONPASTE");
		Gui.ended();
		return destination;
	}

	@Test
	public void copyCopiesFilesAndTreesAndRefreshes() throws Exception {
		File from = Files.createTempDirectory("from").toFile(), to = Files.createTempDirectory("to").toFile();
		Gui.write(from, "a.txt", "alpha");
		Gui.write(from, "tree/sub/b.txt", "beta");
		new File(from, "tree/empty").mkdirs();
		FileExplorerFrame destination = paste(from, to, false, "a.txt", "tree");
		// The destination listing is refreshed after the paste: a.txt is at index 2, after ".."
		// and the folder tree.
		assertEquals("a.txt", destination.FE.name(2));
		assertEquals("alpha", Gui.read(new File(to, "a.txt")));
		assertEquals("beta", Gui.read(new File(to, "tree/sub/b.txt")));
		assertTrue(new File(to, "tree/empty").isDirectory());
		assertTrue(new File(from, "tree/sub/b.txt").exists());
		// The transfer log is written to the home folder and names every copied file.
		String log = Gui.read(new File(home, "BelveZa.log"));
		assertTrue(log, log.contains("a.txt") && log.contains("b.txt"));
	}

	@Test
	public void moveRemovesTheSources() throws Exception {
		File from = Files.createTempDirectory("from").toFile(), to = Files.createTempDirectory("to").toFile();
		Gui.write(from, "tree/sub/b.txt", "beta");
		paste(from, to, true, "tree");
		assertEquals("beta", Gui.read(new File(to, "tree/sub/b.txt")));
		assertFalse(new File(from, "tree").exists());
		assertTrue(from.exists());
	}

	@Test
	public void refusals() throws Exception {
		File from = Files.createTempDirectory("from").toFile();
		Gui.write(from, "a.txt", "alpha");
		FileExplorerFrame source = Gui.explorer(desktop, from);
		// The test relies on this call emptying the clipboard that the explorers paste from.
		new FileExplorer().filesClipBoardNew(false);
		Gui.click(source, "BUTTONPASTE");
		// assertSame checks that the status holds the very String object of the key's text.
		assertSame(Text.t("CLIPBOARDISEMPTY"), desktop.statusText.getText());
		Gui.select(source, "a.txt");
		Gui.click(source, "BUTTONCOPY");
		Gui.click(source, "BUTTONPASTE");
		assertSame(Text.t("NOPASTETOSOURCEFOLDER"), desktop.statusText.getText());
		// An explorer opened without a folder stays in the root view, where pasting is refused.
		Gui.click(Gui.explorer(desktop, null), "BUTTONPASTE");
		assertSame(Text.t("NOTINTOROOT"), desktop.statusText.getText());
	}

	/** Runs a transfer on its own thread, as FEFCommands does, and waits for its end. */
	static Transfer transfer(File from, File to, TransferOptions options, String... names) throws Exception {
		FileExplorerPasteObject FEPO = new FileExplorerPasteObject(new ArrayList<String>(Arrays.asList(names)), from, to, false, options);
		Transfer t = new Transfer(FEPO, new SwingDecision(), new BytzTrnsf(), false);
		Thread thread = new Thread(t);
		thread.start();
		// Waits at most 60 seconds; the caller then reads the Transfer whether or not it has
		// finished.
		thread.join(60000);
		return t;
	}

	static TransferOptions options(Object... optionsAndValues) {
		// A clone, so the test's options never reach the desktop. The arguments alternate option
		// and value.
		TransferOptions options = desktop.ui.toptions.clone();
		for (int i = 0; i < optionsAndValues.length; i += 2)
			options.setOptionValue((CommandOptions) optionsAndValues[i], optionsAndValues[i + 1]);
		return options;
	}

	@Test
	public void verifyAndMd5CheckTheCopies() throws Exception {
		File from = Files.createTempDirectory("from").toFile(), to = Files.createTempDirectory("to").toFile();
		Gui.write(from, "a.txt", "alpha");
		Gui.write(from, "b.txt", "beta");
		Files.write(new File(from, "b.txt.md5").toPath(), new byte[16]);
		// an empty .md5 file and one longer than the digest do not match either
		Gui.write(from, "c.txt", "gamma");
		Gui.write(from, "c.txt.md5", "");
		Gui.write(from, "d.txt", "delta");
		// Arrays.copyOf to 17 appends one zero byte to the 16-byte digest.
		Files.write(new File(from, "d.txt.md5").toPath(),
				Arrays.copyOf(MessageDigest.getInstance("MD5").digest("delta".getBytes()), 17));
		// With RETRY off, each failed check gives a file up after its first try.
		Transfer t = transfer(from, to, options(CommandOptions.VERIFY, true, CommandOptions.MD5, true, CommandOptions.RETRY, false),
				"a.txt", "b.txt", "c.txt", "d.txt");
		FileToCopy a = t.Copy.FilesToCopy.get(0), b = t.Copy.FilesToCopy.get(1);
		assertTrue(a.getVerifiedOK() && a.getTimesVerified() == 1);
		byte[] md5 = MessageDigest.getInstance("MD5").digest("alpha".getBytes());
		// a.txt has no .md5 file in the source, so the copy gets one holding the 16-byte MD5 of
		// its content.
		assertArrayEquals(md5, Files.readAllBytes(new File(to, "a.txt.md5").toPath()));
		// b.txt does not match its .md5 file: a copy error, given up with RETRY off
		assertTrue(b.getStayBad());
		assertTrue(t.Copy.FilesToCopy.get(2).getStayBad() && t.Copy.FilesToCopy.get(3).getStayBad());
		// The three errors are b.txt, c.txt and d.txt.
		assertEquals(3, t.errors);
	}

	@Test
	public void retryUpToTheLimitOrUntilItWorks() throws Exception {
		File from = Files.createTempDirectory("from").toFile(), to = Files.createTempDirectory("to").toFile();
		// a file marked, then gone: every copy fails
		Transfer t = transfer(from, to, options(CommandOptions.RETRY, true, CommandOptions.RETRYMAX, 2), "gone.txt");
		// RETRYMAX 2: TransferRules gives up once the tries reach 2.
		assertEquals(2, t.Copy.FilesToCopy.get(0).getTimesCopied());
		assertTrue(t.Copy.FilesToCopy.get(0).getStayBad());
		t = transfer(from, to, options(CommandOptions.RETRY, false), "gone.txt");
		// With RETRY off, a single try is made, whatever the limit.
		assertEquals(1, t.Copy.FilesToCopy.get(0).getTimesCopied());
		assertTrue(t.Copy.FilesToCopy.get(0).getStayBad());
		// 0: tried until it works; here the file comes back after the first failure
		new Thread(() -> {
			X.sleepOwn(500);
			try { Files.createFile(new File(from, "gone.txt").toPath()); } catch (Exception e) {}
		}).start();
		t = transfer(from, to, options(CommandOptions.RETRY, true, CommandOptions.RETRYMAX, 0), "gone.txt");
		assertTrue(t.Copy.FilesToCopy.get(0).getTimesCopied() > 1);
		// The recreated empty file is copied and verified.
		assertTrue(new File(to, "gone.txt").exists() && t.Copy.FilesToCopy.get(0).getVerifiedOK());
	}

	@Test
	public void keepDatesAndSpeedLimit() throws Exception {
		File from = Files.createTempDirectory("from").toFile(), to = Files.createTempDirectory("to").toFile();
		File big = Gui.write(from, "dir/big.bin", "x".repeat(100000));
		big.setLastModified(1000000000000L);
		// The folder's time is set after the file is written into it, since the write would change
		// it.
		new File(from, "dir").setLastModified(1100000000000L);
		long start = System.currentTimeMillis();
		transfer(from, to, options(CommandOptions.LASTMODIFIED, true, CommandOptions.MAXDATAVELOCITY, true, CommandOptions.VELMAX, 50), "dir");
		// 100,000 bytes at 50 KB/s, less the first chunk of 8,192 bytes: at least 1.8 seconds
		assertTrue(System.currentTimeMillis() - start >= 1800);
		assertEquals(1000000000000L, new File(to, "dir/big.bin").lastModified());
		assertEquals(1100000000000L, new File(to, "dir").lastModified());
	}

	static void answer(String key) throws Exception {
		JDialog dialog = Gui.dialog();
		Gui.click(dialog, key);
		Gui.waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void overwriteQuestion() throws Exception {
		File from = Files.createTempDirectory("from").toFile(), to = Files.createTempDirectory("to").toFile();
		for (String name : new String[] {"a.txt", "b.txt", "c.txt", "d.txt"}) {
			Gui.write(from, name, "new " + name);
			Gui.write(to, name, name.equals("d.txt") ? "old d.txt" : "old");
		}
		Gui.mark(desktop, from, false, "a.txt", "b.txt", "c.txt", "d.txt");
		FileExplorerFrame destination = Gui.explorer(desktop, to);
		Gui.click(destination, "BUTTONPASTE");
		// no to all: c.txt is not asked about; d.txt has the same length: no question
		answer("YES");
		answer("NOTOALL");
		Gui.ended();
		assertEquals("new a.txt", Gui.read(new File(to, "a.txt")));
		assertEquals("old", Gui.read(new File(to, "b.txt")));
		assertEquals("old", Gui.read(new File(to, "c.txt")));
		// Closes the ended window so that Gui.window finds the next transfer's window.
		closeTransferWindows();
		Gui.write(to, "a.txt", "old");
		Gui.click(destination, "BUTTONPASTE");
		// The question comes up again for a.txt, which was rewritten as "old", and cancel leaves
		// it unchanged.
		answer("CANCELBUTTON");
		Gui.ended();
		closeTransferWindows();
		// stopping the transfer answers the open question with cancel
		Gui.click(destination, "BUTTONPASTE");
		JDialog question = Gui.dialog();
		// The stop button is clicked while the question is still open.
		Gui.click(Gui.window(TransferFrame.class), "STOPBUTTON");
		Gui.waitFor(() -> !question.isShowing());
		Gui.ended();
		assertEquals("old", Gui.read(new File(to, "a.txt")));
		assertEquals("old", Gui.read(new File(to, "b.txt")));
	}

	@Test
	public void pasteIntoItsOwnSubfolderEnds() throws Exception {
		File base = Files.createTempDirectory("from").toFile(), sub = new File(base, "a/b");
		Gui.write(sub, "x.txt", "x");
		// Copies base/a into base/a/b, which lies inside it. The copy takes x.txt but does not
		// copy its own copy again.
		transfer(base, sub, options(), "a");
		assertEquals("x", Gui.read(new File(sub, "a/b/x.txt")));
		assertFalse(new File(sub, "a/b/a").exists());
	}
}
