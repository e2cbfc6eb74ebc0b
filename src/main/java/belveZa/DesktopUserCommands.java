/*
 * Turns the desktop's button, menu, check-box and mouse events into calls on the Desktop. Actions
 * are told apart by their command string, which is the component's label text; option toggles are
 * matched by component name, then synced across the controls, saved to the ini settings and stored
 * in toptions.
 */
package belveZa;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class DesktopUserCommands implements ItemListener, ActionListener, MouseListener
{
	private Desktop desktop;

	public DesktopUserCommands(Desktop desktop)
	{
		super();
		this.desktop = desktop;
	}

	public void actionPerformed(ActionEvent evt)
	{
		String actionCommand = evt.getActionCommand();
		if(actionCommand == Text.t("COPYFROMSYSTEMCLIPBOARD") || actionCommand == Text.t("MOVEFROMSYSTEMCLIPBOARD"))
			desktop.copyFromSystemClipboard(actionCommand);
		if(actionCommand == Text.t("BUTTONNEWEXPLORER"))
			desktop.addExplorer();
		if(actionCommand == Text.t("BUTTONHORIZONTAL"))
			desktop.alignWindowsHorizontal();
		if(actionCommand == Text.t("BUTTONVERTICAL"))
			desktop.alignWindowsVertical();
		if(actionCommand == Text.t("BUTTONCASCADED"))
			desktop.alignWindowsCascaded();
		// Clearing the saved language and country and writing the ini settings takes effect only
		// after a restart, as the status message says.
		if(actionCommand == "Language")
		{
			Ini.setString("lang", "");
			Ini.setString("country", "");
			Ini.save();
			desktop.printStatus("Please restart application to set language / Bitte Programm neu starten um die Sprache neu zu w\u00e4hlen");
		}
	}

	public void itemStateChanged(ItemEvent itemEvent)
	{
		// Component names are option names, set when Desktop builds the controls, so the name
		// leads back to the option; components with other names are ignored.
		boolean isSelected = (itemEvent.getStateChange()==ItemEvent.SELECTED);
		
		String sourceName = ((Component)itemEvent.getSource()).getName();
		
		if(desktop.ui.toptions.hasOption(sourceName))
		{
			TransferOptions.CommandOptions tmpopt = desktop.ui.toptions.getOptionByName(sourceName);
			desktop.setOptionUI(tmpopt, isSelected);
			Ini.setBoolean(tmpopt.getSaveText(), isSelected);
			// save option to "toptions"
			desktop.ui.toptions.setOptionValue(tmpopt, isSelected);
		}
	}

	public void mouseEntered(MouseEvent mouseevent)
	{
	}

	public void mouseExited(MouseEvent mouseevent)
	{
	}

	/**
	 * All three mouse handlers forward, because the popup trigger comes on a different event per
	 * platform.
	 */
	public void mouseClicked(MouseEvent mouseevent)
	{
		desktop.checkPopupMenuDesktop(mouseevent);
	}

	public void mousePressed(MouseEvent mouseevent)
	{
		desktop.checkPopupMenuDesktop(mouseevent);
	}

	public void mouseReleased(MouseEvent mouseevent)
	{
		desktop.checkPopupMenuDesktop(mouseevent);
	}
}
