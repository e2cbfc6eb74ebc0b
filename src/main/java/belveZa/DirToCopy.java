/*
 * Holds the source directory path given at construction for reading back.
 */
package belveZa;

public class DirToCopy
{
	private String sourceDir = null;
	
	public DirToCopy(String dirStr)
	{
		sourceDir=dirStr;	
	}
	
	public String getSource()
	{
		return sourceDir;
	}
	
}
