/*
 * Builds the main window: a JDesktopPane holding the explorer frames, a north bar with the main
 * menu, option controls and window-align buttons, and a south bar with a new-explorer button and a
 * status line. Each option control is created from the display flags of
 * TransferOptions.CommandOptions and named after its option, so DesktopUserCommands can map events
 * back to it. DesktopUserCommands receives the events of the buttons, menu items, check boxes and
 * south bar, and calls back into the methods here. Option values live in ui.toptions, which
 * DesktopUserInput loads before any control is built. The align methods lay out the non-iconified
 * frames held by the FileExplorerManager, and the clipboard methods mark files from the system
 * clipboard for copying or moving.
 */
package belveZa;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultDesktopManager;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import galveRio.Ra;

import t.X;

/**
 * Desktop window
 */
public class Desktop extends JFrame implements ComponentListener
{
	private static final long serialVersionUID = -7786386972483135240L;
	/**
	 * Program version, shown in the window title by setTitle.
	 */
	private String version = "";
	
	// Sizes and positions
	public static int DESKTOPDEFAULTWIDTH = 1000;
	public static int DESKTOPDEFAULTHEIGHT = 800;
	
	public static int DESKTOPDEFAULTX = 10;
	public static int DESKTOPDEFAULTY = 10;
	
	public static int CHILDDEFAULTWIDTH = 500;
	public static int CHILDDEFAULTHEIGHT = 550;
	
	/**
	 * Cascade step in pixels, space left below aligned frames, and width taken off the window
	 * width when aligning.
	 */
	static final int CASCADEWIDTH = 30;
	static final int MINIMIZEGAP = 30;
	static final int WINDOWRIGHTINDENT = 16;
	
	// UI input variables
	DesktopUserInput ui = new DesktopUserInput(this);
	// UI user actions class
	private DesktopUserCommands DCommands = new DesktopUserCommands(this);
	
	// Components
	JDesktopPane desk;
	JLabel statusText;
	FileExplorerManager FEM;
	
	// GUI
	private String statusTextText = "";	// Text shown in the status field in the button bar at the bottom
	private JMenu mainMenu;
	/**
	 * Menu check items keyed by option; an option flagged for both the switch menu and the options
	 * menu gets two items, but only the options-menu item stays in this map because it is put
	 * last.
	 */
	public HashMap<TransferOptions.CommandOptions, JCheckBoxMenuItem> checkBoxMenuItemsN = new HashMap<TransferOptions.CommandOptions, JCheckBoxMenuItem>();
	/**
	 * North-bar check boxes and spinners, filled only for options flagged SHOWNNORTH.
	 */
	public HashMap<TransferOptions.CommandOptions, JCheckBox> checkBoxesN = new HashMap<TransferOptions.CommandOptions, JCheckBox>();
	public HashMap<TransferOptions.CommandOptions, JSpinner> spinners = new HashMap<TransferOptions.CommandOptions, JSpinner>();
	
	/**
	 * Constructor
	 */
	Desktop(FileExplorerManager explFrameManager, String progVers)
	{
		version=progVers;
		// Must run before the controls below are built, because they take their initial state from
		// ui.toptions, which this loads from the ini settings.
		ui.setupInputVariables();
		try
		{
			// The length check keeps substring(0,7) from throwing on a short os.name; the system
			// look and feel is applied only on Windows, and any failure leaves the default look
			// and feel in place.
			if(System.getProperty("os.name").length()>6)
				if(System.getProperty("os.name").substring(0,7).equals("Windows"))
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			SwingUtilities.updateComponentTreeUI(this);
		}
		catch(Exception exc)
		{
		}
		FEM=explFrameManager;

	//****** Start der Desktop GUI Programmierung *************************************************************************************			
		desk = new JDesktopPane(); //a specialized layered pane to be used with JInternalFrames
			
		//mise en place d'une icône
		setIconImage(Os.getImage("/BelveZa.gif",this));

		int deskProptyStandardPixelHeight = 60; // height reserved for the "south"- and "north"-window-area (status field and buttons)
		int screenSizeWidth = this.getScreenSizeWidth();
		// The 60 reserved pixels come off the usable height to leave room for the north and south
		// bars.
		int screenSizeHeight = this.getScreenSizeHeight()-deskProptyStandardPixelHeight;
		
		desk.setDesktopManager(new DefaultDesktopManager());
		
		int tempDeskWidth=DESKTOPDEFAULTWIDTH;
		int tempDeskHeight=DESKTOPDEFAULTHEIGHT;
		if(screenSizeWidth<DESKTOPDEFAULTWIDTH) tempDeskWidth=screenSizeWidth;
		if(screenSizeHeight<DESKTOPDEFAULTHEIGHT)tempDeskHeight=screenSizeHeight;
		// The frame is clamped to the screen, centred horizontally and placed a quarter of the
		// spare height down; on a 1920x1080 screen the usable height is 1020, giving bounds 460,
		// 55, 1000, 800.
		this.setBounds((screenSizeWidth-tempDeskWidth)/2,(screenSizeHeight-tempDeskHeight)/4,tempDeskWidth,tempDeskHeight);
		
		Container controlContainer = new Container();
		controlContainer.setLayout(new FlowLayout());

		mainMenu = new JMenu(Text.t("MAINMENU"));
		JMenu menuSwitch = new JMenu(Text.t("FLAGMENU"));
		JMenu menuOptions = new JMenu(Text.t("OPTIONSMENU"));
		JMenuBar mainmenuBar = new JMenuBar();
		mainmenuBar.add(mainMenu);
		controlContainer.add(mainmenuBar);
		
		// Each option can appear in the switch menu, the options menu and the north bar, as its
		// display flags allow.
		for(TransferOptions.CommandOptions option : TransferOptions.CommandOptions.values())
		{
			if(option.showpropsHas(TransferOptions.CommandOptions.DISPROPS.SHOWSWITCHMENU))
			{
				JCheckBoxMenuItem txt = new JCheckBoxMenuItem(option.getLabelText(),(Boolean)ui.toptions.getOptionValue(option));
				// The component name is the option name, which itemStateChanged uses to look the
				// option up again.
				txt.setName(option.name());
				menuSwitch.add(txt);
				txt.addItemListener(DCommands);
				checkBoxMenuItemsN.put(option, txt);
			}
			if(option.showpropsHas(TransferOptions.CommandOptions.DISPROPS.SHOWOPTIONSMENU))
			{
				JCheckBoxMenuItem txt = new JCheckBoxMenuItem(option.getLabelText(),(Boolean)ui.toptions.getOptionValue(option));
				txt.setName(option.name());
				menuOptions.add(txt);
				txt.addItemListener(DCommands);
				checkBoxMenuItemsN.put(option, txt);
			}
			if(option.showpropsHas(TransferOptions.CommandOptions.DISPROPS.SHOWNNORTH))
			{
				Component saveTo = null;
				// Boolean options get a check box wired to DCommands; INT options get a spinner
				// whose ExpSpinModel reads and writes ui.toptions directly, so the spinner needs
				// no listener here.
				switch(option.getOptionType())
				{
				case BOOLEAN:
					saveTo = new JCheckBox(option.getLabelText(),(Boolean)ui.toptions.getOptionValue(option));
					((JCheckBox)saveTo).addItemListener(DCommands);
					checkBoxesN.put(option, (JCheckBox) saveTo);
					break;
				case INT:
					saveTo = new JSpinner(new ExpSpinModel(option, ui.toptions));
					spinners.put(option, (JSpinner) saveTo);
					break;
				default:
					break;
				}
				saveTo.setName(option.name());
				controlContainer.add(saveTo);
			}
		}

		mainMenu.add(menuOptions);
			
		// Each align label becomes both a north-bar button and a menu item; DCommands tells them
		// apart by action command, which for Swing buttons and menu items defaults to the label
		// text.
		JButton[] tempWinLocButtons = new JButton[ui.buttonNames.length];
		JMenu menuAlignWindows = new JMenu(Text.t("ALIGNWINDOWS"));
		for(int i = 0; i<ui.buttonNames.length; i++)
		{
			tempWinLocButtons[i] = new JButton(ui.buttonNames[i]);
			JMenuItem txt = new JMenuItem(ui.buttonNames[i]);
			txt.setName(""+i);
			txt.addActionListener(DCommands);
			menuAlignWindows.add(txt);
			tempWinLocButtons[i].setName(""+i);
			controlContainer.add(tempWinLocButtons[i]);
			tempWinLocButtons[i].addActionListener(DCommands);
		}
		this.add(controlContainer, "North");

		Container controlsBottomContainer = new Container();
		// Mouse events on the south bar reach checkPopupMenuDesktop, which offers the clipboard
		// popup.
		controlsBottomContainer.addMouseListener(DCommands);
			
		controlsBottomContainer.setLayout(new FlowLayout(FlowLayout.LEFT));

		JButton addFramesButton = new JButton(Text.t("BUTTONNEWEXPLORER"));
		addFramesButton.addActionListener(DCommands);
		JMenuItem langButton = new JMenuItem("Language");
		langButton.addActionListener(DCommands);
		mainMenu.add(menuAlignWindows);
		mainMenu.add(menuSwitch);
		mainMenu.add(langButton);
		controlsBottomContainer.add(addFramesButton);
		
		statusText = new JLabel("...");
		controlsBottomContainer.add(statusText);
		this.add(controlsBottomContainer, "South");

		desk.setBackground(Color.white);
		
		this.add(desk,"Center");
		// Disposing instead of exiting lets windowClosed fire, where the listener added below
		// calls X.cleanupDestroy.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.addComponentListener(this);
		// Runs after setBounds, so the title padding is measured against the final window width.
		setTitle();
		this.addWindowListener(new DesktopClosing(this,explFrameManager));
		this.setVisible(true);
//****** Ende der Desktop GUI Programmierung *************************************************************************************	

		this.addWindowListener(new WindowAdapter() 
		{
			@Override
			public void windowClosed(WindowEvent we) 
			{
				X.cleanupDestroy();
			}
		});
	}

	/**
	 * Pads the title with spaces so the fixed right-side text sits toward the right of the
	 * caption, measuring with the Windows caption font; if the font lookup or measuring throws,
	 * the exception is swallowed and four spaces are used, and a negative computed count adds no
	 * spaces.
	 */
	private void setTitle()
	{
		String titleText = "BelveZa "+version+" - "+Text.t("FREEWARE");
		int deskWidth = this.getWidth();
		
		String rightSideSpace = "  vendor.example";
		int spaceAmount = 4;
		
		try
		{
			FontMetrics fonteMetrics=this.getFontMetrics((Font)Toolkit.getDefaultToolkit().getDesktopProperty("win.frame.captionFont"));

			double titleTextPixLen = fonteMetrics.getStringBounds(titleText, this.getGraphics()).getWidth(); // modifiable Title ("BelveZa ..-Freeware")
			double aSpacePixLen = fonteMetrics.getStringBounds(" ", this.getGraphics()).getWidth();
			double staticRightSideTitlePixLen = fonteMetrics.getStringBounds("vendor.example", this.getGraphics()).getWidth(); 
			spaceAmount = (int)((deskWidth-(titleTextPixLen-staticRightSideTitlePixLen))/aSpacePixLen-131);
			// The cap holds the whole title to 255 characters: with 40 fixed characters, a
			// computed 300 spaces becomes 215.
			int fixedTextLength = rightSideSpace.length()+titleText.length();
			// title length is capped at 255 characters
			if(spaceAmount+fixedTextLength>255){
				spaceAmount = 255-fixedTextLength;
			}
		}catch(Exception exc)
		{
		}
		String individualRightSideSpace="";
		for(int i=0;i<spaceAmount;i++)
			individualRightSideSpace+=" ";
		titleText+=individualRightSideSpace+rightSideSpace;
		this.setTitle(titleText);
	}

	int getScreenSizeHeight()
	{
		return this.getToolkit().getScreenSize().height;
	}

	int getScreenSizeWidth()
	{
		return this.getToolkit().getScreenSize().width;
	}

	public void addExplorer(FileExplorerFrame FEF)
	{
		desk.add(FEF);
		FEF.setVisible(true); // make the explorer visible
	}

	public void printStatus(String text)
	{
		// The untruncated text is kept so componentResized can fit it again at the new width.
		this.statusTextText=text;
		// Room for the text is the south bar's width minus its first component (the new-explorer
		// button) minus 10 pixels.
		int privateWin = statusText.getParent().getWidth();
		int nachbarWin = statusText.getParent().getComponent(0).getWidth();					 
		int privateWinSize = privateWin-10 - nachbarWin;
		statusText.setForeground(new Color(0,0,0));
		statusText.setText(text);
		int txSize =	text.length();
		// shorten the text until it fits next to the first component
		while(statusText.getFontMetrics(statusText.getFont()).stringWidth(statusText.getText())>privateWinSize && txSize>0)
		{
			String s1 = "";
			if(txSize>0)s1 = text.substring(0,txSize);
			statusText.setText(s1);
			txSize--;	
		}
	}

	/**
	 * A resize recomputes the title padding and re-fits the stored status text.
	 */
	public void componentResized(ComponentEvent componentevent)
	{
		setTitle();
		printStatus(statusTextText);
	}

	public void componentMoved(ComponentEvent componentevent)
	{
	}

	public void componentShown(ComponentEvent componentevent)
	{
	}

	public void componentHidden(ComponentEvent componentevent)
	{
	}

	public void addExplorer()
	{
		FEM.addExplorer();
	}

	void alignWindowsHorizontal()
	{
		// Only non-iconified frames share the space; with none, the layout loop below never runs,
		// so its division is never reached.
		int countFrames = 0;
		for(int i = 0; i<FEM.explorerFrames.size();i++)
		if(!FEM.explorerFrames.get(i).iconifiedFlag)countFrames++;
		
		int countModColumns = 0;
		for(int i = 0; i<FEM.explorerFrames.size();i++)
		{
			if(!FEM.explorerFrames.get(i).iconifiedFlag)
			{
				// Column k of n starts at (W-16)*k/n and is (W-16)/n wide; for W 1000 and three
				// frames the columns are 328 wide at x 0, 328 and 656, each as tall as the desk
				// minus 30.
				FEM.explorerFrames.get(i).setBounds((this.getWidth()-WINDOWRIGHTINDENT)*(countModColumns++)/countFrames,0,(this.getWidth()-WINDOWRIGHTINDENT)/countFrames,desk.getHeight()-MINIMIZEGAP);
			}
		}
	}

	public void alignWindowsVertical()
	{
		int countFrames = 0;
		for(int i = 0; i<FEM.explorerFrames.size();i++)
		if(!FEM.explorerFrames.get(i).iconifiedFlag)countFrames++;

		int nonMinedFranesCount = 0;
		for(int i = 0; i<FEM.explorerFrames.size();i++)
		{
			if(!FEM.explorerFrames.get(i).iconifiedFlag)
			{
				// Rows split the desk height minus 30 the same way, each spanning the window width
				// minus 16.
				FEM.explorerFrames.get(i).setBounds(0,(desk.getHeight()-MINIMIZEGAP)*(nonMinedFranesCount++)/countFrames,this.getWidth()-WINDOWRIGHTINDENT,(desk.getHeight()-MINIMIZEGAP)/countFrames);
			}
		}
	}

	public void alignWindowsCascaded()
	{
		int countFrames = 0;
		for(int i = 0; i<FEM.explorerFrames.size();i++)
		if(!FEM.explorerFrames.get(i).iconifiedFlag)countFrames++;
		// Keeping n-1 lets every frame shrink by the total offset; with three frames they sit at
		// 0, 30 and 60 and each is 60 pixels narrower and shorter, so the last one still ends
		// inside the desk.
		countFrames--; // the first frame is placed without offset

		int nonMinedFranesCount = 0;
		for(int i = 0; i<FEM.explorerFrames.size();i++)
		{
			if(!FEM.explorerFrames.get(i).iconifiedFlag)
			{
				// The x argument reads the count before the increment in the y argument, so x and
				// y are always equal.
				FEM.explorerFrames.get(i).setBounds(nonMinedFranesCount*CASCADEWIDTH,nonMinedFranesCount++*CASCADEWIDTH, this.getWidth()-WINDOWRIGHTINDENT-(countFrames*CASCADEWIDTH), desk.getHeight()-MINIMIZEGAP-countFrames*CASCADEWIDTH);
			}
		}
	}

	/**
	 * Marks the clipboard files for copying, or for moving when type is the move label, in a
	 * temporary FileExplorer opened on their folder, then reports them in the status line; returns
	 * true only when the clipboard holds files that all share the first file's parent folder.
	 */
	public boolean copyFromSystemClipboard(String type)
	{
		List systemClipboard = getSystemClipboardFiles();
		if(systemClipboard!=null)
		{
			boolean inconsistant = false;
			FileExplorer tempFile = new FileExplorer();
			// chek consistancy
			for(int i=0;i<systemClipboard.size();i++)
				if(!((File)systemClipboard.get(i)).getParentFile().equals((((File)systemClipboard.get(0)).getParentFile())))
					inconsistant=true;
			if(!inconsistant)
			{
				tempFile.changeFolder(((File)systemClipboard.get(0)).getParentFile());
				tempFile.filesClipBoardNew(type==Text.t("MOVEFROMSYSTEMCLIPBOARD"));
				String addEntryStr = Text.t("ENTRY");
				if(systemClipboard.size()>1)addEntryStr = Text.t("ENTRIES");
				String output=" "+addEntryStr+": ";
				for(int i=0;i<systemClipboard.size();i++)
					output+=  tempFile.filesClipBoardAdd((File)systemClipboard.get(i))+", ";
				// Drops the trailing comma and space after the last entry.
				output = output.substring(0,output.length()-2);
				String copyMoveAddString = Text.t("TOCOPY")+" ";
				if(type==Text.t("MOVEFROMSYSTEMCLIPBOARD"))copyMoveAddString = Text.t("TOMOVE")+" ";
				printStatus(Text.t("MARKED")+" "+copyMoveAddString+systemClipboard.size()+output);
				return true;
			}else printStatus(Text.t("SYSTEMCLIPBOARDINCONSISTANT"));
		}
		return false;
	}
	
	/**
	 * Returns the clipboard's file list, or null when the clipboard is empty, holds no file list,
	 * or reading it throws.
	 */
	public static List<?> getSystemClipboardFiles()
	{
		Transferable tf = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		try
		{
			if(tf != null && tf.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
			{
				return (List<?>)tf.getTransferData(DataFlavor.javaFileListFlavor);
			}
			else
			{
				return null;
			}
		}
		catch(Exception exc)
		{
			return null;
		}
	}

	/**
	 * Called on press, release and click because the popup trigger arrives on a different one of
	 * these depending on the platform; the menu appears only while the clipboard holds files.
	 */
	public void checkPopupMenuDesktop(MouseEvent evt)
	{
		if(evt.isPopupTrigger() && getSystemClipboardFiles()!=null){
			JPopupMenu popMenu = new JPopupMenu();
			// The item labels double as the action commands that DesktopUserCommands matches.
			JMenuItem copyFromSystemClipboard = new JMenuItem(Text.t("COPYFROMSYSTEMCLIPBOARD"));
			copyFromSystemClipboard.addActionListener(DCommands);
			popMenu.add(copyFromSystemClipboard);
			JMenuItem moveFromSystemClipboard = new JMenuItem(Text.t("MOVEFROMSYSTEMCLIPBOARD"));
			moveFromSystemClipboard.addActionListener(DCommands);
			popMenu.add(moveFromSystemClipboard);
			popMenu.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}
	
	/**
	 * Brings the north check box and menu items of an option in line with a value; INT options are
	 * left alone since their spinner reads the model. A setSelected that changes state fires
	 * itemStateChanged, which calls back here, but those repeat calls set the same value and fire
	 * nothing more, so the chain ends.
	 */
	public void setOptionUI(TransferOptions.CommandOptions option, Object enable)
	{
		Ra.p("setting " + option.name() + " to " + enable, this);

		// Northern GUI
		if(option.showpropsHas(TransferOptions.CommandOptions.DISPROPS.SHOWNNORTH))
		{
			switch(option.getOptionType())
			{
			case BOOLEAN:
				// The cast unboxes enable, so it must be a Boolean for boolean options.
				checkBoxesN.get(option).setSelected((boolean)enable);			
				break;
			default:
				break;
			}
		}
		// Switch Menu Items
		if(option.showpropsHas(TransferOptions.CommandOptions.DISPROPS.SHOWSWITCHMENU))
		{
			switch(option.getOptionType())
			{
			case BOOLEAN:
				checkBoxMenuItemsN.get(option).setSelected((boolean)enable);			
				break;
			default:
				break;
			}
		}
		// Options Menu Items
		if(option.showpropsHas(TransferOptions.CommandOptions.DISPROPS.SHOWOPTIONSMENU))
		{
			switch(option.getOptionType())
			{
			case BOOLEAN:
				checkBoxMenuItemsN.get(option).setSelected((boolean)enable);			
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Clicking instead of setting lets the listener run, so the change also reaches the other
	 * controls, the ini settings and ui.toptions; nothing happens when the item already shows the
	 * value, and the option needs an entry in checkBoxMenuItemsN.
	 */
	public void setOption(TransferOptions.CommandOptions option, boolean enable)
	{
		JCheckBoxMenuItem optionItem = checkBoxMenuItemsN.get(option);
		if(optionItem.isSelected() != enable)
			optionItem.doClick();
	}
}
