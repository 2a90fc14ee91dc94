import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Base class for screens drawn onto a host Window, to which they delegate.
 */
public abstract class BaseScreen implements Window, Runnable
{
	/**
	 * Shared by all screens, so the delta given to onTick counts from the last tick or schedule of
	 * any screen.
	 */
	private static long lastTickTime;
	
	final Window canvas;
	private int width, height, pendingFlags;
	
	/** Initializes a new instance of this class. */ 
	protected BaseScreen(Window host) 
	{
		// The size starts as the host's and can be changed later through setSize.
		canvas = host;
		height = canvas.getHeight();
		width = canvas.getWidth();
	}
	
	public final Window getCanvasHost() { return canvas; }
	public int getWidth() { return width; }
    public int getHeight() { return height; }
    protected final void setSize(int width, int height) 
    { 
    	this.width = width; 
    	this.height = height;
    	repaint(); 
    }
	public final int getGameAction(int i) { return canvas.getGameAction(i); }
	
	/** Called when this window is displayed. */ 
	public void showNotify() { }
	
	/** Called when this window is no longer displayed. */ 
	public void hideNotify() { }
	
	/** Called to alert the key pressed event to the handler. */ 
	public boolean onKeyPressed(int keyCode) { return false; }

	/** Called to alert the key released event to the handler. */ 
	public boolean onKeyReleased(int keyCode) { return false; }
	
	/** Called to alert the key repeated event to the handler. */ 
	public boolean onKeyRepeated(int keyCode) { return false; }
	
	/** Updates the visual appearance of this object. */ 
	public final void repaint() { canvas.repaint(0, 0, this.getWidth(), this.getHeight()); }
	
	/** Updates the visual appearance of this object. */ 
	public void repaint(int x, int y, int width, int height) { canvas.repaint(x, y, width, height); }
	
	/** The canvas for which the menu runs on */
	public final Canvas getCanvas() { return canvas.getCanvas(); }
	
	/** Called to inform of a new screen */
	protected final void notifyWindowChanged() { canvas.windowChanged(this); }
	
	/** Called to inform of a new screen */
	public void windowChanged(Window screen) { canvas.windowChanged(screen); }
    
    /** Schedules a periodic callback to update the data model. */ 
    protected final void scheduleTick(int flags)
    {
    	// Flags accumulate; each set bit gets its own onTick call on every run until it is
    	// cleared.
    	pendingFlags |= flags;
		lastTickTime = System.currentTimeMillis();
    	GameCanvas.getDisplay().callSerially(this);
    }
    
    protected final void clearFlag(int flag)
    {
    	pendingFlags &= ~flag;
    }
    
    /** Called to perform menu-specific data update. */
    protected void onTick(int flags, int systemTime) { }
    
    /** Called to render the visual appearance of this object. */
	public void paint(Graphics g) { }

	public final void run() 
	{ 
		long curMillis = System.currentTimeMillis();		
		// Milliseconds since the previous tick or schedule.
		int delta = (int)(curMillis - lastTickTime);
		// Visits each single-bit flag up to the highest pending one, e.g. pending 5 calls onTick
		// with 1 then 4.
		for (int flag = 1; flag <= pendingFlags; flag <<= 1)
		{
			if ((pendingFlags & flag) != 0) onTick(flag, delta);
		}
		lastTickTime = curMillis;
	    // Re-queues itself while any flag remains, so clearing every flag ends the tick loop.
	    if (pendingFlags != 0) GameCanvas.getDisplay().callSerially(this);
	}
}
