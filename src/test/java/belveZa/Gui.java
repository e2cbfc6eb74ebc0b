package belveZa;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * Test helpers: a home folder of its own, the program's start, and finding and using its controls.
 */
class Gui {

	/**
	 * A new home folder for the ini; with a language the program starts without asking.
	 */
	static File home(String lang) throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		if (lang != null) Ini.setString("lang", lang);
		return home;
	}

	static Desktop start() throws Exception {
		Main.main(new String[0]);
		return window(Desktop.class);
	}

	static FileExplorerFrame explorer(Desktop desktop, File folder) throws Exception {
		edt(desktop::addExplorer);
		FileExplorerFrame FEF = desktop.FEM.explorerFrames.get(desktop.FEM.explorerFrames.size() - 1);
		if (folder != null) edt(() -> { FEF.FE.changeFolder(folder); FEF.changeTable(); });
		return FEF;
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		edt(() -> {});
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}

	@SuppressWarnings("unchecked")
	static <T extends Window> T window(Class<T> type) throws Exception {
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) found[0] = w;
			return found[0] != null;
		});
		return (T) found[0];
	}

	/**
	 * A shown JOptionPane dialog; it takes no answer until it has handled its own showing.
	 */
	static JDialog dialog() throws Exception {
		JDialog dialog = window(JDialog.class);
		Thread.sleep(300);
		edt(() -> {});
		return dialog;
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component child : children) {
			if (type.isInstance(child) && p.test((T) child)) return (T) child;
			if (child instanceof Container) {
				T t = find((Container) child, type, p);
				if (t != null) return t;
			}
		}
		return null;
	}

	static AbstractButton button(Container c, String key) {
		String text = Text.t(key) == null ? key : Text.t(key);
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/**
	 * Clicks the control with the text of the key (or the text itself) on the event thread.
	 */
	static void click(Container c, String key) throws Exception {
		AbstractButton b = button(c, key);
		edt(b::doClick);
	}

	static void select(FileExplorerFrame FEF, String... names) throws Exception {
		edt(() -> {
			FEF.directoryTable.clearSelection();
			for (int i = 0; i < FEF.FE.length(); i++)
				for (String name : names)
					if (FEF.FE.file(i).getName().equals(name)) FEF.directoryTable.addRowSelectionInterval(i, i);
		});
	}

	/**
	 * Opens an explorer on the folder and marks the entries for copy or move.
	 */
	static FileExplorerFrame mark(Desktop desktop, File folder, boolean move, String... names) throws Exception {
		FileExplorerFrame FEF = explorer(desktop, folder);
		select(FEF, names);
		click(FEF, move ? "BUTTONMOVE" : "BUTTONCOPY");
		return FEF;
	}

	/**
	 * The transfer window, once its transfer has ended.
	 */
	static TransferFrame ended() throws Exception {
		TransferFrame tf = window(TransferFrame.class);
		waitFor(() -> button(tf, "PROBLEMFILESBUTTON").isEnabled());
		return tf;
	}

	static File write(File folder, String name, String content) throws Exception {
		File f = new File(folder, name);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), content);
		return f;
	}

	static String read(File f) throws Exception {
		return Files.readString(f.toPath());
	}

	static void dispose(Class<? extends Window> type) throws Exception {
		edt(() -> { for (Window w : Window.getWindows()) if (type.isInstance(w)) w.dispose(); });
	}

	static void closeAll() {
		for (Frame f : Frame.getFrames()) f.dispose();
	}
}
