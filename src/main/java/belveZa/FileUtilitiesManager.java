package belveZa;

import java.io.File;

/**
 * Owns the FEMFileUtilitiesFrames of one command: new folder, or rename or delete of the selected
 * entries, one frame per entry.
 */
public class FileUtilitiesManager implements Runnable {

	/**
	 * Set by a frame for "All": the later frames act without asking.
	 */
	public boolean allFlag = false;
	private Desktop desktop;
	private File folder;
	private String command;
	private int[] rows;
	private FileExplorer FE;

	public FileUtilitiesManager(Desktop desktop, File folder) {
		this.desktop = desktop;
		this.folder = folder;
	}

	/**
	 * @param command "rename" or "delete"
	 */
	public FileUtilitiesManager(Desktop desktop, File folder, String command, int[] rows, FileExplorer FE) {
		this(desktop, folder);
		this.command = command;
		this.rows = rows;
		this.FE = FE;
	}

	/**
	 * Asks the name of a new folder and makes it in the folder.
	 */
	public void newFolder() {
		new FEMFileUtilitiesFrame(this, desktop.FEM, new FEMFileUtilities(), folder, folder, desktop,
				new File(folder, Text.t("NEWFOLDER")), Text.t("NEWFOLDER"), Text.t("QUESTIONNEWFOLDER"));
	}

	/**
	 * Asks for each selected entry in turn, and stops after a cancel.
	 */
	public void run() {
		String utility = Text.t("RENAME");
		String question = Text.t("QUESTIONRENAME");
		if (command.equals("delete")) {
			utility = Text.t("DELETE");
			question = Text.t("QUESTIONDELETE");
		}
		// the files are taken first: each answer lists the folder anew
		File[] files = new File[rows.length];
		for (int i = 0; i < rows.length; i++) files[i] = FE.file(rows[i]);
		FEMFileUtilities FEMFU = new FEMFileUtilities();
		for (File file : files) {
			FEMFileUtilitiesFrame frame = new FEMFileUtilitiesFrame(this, desktop.FEM, FEMFU, folder, folder, desktop,
					file, utility, question);
			frame.waitUntilAnswered();
			if (frame.hasCancelled) break;
		}
	}
}
