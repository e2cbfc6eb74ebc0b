/*
 * Holds the align-control labels and the TransferOptions that the desktop's controls read, and
 * loads each option's saved value from the ini settings, falling back to its current value.
 */
package belveZa;

import galveRio.Ra;

/**
 * User Input Options for Desktop
 *
 */
public class DesktopUserInput
{
	String[] buttonNames = {Text.t("BUTTONHORIZONTAL"), Text.t("BUTTONVERTICAL"), Text.t("BUTTONCASCADED")};
	
	public TransferOptions toptions = new TransferOptions();
	
	private Desktop desktop;
	
	
	/**
	 * Constructor takes Desktop
	 * @param desktop	Desktop window
	 */
	public DesktopUserInput(Desktop desktop)
	{
		this.desktop = desktop;
	}
	
	public void setupInputVariables()
	{
		for(TransferOptions.CommandOptions option : TransferOptions.CommandOptions.values())
		{
			Object inis = null;
			switch(option.getOptionType())
			{
				case BOOLEAN:
					// Prints the option, its save name and its default to standard output.
					Ra.p(option, this);
					Ra.p(toptions.getSaveName(option), this);
					Ra.p(toptions.getOptionValue(option), this);
					inis = Ini.getBoolean(toptions.getSaveName(option), (Boolean) toptions.getOptionValue(option));
					break;
				case INT:
					inis = Ini.getInteger(toptions.getSaveName(option), (Integer) toptions.getOptionValue(option));
					break;
				default:
					break;
			}
			// desktop.ui is this object once Desktop's field initialiser has run, so the loaded
			// value lands in this toptions; types other than BOOLEAN and INT store null.
			desktop.ui.toptions.setOptionValue(option, inis);
		}
	}
}
