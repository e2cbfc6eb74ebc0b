package belveZa;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The texts of the program, from one properties file per language (Text_en, Text_de), in the
 * language stored in the ini. The file is read once, so a key always gives the very same String
 * instance and callers may compare the results with ==.
 */
public class Text
{
	private static Properties texts;

	public static synchronized String t(String key)
	{
		if(texts == null)
		{
			texts = new Properties();
			try(Reader in = new InputStreamReader(Text.class.getResourceAsStream("/Text_" + Ini.getString("lang", "en") + ".properties"), StandardCharsets.UTF_8))
			{
				texts.load(in);
			}
			catch(IOException exc)
			{
				exc.printStackTrace();
			}
		}
		return texts.getProperty(key);
	}
}
