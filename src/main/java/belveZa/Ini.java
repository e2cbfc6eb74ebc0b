package belveZa;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;

/**
 * The ini file, a properties file in the user's home folder. Values are kept in memory until
 * save(). Beside it lies the log of the last transfer.
 */
public class Ini
{
	private static Properties values;

	private static File file(String name)
	{
		return new File(System.getProperty("user.home"), name);
	}

	private static synchronized Properties values()
	{
		if(values == null)
		{
			values = new Properties();
			try(FileReader in = new FileReader(file("BelveZa.ini")))
			{
				values.load(in);
			}
			catch(IOException exc)
			{
				// no ini yet: every value has its default
			}
		}
		return values;
	}

	public static String getString(String name, String defaultValue)
	{
		return values().getProperty(name, defaultValue);
	}

	public static boolean getBoolean(String name, boolean defaultValue)
	{
		return Boolean.parseBoolean(getString(name, "" + defaultValue));
	}

	public static int getInteger(String name, int defaultValue)
	{
		return Integer.parseInt(getString(name, "" + defaultValue));
	}

	public static void setString(String name, String value)
	{
		values().setProperty(name, value);
	}

	public static void setBoolean(String name, boolean value)
	{
		setString(name, "" + value);
	}

	public static void setInteger(String name, int value)
	{
		setString(name, "" + value);
	}

	public static synchronized void save()
	{
		try(FileWriter out = new FileWriter(file("BelveZa.ini")))
		{
			values().store(out, "BelveZa");
		}
		catch(IOException exc)
		{
			exc.printStackTrace();
		}
	}

	/**
	 * Starts the log of a new transfer: fresh content, headed by the date.
	 */
	public static void newLog()
	{
		write(new Date().toString(), false);
	}

	public static void log(String line)
	{
		write(line, true);
	}

	private static synchronized void write(String line, boolean append)
	{
		try(PrintWriter out = new PrintWriter(new FileWriter(file("BelveZa.log"), append)))
		{
			out.println(line);
		}
		catch(IOException exc)
		{
			exc.printStackTrace();
		}
	}
}
