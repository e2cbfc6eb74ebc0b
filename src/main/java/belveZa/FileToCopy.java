package belveZa;

/**
 * One file of a transfer, by its folder index in FilesToCopyClass and its name, with its state
 * and counts.
 */
public class FileToCopy {

	private int dirIndex;
	private String name;
	private long length;
	private boolean move;
	private int timesCopied;
	private int timesVerified;
	private boolean copiedOK;
	private boolean verifiedOK;
	private boolean stayBad;
	private int diskErrors;
	private int verifyErrors;
	private int timeOutErrors;

	public FileToCopy(int dirIndex, String name, long length) {
		this.dirIndex = dirIndex;
		this.name = name;
		this.length = length;
	}

	public int getDirIndex() { return dirIndex; }
	public String getSourceFileName() { return name; }
	public long getLength() { return length; }
	public void setMove(boolean move) { this.move = move; }

	public int getTimesCopied() { return timesCopied; }
	public void incTimesCopied() { timesCopied++; }
	public int getTimesVerified() { return timesVerified; }
	public void incTimesVerified() { timesVerified++; }

	public void copiedOK() { copiedOK = true; }
	public boolean getCopiedOK() { return copiedOK; }
	public void verifiedOK() { verifiedOK = true; }
	public boolean getVerifiedOK() { return verifiedOK; }
	/**
	 * Given up: the file is not tried again.
	 */
	public void stayBad() { stayBad = true; }
	public boolean getStayBad() { return stayBad; }
	/**
	 * The copy failed its verify: copy it again, then verify again.
	 */
	public void copyAgain() {
		copiedOK = false;
		verifiedOK = false;
	}

	public void diskErrorsInc() { diskErrors++; }
	public int getDiskErrors() { return diskErrors; }
	public void verifyErrorsInc() { verifyErrors++; }
	public int getVerifyErrors() { return verifyErrors; }
	public void timeOutErrorsInc() { timeOutErrors++; }
	public int getTimeOutErrors() { return timeOutErrors; }
}
