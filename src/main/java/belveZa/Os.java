package belveZa;

import java.awt.Component;
import java.awt.Image;

/**
 * Access to what the operating system provides.
 */
public class Os
{
	/**
	 * The image of a class-path resource, such as "/BelveZa.gif".
	 */
	public static Image getImage(String resource, Component component)
	{
		return component.getToolkit().getImage(Os.class.getResource(resource));
	}
}
