/*
 * Debug printing helpers that write a value and the owner's class name to standard output, using
 * the owner itself as the label when it is a String; p ends the line and pp does not.
 */
package galveRio;

public final class Ra
{
	public static void p(Object obj, Object owner)
	{
		String className = owner.getClass().getName();
		if(className.equals("java.lang.String"))
			className = (String)owner;
		System.out.println(obj + "    .. (" + className + ")");
	}
	public static void pp(Object obj, Object owner)
	{
		String className = owner.getClass().getName();
		if(className.equals("java.lang.String"))
			className = (String)owner;
		System.out.print(obj + "    .. (" + className + ")");
	}
}
