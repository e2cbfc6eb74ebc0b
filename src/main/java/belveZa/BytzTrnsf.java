package belveZa;

/**
 * Class keeps track of the number of bytez transfered
 */
public class BytzTrnsf
{
	/**
	 * Running totals that start at zero and only grow through the add methods.
	 */
	private long bytezCopied;
	private long bytezVerified;
	
	/**
	 * Add to the total of bytez copied
	 * @param bytes The number of bytez
	 */
	public void addBytezCopied(long bytes)
	{
		bytezCopied+=bytes;
	}
	
	/**
	 * Add to the total of bytez verified
	 * @param bytes The number of bytez
	 */
	public void addBytezVerified(long bytes)
	{
		bytezVerified+=bytes;
	}
	
	/**
	 * Return the total of bytez transfered (copied plus verified)
	 * @return Total of bytez transfered
	 */
	public String bytezTransfered()
	{
		return Long.toString(this.bytezTransferedLong().longValue());	
	}
	
	/**
	 * Return the total of bytez transfered (copied plus verified) in a form of Long instead of String (like bytezTransfered())
	 * @return Total of bytez transfered
	 */
	public Long bytezTransferedLong()
	{
		// The sum is autoboxed to a Long. For example, 300 bytez copied plus 300 verified gives
		// 600.
		return bytezCopied+bytezVerified;
	}
}
