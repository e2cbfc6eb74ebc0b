package belveZa;

import java.io.File;
import java.nio.file.Files;

/**
 * File utilities of the FEMFileUtilitiesFrame.
 */
public class FEMFileUtilities {

	/**
	 * Deletes a folder with all that it holds. A link is deleted itself and never entered.
	 * @return false when anything stayed
	 */
	public boolean deleteTree(File folder) {
		File[] files = Files.isSymbolicLink(folder.toPath()) ? null : folder.listFiles();
		if (files != null)
			for (File file : files) deleteTree(file);
		folder.delete();
		return !folder.exists();
	}
}
