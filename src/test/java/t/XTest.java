/*
 * Checks static helpers of X: formatting seconds as a clock time, validating config files against
 * token rules, and wrapping long debug lines written to a log file.
 */
package t;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

public class XTest {

	@Test
	public void timesConfigFilesAndWrappedLogLines() throws Exception {
		// 3725.4 seconds is 1 hour, 2 minutes, 5.4 seconds. Under an hour, 125.4 drops the hour
		// field.
		assertEquals("01:02:05.4", X.toHumanReadableTime(3725.4f));
		assertEquals("02:05.4", X.toHumanReadableTime(125.4f));

		File config = File.createTempFile("config", ".txt");
		// Each row names a token and, optionally, the type of value it takes: "verbose" stands
		// alone, "port" needs an int.
		String[][] valid = {{"verbose"}, {"port", "int"}};
		Files.writeString(config.toPath(), "# comment\nverbose port 80\n");
		assertTrue(X.validateConfigFile(config, valid));
		Files.writeString(config.toPath(), "port eighty\n");
		assertFalse(X.validateConfigFile(config, valid));
		Files.writeString(config.toPath(), "colour 3\n");
		assertFalse(X.validateConfigFile(config, valid));
		// a token that wants a value ends the file
		Files.writeString(config.toPath(), "verbose port\n");
		assertFalse(X.validateConfigFile(config, valid));

		File log = new File("logging.txt");
		log.delete();
		X.enableDebugging();
		X.Xdebug.printXtoFile = true;
		X.printIt("word ".repeat(30), System.currentTimeMillis(), Thread.currentThread().getStackTrace(), false);
		String[] lines = Files.readString(log.toPath()).split("\n");
		log.delete();
		// The 150-character message wraps into two lines. The first ends with a backslash; the
		// second is indented and names the calling test method.
		assertEquals(2, lines.length);
		assertTrue(lines[0].endsWith(" \\"));
		assertTrue(lines[1].startsWith("  word"));
		assertTrue(lines[1].contains("XTest.timesConfigFilesAndWrappedLogLines"));
		// a map holding a null value is logged, not thrown on
		X.Xdebug.printXtoFile = false;
		X.p(Collections.singletonMap("key", null));
	}
}
