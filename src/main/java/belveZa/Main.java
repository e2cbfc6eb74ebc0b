package belveZa;

import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Starts the program: asks the language when the ini holds none, then opens the desktop with its
 * explorer manager.
 */
public class Main
{
	static final String VERSION = "1.0";

	public static void main(String[] args)
	{
		if(Ini.getString("lang", "").isEmpty())
		{
			String[] languages = {"English", "Deutsch"};
			int choice = JOptionPane.showOptionDialog(null, "Please choose a language / Bitte w\u00e4hlen Sie eine Sprache",
					"Language / Sprache", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, languages, languages[0]);
			Ini.setString("lang", choice == 1 ? "de" : "en");
			Ini.setString("country", choice == 1 ? "DE" : "GB");
			Ini.save();
		}
		Locale.setDefault(new Locale(Ini.getString("lang", ""), Ini.getString("country", "")));
		FileExplorerManager FEM = new FileExplorerManager();
		FEM.desktop = new Desktop(FEM, VERSION);
	}
}
