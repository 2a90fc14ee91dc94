/*
 * Draws the home menu and routes key presses between its parts. The menu has three tabs (live
 * scores, players and latest updates), a rotating advertisement strip and a download status
 * banner. The ad icons and titles are rebuilt whenever the advertisement registry calls visit. A
 * download thread reports back through showDownloadStart and showDownloadResult, and a timer task
 * is scheduled after each result. Images are acquired in showNotify and released in hideNotify.
 */
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The screen containing the Live Scores, Players, Latest Updates, etc. buttons.
 */
public final class MainMenuScreen extends BaseScreen implements Visitor, CommandListener
{ 
	private final MainScreen app;
	private final DataLoader loader;
	private final Tournament data;
	
	private CachedImage homeBackground, liveScoresOn, playersOn, liveScoresOff, playersOff, updatesOn, updatesOff;
	private final CachedImage downloadStart, downloadFailed, downloadComplete; 
	
	/**
	 * From what paint draws, tab 0 is live scores, 1 is players and 2 is latest updates; itemIndex
	 * picks which advertisement is shown, and itemCount counts them.
	 */
	private int selectedTab = 2, itemIndex = 0, itemCount = 0;	
	private Vector adIcons, adTitles;
	private final Timer resetTimer = new Timer();
	
	/**
	 * Any value other than DOWNLOAD_NONE makes onKeyPressed swallow every key; paint draws a
	 * banner only for the three named nonzero states.
	 */
	public int downloadState = 0;
	private final static int DOWNLOAD_NONE = 0;
	private final static int DOWNLOAD_START = 1;
	private final static int DOWNLOAD_COMPLETE = 3;
	private final static int DOWNLOAD_FAILED = 2;

	public MainMenuScreen(Tournament data, DataLoader loader, MainScreen app, Window host) 
	{
		super(host);
		downloadState = 0;
		this.data = data;
		this.loader = loader;
		this.app = app;
		liveScoresOn = new CachedImage(ScreenConfig.resourcePath("btn_livescores_on.png"));
		liveScoresOff = new CachedImage(ScreenConfig.resourcePath("btn_livescores_off.png"));
		playersOn = new CachedImage(ScreenConfig.resourcePath("btn_players_on.png"));
		playersOff = new CachedImage(ScreenConfig.resourcePath("btn_players_off.png"));
		updatesOn = new CachedImage(ScreenConfig.resourcePath("btn_latest_updates_on.png"));
		updatesOff = new CachedImage(ScreenConfig.resourcePath("btn_latest_updates_off.png"));
		homeBackground = new CachedImage(ScreenConfig.resourcePath("r_home_bkg.png"));

		adIcons = new Vector();
		adTitles = new Vector();

		downloadStart = new CachedImage(ScreenConfig.resourcePath("dl_start.png"));
		downloadFailed = new CachedImage(ScreenConfig.resourcePath("dl_failed.png"));
		downloadComplete = new CachedImage(ScreenConfig.resourcePath("dl_complete.png"));

		// dispatch advertisements
		visit(AdItem.ADI_ITEM_TYPE, null);
		AdItem.ADI_ITEM_TYPE.addListener(this);
	}	

	public final synchronized void visit(ObjectRegistry rt, Record inst)
	{
		if (rt == AdItem.ADI_ITEM_TYPE)
		{
			// Rebuilds both lists from scratch by scanning every registered instance and keeping
			// only AdItem ones. Each icon is scaled to a square of metric 8, and each title gets
			// the width left over after the icon and three margins of metric 7.
			itemCount = 0;						
			Font adFont = TextLabel.createFont(Font.FACE_PROPORTIONAL | Font.SIZE_SMALL);
			adIcons.removeAllElements();
			adTitles.removeAllElements();
			
			Enumeration enumeration = ObjectRegistry.getInstances().elements();
			while (enumeration.hasMoreElements())
			{
				Object item = enumeration.nextElement();
				if (item instanceof AdItem)
				{
					AdItem adi = (AdItem)item;
					adIcons.addElement(new CachedImage(adi.getIcon(), ScreenConfig.getMetric(8), ScreenConfig.getMetric(8), 0));
					adTitles.addElement(new TextLabel(adi.getTitle(), adFont, getWidth() - (3 * ScreenConfig.getMetric(7)) - ScreenConfig.getMetric(8)));
				    ++itemCount;
				}
			}
		}
		
		// Reset for every call, so the index cannot point past the end of a shorter rebuilt list.
		itemIndex = 0;
		repaint();
	}
	
	public final void paint(Graphics g)
	{
		g.drawImage(homeBackground.getImage(), 0,0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(homeBackground.getImage(), 0,0, Graphics.TOP | Graphics.LEFT);
		
		switch (selectedTab)
		{
			case 1:
				g.drawImage(liveScoresOff.getImage(), ScreenConfig.getMetric(3), ScreenConfig.getMetric(2), Graphics.TOP | Graphics.LEFT);
				g.drawImage(playersOn.getImage(), getWidth() - ScreenConfig.getMetric(3), ScreenConfig.getMetric(2), Graphics.TOP | Graphics.RIGHT);
				g.drawImage(updatesOff.getImage(), 0, ScreenConfig.getMetric(4), Graphics.TOP | Graphics.LEFT);
				break;			
			case 2:
				g.drawImage(liveScoresOff.getImage(), ScreenConfig.getMetric(3), ScreenConfig.getMetric(2), Graphics.TOP | Graphics.LEFT);
				g.drawImage(playersOff.getImage(), getWidth() - ScreenConfig.getMetric(3), ScreenConfig.getMetric(2), Graphics.TOP | Graphics.RIGHT);
				g.drawImage(updatesOn.getImage(), 0, ScreenConfig.getMetric(4), Graphics.TOP |  Graphics.LEFT);
				break;
		    default:
				g.drawImage(liveScoresOn.getImage(), ScreenConfig.getMetric(3), ScreenConfig.getMetric(2), Graphics.TOP |  Graphics.LEFT);
				g.drawImage(playersOff.getImage(), getWidth() - ScreenConfig.getMetric(3), ScreenConfig.getMetric(2), Graphics.TOP | Graphics.RIGHT);
				g.drawImage(updatesOff.getImage(), 0, ScreenConfig.getMetric(4), Graphics.TOP | Graphics.LEFT);
		}
		
		// Draws the current ad's icon at metric 7, metric 6, and its title in white to the right,
		// at twice metric 7 plus the icon size metric 8.
		if (itemCount > 0)
		{
			g.drawImage(((CachedImage)adIcons.elementAt(itemIndex)).getImage(), ScreenConfig.getMetric(7), ScreenConfig.getMetric(6), Graphics.TOP | Graphics.LEFT);		
			g.setColor(0xffffff);
			((TextLabel)adTitles.elementAt(itemIndex)).drawText(g, (2 * ScreenConfig.getMetric(7)) + ScreenConfig.getMetric(8), ScreenConfig.getMetric(6), Graphics.TOP | Graphics.LEFT);
		}
		// DOWNLOAD_NONE matches no case, so the banner disappears once the state goes back to
		// zero.
		switch (downloadState)
		{
			case DOWNLOAD_START:
				g.drawImage(downloadStart.getImage(), getWidth() / 2, getHeight() - (ScreenConfig.getMetric(5)), Graphics.BOTTOM | Graphics.HCENTER);
				break;
			case DOWNLOAD_FAILED:
				g.drawImage(downloadFailed.getImage(), getWidth() / 2, getHeight() - ScreenConfig.getMetric(5), Graphics.BOTTOM | Graphics.HCENTER);
				break;
			case DOWNLOAD_COMPLETE:
				g.drawImage(downloadComplete.getImage(), getWidth() / 2, getHeight() - ScreenConfig.getMetric(5), Graphics.BOTTOM | Graphics.HCENTER);
				break;				
		}
	}

    public final boolean onKeyPressed(int keyCode)
    {
		// Keys are consumed but ignored while a download banner is showing.
		if (downloadState != DOWNLOAD_NONE)return true; // ignore key press
		
      	switch (getGameAction(keyCode))
      	{
      		// Up moves from the updates row (tab 2) to the top row and lands on live scores (tab
      		// 0); on the top row it changes nothing but still consumes the key.
      		case Canvas.UP:
      			if (selectedTab == 2)
				{ 
					selectedTab = 0; 
					repaint(); 
				}
      			return true;
      		case Canvas.DOWN:
      			if (selectedTab != 2) 
				{ 
					selectedTab = 2; 
					repaint(); 
				}
      			return true;
      		case Canvas.LEFT:
      			// On the top row, left and right switch between tabs 0 and 1 by XOR with 1. On the
      			// updates row they step through the ads and wrap around: with 3 ads, index -1
      			// becomes 2 and 3 becomes 0. With no ads the index ends at -1, which paint never
      			// reads because itemCount is 0.
      			if (selectedTab < 2)  selectedTab = selectedTab ^ 1;
      			else --itemIndex;
				if (itemIndex < 0) itemIndex = adIcons.size() - 1;
				else if (itemIndex >= adIcons.size()) itemIndex = 0;
				
      			repaint();
      			return true;
      		case Canvas.RIGHT:
      			if (selectedTab < 2) selectedTab = selectedTab ^ 1;
      			else ++itemIndex;
				if (itemIndex < 0) itemIndex = adIcons.size() - 1;
				else if (itemIndex >= adIcons.size()) itemIndex = 0;
      			repaint();
      			return true;
      		case Canvas.FIRE:
      			switch (selectedTab)
      			{
      				// without loaded data, falls through to start a download
      				case 0:   
						// SplashScreen sets this flag from DataLoader.loaded after it reads the
						// bundled database.
						if (DownloadThread.succeeded)
						{
							app.updateWindow(new MatchesScreen(data, loader, getCanvasHost()));
							break;
						}
      				case 1:
						if (DownloadThread.succeeded)
						{
							app.updateWindow(new PlayerProfileScreen2(data, 0, getCanvasHost(), app));
							break;
						}
      				// Reached from the updates tab, and from tabs 0 and 1 when no data is loaded.
      				// Each press starts a new thread at maximum priority, using the same id and
      				// URL as DownloadThread2.
      				case 2:
						Thread download = new DownloadThread(1003, "http://updates.example/meg/getencodeddata.aspx?version=6&file=0&type=0&", "http://updates.example/meg/resources/", false, loader, this);
						download.setPriority(Thread.MAX_PRIORITY);
						download.start();
      					break;
      			}
      			return true;
      	}
       	return false;
    }

    /**
     * Held keys repeat the press logic, so holding left or right keeps rotating the ads or
     * switching tabs.
     */
    public final boolean onKeyRepeated(int keyCode) { return onKeyPressed(keyCode); }
    
    public final void showNotify()
    {
		// Must match hideNotify: each image acquired here, including the shared selector image of
		// MainScreen, is released there.
		MainScreen.selectorImg.acquire();
    	homeBackground.acquire();
    	liveScoresOn.acquire();
    	liveScoresOff.acquire();
		playersOn.acquire();
    	playersOff.acquire();
		updatesOn.acquire();
		updatesOff.acquire();
		downloadStart.acquire();
		downloadFailed.acquire();
		downloadComplete.acquire();
	}
    
    public final void hideNotify()
    {
		MainScreen.selectorImg.release();
    	homeBackground.release();
    	liveScoresOn.release();
    	liveScoresOff.release();
		playersOn.release();
    	playersOff.release();
	    updatesOn.release();
		updatesOff.release();
		downloadStart.release();
		downloadFailed.release();
		downloadComplete.release();
    }
    
    /** Called to display download start label. */
    public final synchronized void showDownloadStart()
    {
    	downloadState = DOWNLOAD_START;
    	repaint();
    }
    
    /** Called to display result of download. */
    public final synchronized void showDownloadResult(boolean success)
    {
    	// Success shows the complete banner and failure the failed one. A task is scheduled 1.5
    	// seconds later on resetTimer, and keys stay blocked until the state returns to zero.
    	downloadState = success ? DOWNLOAD_COMPLETE : DOWNLOAD_FAILED;
		resetTimer.schedule(new ResetTimerTask(this), 1500);
    	repaint();
    }

	/** Displays the confirmation dialog for an application update. */
    public final synchronized void showUpdatePrompt()
    {
		Alert a = new Alert("Mobile Event", "An new version is available, download it now?", null, AlertType.INFO);
		a.addCommand(new Command("Yes", Command.OK, 0));
		a.addCommand(new Command("No", Command.CANCEL, 0));
		// This screen handles the Yes and No commands itself in commandAction; the alert replaces
		// the canvas as the current display.
		a.setCommandListener(this);
		Display.getDisplay(MainScreen.midlet).setCurrent(a);
    }
    
    public final void commandAction(Command command, Displayable screen)
	{
    	// On OK the app asks the platform to open the update link and then exits. A
    	// ConnectionNotFoundException instead shows an error alert over the canvas and returns.
    	if (command.getCommandType() == Command.OK)
    	{
        	try
        	{
        		if (MainScreen.midlet.platformRequest("http://updates.example/meg/resources/meg_main.jar"))
        		MainScreen.midlet.notifyDestroyed();
        	}
        	catch (ConnectionNotFoundException cnfe)
        	{
        		Display.getDisplay(MainScreen.midlet).setCurrent(new Alert("Mobile Event", cnfe.toString(), null, AlertType.ERROR), getCanvas());
        		return;
        	}
    		MainScreen.midlet.notifyDestroyed();
    	}
		// Reached on No, and after OK unless the request threw; it puts the menu canvas back as
		// the current display.
		Display.getDisplay(MainScreen.midlet).setCurrent(getCanvas());
	}
}
