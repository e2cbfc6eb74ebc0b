package belveZa;

import java.io.File;
import java.util.ArrayList;

/**
 * The list of a transfer: the files, and the folders relative to the source base. Index 0 of the
 * folders is the base itself, and a folder comes before the folders inside it.
 */
public class FilesToCopyClass {

	ArrayList<FileToCopy> FilesToCopy = new ArrayList<FileToCopy>();
	ArrayList<DirToCopy> DirectoriesToCopy = new ArrayList<DirToCopy>();
	ArrayList<Long> DirectoriesToCopyDateAndTime = new ArrayList<Long>();
	boolean hasCancelled = false;

	private File sourceBase;
	private File destinationBase;
	private UserDecision userDecision;
	/**
	 * The answer to all later overwrite questions, once "yes to all" or "no to all" was chosen.
	 */
	private Boolean overwriteAll = null;

	public FilesToCopyClass(File sourceBase, File destinationBase, UserDecision userDecision) {
		this.sourceBase = sourceBase;
		this.destinationBase = destinationBase;
		this.userDecision = userDecision;
		DirectoriesToCopy.add(new DirToCopy(""));
		DirectoriesToCopyDateAndTime.add(sourceBase.lastModified());
	}

	/**
	 * Lists the entry name of the source base, a file or a folder with all below it, then makes
	 * its destination folders.
	 * @return the files to copy, or null when the user cancelled
	 */
	public ArrayList<FileToCopy> makeTheTransferList(String name, FileExplorerPasteObject FEPO, Transfer transfer) {
		int firstNewDir = DirectoriesToCopy.size();
		if (!hasCancelled) list(name, 0);
		if (hasCancelled) return null;
		for (int i = firstNewDir; i < DirectoriesToCopy.size(); i++) getDestinationFile("", i).mkdirs();
		return FilesToCopy;
	}

	private void list(String name, int dirIndex) {
		File source = getSourceFile(name, dirIndex);
		if (source.isDirectory()) {
			DirectoriesToCopy.add(new DirToCopy(sourceBase.toPath().relativize(source.toPath()).toString()));
			DirectoriesToCopyDateAndTime.add(source.lastModified());
			int index = DirectoriesToCopy.size() - 1;
			String[] names = source.list();
			if (names != null)
				for (int i = 0; i < names.length && !hasCancelled; i++) list(names[i], index);
		} else {
			File destination = getDestinationFile(name, dirIndex);
			if (destination.exists() && destination.length() != source.length() && !overwrite(destination)) return;
			FilesToCopy.add(new FileToCopy(dirIndex, name, source.length()));
		}
	}

	/**
	 * Asks whether an existing file is overwritten: yes, yes to all, no, no to all or cancel.
	 */
	private boolean overwrite(File destination) {
		if (overwriteAll != null) return overwriteAll;
		String[] answers = {Text.t("YES"), Text.t("YESTOALL"), Text.t("NO"), Text.t("NOTOALL"), Text.t("CANCELBUTTON")};
		int answer = userDecision.ask(Text.t("QUESTIONOVERWRITE") + " " + destination.getPath(), answers, 4);
		if (answer == 1 || answer == 3) overwriteAll = (answer == 1);
		if (answer == 4) hasCancelled = true;
		return answer <= 1;
	}

	public int length() {
		return FilesToCopy.size();
	}

	public File getSourceFile(FileToCopy FTC) {
		return getSourceFile(FTC.getSourceFileName(), FTC.getDirIndex());
	}

	public File getDestinationFile(FileToCopy FTC) {
		return getDestinationFile(FTC.getSourceFileName(), FTC.getDirIndex());
	}

	public File getSourceFile(String name, int dirIndex) {
		return new File(new File(sourceBase, DirectoriesToCopy.get(dirIndex).getSource()), name);
	}

	public File getDestinationFile(String name, int dirIndex) {
		return new File(new File(destinationBase, DirectoriesToCopy.get(dirIndex).getSource()), name);
	}
}
