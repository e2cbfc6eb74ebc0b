package belveZa;

import belveZa.TransferOptions.CommandOptions;

/**
 * What a transfer still does with a file, and when it gives a file up.
 */
public class TransferRules {

	public static boolean copyPending(FileToCopy FTC, TransferOptions toptions) {
		return !FTC.getCopiedOK() && !FTC.getStayBad();
	}

	public static boolean verifyPending(FileToCopy FTC, TransferOptions toptions) {
		return FTC.getCopiedOK() && !FTC.getVerifiedOK() && !FTC.getStayBad();
	}

	public static boolean giveUpCopy(FileToCopy FTC, TransferOptions toptions) {
		return giveUp(FTC.getTimesCopied(), toptions);
	}

	public static boolean giveUpVerify(FileToCopy FTC, TransferOptions toptions) {
		return giveUp(FTC.getTimesVerified(), toptions);
	}

	/**
	 * True when RETRY is off, or when the retry limit is not 0 (unlimited) and the tries have
	 * reached it.
	 */
	private static boolean giveUp(int tries, TransferOptions toptions) {
		int limit = (Integer) toptions.getOptionValue(CommandOptions.RETRYMAX);
		return !(Boolean) toptions.getOptionValue(CommandOptions.RETRY) || (limit != 0 && tries >= limit);
	}
}
