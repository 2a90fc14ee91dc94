/*
 * Shows the splash image while the bundled database is loaded on the first tick. It then adds up
 * the elapsed tick time and moves on after more than seven seconds, or at once on any key press.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The opening screen that displays the splash image.
 */
public final class SplashScreen extends BaseScreen
{ 
	private final DataLoader loader;
	private final CachedImage splashImage;
	private int elapsed;
	
	public SplashScreen(DataLoader loader, Window host) 
	{
		super(host);
		this.loader = loader;
		splashImage = new CachedImage(ScreenConfig.resourcePath("splash.png"));
		scheduleTick(1); // load the data on the first tick
	}

	public final void showNotify() { splashImage.acquire(); }	
	public final void hideNotify() { splashImage.release(); }
	
    protected final void onTick(int flags, int systemTime)
	{
		switch (flags)
		{
		case 1:
			RecordResource.scanRecordStores();
			loader.loadDatabase("/tournament.db");
			// Data counts as available to the main menu's fire handling only if the bundled file
			// was parsed.
			DownloadThread.succeeded = DataLoader.loaded;
			clearFlag(1);
			scheduleTick(2);
			break;
		case 2:
			elapsed += systemTime;
			if (elapsed > 7000) { notifyWindowChanged(); clearFlag(2); }
			break;
		}
	}

    public final boolean onKeyPressed(int key)
    {
		// Clearing tick 2 first stops it from reporting the window change a second time.
		clearFlag(2);
   		notifyWindowChanged();
		return true;
    }
	
	public final void paint(Graphics g)
	{
		g.drawImage(splashImage.getImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
	}	
}
