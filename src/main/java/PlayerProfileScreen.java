/*
 * Profile screen for one player. A header shows the name, the flag as its icon and two tabs; the
 * pane below shows a ProfileScreen for tab 0 or a scrollable ResultsScreen for tab 1. A tab switch
 * arrives through windowChanged, which replaces the pane's window. Keys go to the header first. UP
 * the pane does not use gives focus back to the header, and DOWN takes focus off the tabs and
 * passes into the pane.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PlayerProfileScreen extends WindowHost
{
    private static CachedImage greyBackground;
    private final Player player;
    private final ViewPort pane;
    private final HeaderBar header;
    
    public PlayerProfileScreen(final Player player, final int n, final Window window) {
        super(window);
        this.player = player;
        this.header = new HeaderBar(player.getDisplayName(20), 0xFFFFFF, new CachedImage(player.getFlag()), this, Graphics.TOP | Graphics.LEFT, false);
        this.header.setTabs(new String[] { "PLAYER BIO", "CAREER HIGHLIGHTS" }, 0, true);
        // The screen opens with the tabs focused.
        this.header.setFocused(true);
        // Built after setTabs, so the pane starts below the full header including the tabs.
        this.pane = new ViewPort(0, this.header.getHeight(), this.getWidth(), this.getHeight() - this.header.getHeight(), this);
        this.setWindow(this.pane);
        // Fills the pane for the first tab by running the tab-change path.
        this.windowChanged(this.header);
    }
    
    @Override
	public final void windowChanged(final Window window) {
        if (window == this.header) {
            switch (this.header.getSelectedTab()) {
                case 0: {
                    this.pane.setWindow(new ProfileScreen(this.player, this.pane));
                    break;
                }
                case 1: {
                    final ScrollScreen scrollScreen = new ScrollScreen(0xCC0000, 5, this.pane);
                    // The results get the scroller's view width minus 24 pixels.
                    scrollScreen.setWindow(new ResultsScreen(this.player, scrollScreen.getViewWidth() - 24, scrollScreen));
                    this.pane.setWindow(scrollScreen);
                    break;
                }
            }
        }
    }
    
    @Override
	public final void showNotify() {
        super.showNotify();
        this.header.showNotify();
        MainScreen.gradientBg.acquire();
        PlayerProfileScreen.greyBackground.acquire();
    }
    
    @Override
	public final void hideNotify() {
        super.hideNotify();
        this.header.hideNotify();
        MainScreen.gradientBg.release();
        PlayerProfileScreen.greyBackground.release();
    }
    
    @Override
	public final boolean onKeyPressed(final int n) {
        boolean onKeyPressed = true;
        if (!this.header.onKeyPressed(n)) {
            switch (this.getGameAction(n)) {
                case Canvas.UP: {
                    // When the pane does not use UP, for example at its top, focus returns to the
                    // tabs. The key is still reported as handled.
                    if (!super.onKeyPressed(n)) {
                        this.header.setFocused(true);
                        break;
                    }
                    break;
                }
                case Canvas.DOWN: {
                    // DOWN always takes focus off the tabs, whether or not the pane uses the key.
                    this.header.setFocused(false);
                    onKeyPressed = super.onKeyPressed(n);
                    break;
                }
                default: {
                    onKeyPressed = super.onKeyPressed(n);
                    break;
                }
            }
        }
        return onKeyPressed;
    }
    
    @Override
	public final boolean onKeyReleased(final int n) {
        return this.header.onKeyReleased(n) || super.onKeyReleased(n);
    }
    
    @Override
	public final boolean onKeyRepeated(final int n) {
        return this.header.onKeyRepeated(n) || super.onKeyRepeated(n);
    }
    
    @Override
	public final void paint(final Graphics graphics) {
        graphics.drawImage( MainScreen.gradientBg.getImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
        // The grey panel starts at the header's bottom edge, behind the pane.
        graphics.drawImage(PlayerProfileScreen.greyBackground.getImage(), 0, this.header.getHeight(), Graphics.TOP | Graphics.LEFT);
        this.header.paint(graphics);
        super.paint(graphics);
    }
    
    static {
        PlayerProfileScreen.greyBackground = new CachedImage(ScreenConfig.resourcePath("grey.png"));
    }
}
