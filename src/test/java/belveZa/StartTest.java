/*
 * Starts the desktop against one temporary home and checks its controls, options twinned between
 * check boxes and menu items, options kept in the ini across a restart, spinner limits, option
 * clones, and that both text files have the same keys. Each test that starts a desktop closes it
 * with a WINDOW_CLOSING event, which writes the ini that savedIni reads back.
 */
package belveZa;

import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JSpinner;

import org.junit.BeforeClass;
import org.junit.Test;

import belveZa.TransferOptions.CommandOptions;

public class StartTest {

	static File home;

	@BeforeClass
	public static void setUp() throws Exception {
		home = Gui.home("en");
	}

	static Properties savedIni() throws Exception {
		Properties ini = new Properties();
		try (FileReader in = new FileReader(new File(home, "BelveZa.ini"))) { ini.load(in); }
		return ini;
	}

	static void close(Desktop desktop) throws Exception {
		// The same event the window's close button sends, dispatched on the event thread.
		Gui.edt(() -> desktop.dispatchEvent(new WindowEvent(desktop, WindowEvent.WINDOW_CLOSING)));
	}

	@Test
	public void startShowsTheDesktop() throws Exception {
		Desktop desktop = Gui.start();
		// Each key's text must be found as a button or menu in the content pane.
		for (String key : new String[] {"MAINMENU", "OPTIONSMENU", "ALIGNWINDOWS", "FLAGMENU", "Language", "BUTTONHORIZONTAL",
				"BUTTONVERTICAL", "BUTTONCASCADED", "BUTTONNEWEXPLORER"})
			assertNotNull(key, Gui.button(desktop.getContentPane(), key));
		JMenu switches = (JMenu) Gui.button(desktop.getContentPane(), "FLAGMENU");
		assertNotNull(Gui.find(switches, JCheckBoxMenuItem.class, i -> i.getText() == Text.t("VERIFY")));
		assertNotNull(Gui.find(desktop, JCheckBox.class, c -> c.getText() == Text.t("MD5")));
		assertEquals(2, desktop.spinners.size());
		assertNotNull(desktop.statusText);
		close(desktop);
	}

	@Test
	public void optionsAreTwinnedSavedAndShownAfterARestart() throws Exception {
		// Set before the start so the retry spinner begins at 3; one step up gives 4.
		Ini.setInteger("RETRYMAX", 3);
		Desktop desktop = Gui.start();
		JCheckBox verify = desktop.checkBoxesN.get(CommandOptions.VERIFY);
		boolean before = verify.isSelected();
		Gui.edt(verify::doClick);
		// The check box and its menu item stay in step, and both set the options.
		assertEquals(!before, desktop.checkBoxMenuItemsN.get(CommandOptions.VERIFY).isSelected());
		assertEquals(!before, desktop.ui.toptions.getOptionValue(CommandOptions.VERIFY));
		Gui.edt(desktop.checkBoxMenuItemsN.get(CommandOptions.LASTMODIFIED)::doClick);
		JSpinner retries = desktop.spinners.get(CommandOptions.RETRYMAX);
		Gui.edt(() -> retries.setValue(retries.getNextValue()));
		assertEquals(4, desktop.ui.toptions.getOptionValue(CommandOptions.RETRYMAX));
		close(desktop);
		assertEquals("" + !before, savedIni().getProperty("VERIFY"));
		assertEquals("4", savedIni().getProperty("RETRYMAX"));

		desktop = Gui.start();
		assertEquals(!before, desktop.checkBoxesN.get(CommandOptions.VERIFY).isSelected());
		// The restarted desktop shows LASTMODIFIED off after the single click above.
		assertFalse(desktop.checkBoxMenuItemsN.get(CommandOptions.LASTMODIFIED).isSelected());
		assertEquals(4, ((ExpSpinModel) desktop.spinners.get(CommandOptions.RETRYMAX).getModel()).getIntValue());
		close(desktop);
	}

	@Test
	public void spinnersStepWithinTheirLimits() throws Exception {
		TransferOptions options = new TransferOptions();
		ExpSpinModel retries = new ExpSpinModel(CommandOptions.RETRYMAX, options);
		retries.setIntValue(1);
		// Stepping down from 1 gives 0 and goes no lower.
		assertEquals(0, retries.getPreviousValue());
		assertEquals(0, retries.getPreviousValue());
		retries.getValue();
		// 0 is shown as "inf", matching TransferRules, where a limit of 0 never gives up.
		assertEquals("inf", retries.getValue());
		ExpSpinModel speed = new ExpSpinModel(CommandOptions.VELMAX, options);
		speed.setIntValue(1);
		// The speed spinner goes no lower than 1.
		assertEquals(1, speed.getPreviousValue());
		speed.setIntValue(90000);
		// From 90000 the next step is capped at 100000.
		assertEquals(100000, speed.getNextValue());
		assertEquals(100000, speed.getNextValue());
		// a paste takes a clone: later changes do not reach it
		TransferOptions clone = options.clone();
		options.setOptionValue(CommandOptions.VERIFY, false);
		assertEquals(true, clone.getOptionValue(CommandOptions.VERIFY));
	}

	@Test
	public void closeSavesTheIniAndEnds() throws Exception {
		Desktop desktop = Gui.start();
		Ini.setString("probe", "kept");
		close(desktop);
		assertFalse(desktop.isDisplayable());
		assertEquals("kept", savedIni().getProperty("probe"));
		assertEquals("en", savedIni().getProperty("lang"));
	}

	@Test
	public void bothLanguagesHaveEveryKey() throws Exception {
		Properties en = new Properties(), de = new Properties();
		en.load(StartTest.class.getResourceAsStream("/Text_en.properties"));
		de.load(StartTest.class.getResourceAsStream("/Text_de.properties"));
		// Every text key must exist in both the English and the German file.
		assertEquals(en.keySet(), de.keySet());
	}
}
