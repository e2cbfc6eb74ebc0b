package belveZa;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The desktop's window listener: closing the desktop saves the ini, so options, language and
 * bookmarks survive a restart.
 */
public class DesktopClosing extends WindowAdapter
{
	public DesktopClosing(Desktop desktop, FileExplorerManager FEM)
	{
	}

	@Override
	public void windowClosing(WindowEvent evt)
	{
		Ini.save();
	}
}
