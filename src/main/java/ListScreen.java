/*
 * Builds a cover-flow list of the tournament's players and opens a player profile when fire is
 * pressed. Each button shows a display name and a scaled photo. The constructor walks the
 * getPlayers enumeration twice, first to size the button array and then to fill it. Fire walks it
 * a third time to map the selected index back to a player. All three walks rely on the enumeration
 * giving the same order each time.
 */
import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Contains the list of available players.
 */
public final class ListScreen extends BaseScreen 
{
	private int itemX = ScreenConfig.getMetric(9), itemY = ScreenConfig.getMetric(10);
	private CoverFlow menu; 
	private MenuButton[] items;
	private int count;
	private final Tournament data;
	private MainScreen app;
	
	public ListScreen(Tournament data, Window canvas, MainScreen app) 
	{
		super(canvas);
		this.data = data;
		this.app = app;
		
		Enumeration enumeration = data.getPlayers();
		while (enumeration.hasMoreElements()) 
		{
			++count;
			enumeration.nextElement();
		}
		items = new MenuButton[count];
		
    	int index = 0;
		Enumeration enum2 = data.getPlayers();
		while (enum2.hasMoreElements()) 
		{
			Player player = (Player)enum2.nextElement();
	    	items[index++] = new MenuButton(player.getDisplayName(20), null, new CachedImage(player.getPhoto(), itemX, itemY, 0));
		}
		menu = new CoverFlow(items, this, itemX, itemY);
	}
	
	public final void showNotify() { menu.showNotify(); }
	public final void hideNotify() { menu.hideNotify(); }
	
	public final boolean onKeyPressed(int keyCode)
	{
		int key = getGameAction(keyCode);
		
		if (key == Canvas.FIRE)
		{
			int index = menu.getSelected();
			
			Player temp = null;
			int count = 0;
			Enumeration enumeration = data.getPlayers();
			while (enumeration.hasMoreElements())
			{
				Player player = (Player)enumeration.nextElement();
				if(count == index) temp = player;
				++count;
			}
			
			// If the selected index is not below the player count, temp stays null and no profile
			// opens, but the key is still passed on to the cover flow.
			if(temp != null) app.updateWindow(new PlayerProfileScreen(temp, 0, app.getList()));
		}
		
		return menu.onKeyPressed(keyCode);
	}
	public final boolean onKeyRepeated(int keyCode)
	{
		int key = getGameAction(keyCode);		
		switch (key)
		{
		    case Canvas.LEFT:
		    case Canvas.RIGHT:
		    	return menu.onKeyRepeated(keyCode);
				
		}
		return false;
	}
	public final void paint(Graphics g) { menu.paint(g); }
	public final void windowChanged(Window screen) { repaint(); }

}
