/*
 * Checks a first start with no language in the ini: the program asks in a dialog, saves the choice
 * as lang, and shows its texts in that language. The Language control then clears lang, so the
 * next start asks again.
 */
package belveZa;

import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.Test;

public class LanguageTest {

	static void answerLanguage(String language) throws Exception {
		// main runs on a thread of its own so that this thread can answer the dialog it shows.
		new Thread(() -> Main.main(new String[0])).start();
		JDialog dialog = Gui.dialog();
		// not Gui.click: the texts must not be read before the language is chosen
		Gui.edt(Gui.find(dialog, JButton.class, b -> b.getText().equals(language))::doClick);
	}

	@Test
	public void firstStartAsksTheLanguageAndLanguageAsksAgain() throws Exception {
		File home = Gui.home(null);
		answerLanguage("Deutsch");
		Desktop desktop = Gui.window(Desktop.class);
		assertEquals("Neuer Explorer", Gui.button(desktop.getContentPane(), "BUTTONNEWEXPLORER").getText());
		assertTrue(Gui.read(new File(home, "BelveZa.ini")).contains("lang=de"));

		Gui.click(desktop.getContentPane(), "Language");
		assertTrue(desktop.statusText.getText().startsWith("Please restart application"));
		// After the Language click, the ini holds an empty lang.
		assertTrue(Gui.read(new File(home, "BelveZa.ini")).contains("lang=\n"));
		// Closes every frame so the second start opens a desktop of its own.
		Gui.closeAll();
		answerLanguage("English");
		Gui.window(Desktop.class);
		assertEquals("en", Ini.getString("lang", ""));
	}
}
