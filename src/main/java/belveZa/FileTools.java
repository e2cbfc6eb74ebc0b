package belveZa;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Tools for the files of one folder, reporting on the desktop's status line.
 */
public class FileTools {

	private Desktop desktop;
	private File folder;

	public FileTools(Desktop desktop, File folder) {
		this.desktop = desktop;
		this.folder = folder;
	}

	/**
	 * Rewrites the Unix line ends (LF) of a text file as CRLF; CRLF stays as it is.
	 */
	public void convertTextUnixToMS(File file) {
		try {
			byte[] text = Files.readAllBytes(file.toPath());
			ByteArrayOutputStream converted = new ByteArrayOutputStream(text.length);
			for (int i = 0; i < text.length; i++) {
				if (text[i] == '\n' && (i == 0 || text[i-1] != '\r')) converted.write('\r');
				converted.write(text[i]);
			}
			Files.write(file.toPath(), converted.toByteArray());
			desktop.printStatus(Text.t("CONVERTOK") + " " + file.getName());
		} catch (IOException e) {
			desktop.printStatus(Text.t("ERRORCONVERT") + " " + file.getName());
		}
		desktop.FEM.refresh(folder, folder);
	}
}
