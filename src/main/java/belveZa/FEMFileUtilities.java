package belveZa;

import java.io.File;

/**
 * File utilities of the FEMFileUtilitiesFrame.
 */
public class FEMFileUtilities {

	/**
	 * Deletes a folder with all that it holds.
	 * @return false when anything stayed
	 */
	public boolean deleteTree(File folder) {
		File[] files = folder.listFiles();
		if (files != null)
			for (File file : files) deleteTree(file);
		folder.delete();
		return !folder.exists();
	}
}
