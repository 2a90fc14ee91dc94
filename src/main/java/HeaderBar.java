/*
 * Draws a screen's title strip. It shows an optional icon at top left, then the title, either as
 * wrapped text or as an image loaded from the same string, and a divider image along the bottom
 * edge. The constructor sets the height to the taller of the title text and the icon, plus padding
 * above and below, plus the divider. setTabs then places a CarouselScreen in a ViewPort under the
 * title and makes the bar taller, so getHeight is only final after that call. showNotify acquires
 * each image and hideNotify releases the same ones.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HeaderBar extends WindowHost
{
    private final int padding;
    /**
     * Static, so every bar shares one divider image, and each bar does its own acquire and release
     * on it.
     */
    private static final CachedImage dividerLine;
    private final TextLabel titleLabel;
    private final CachedImage icon;
    private final int textColor;
    private final int contentHeight;
    private CarouselScreen tabs;
    private final int anchor;
    private final CachedImage titleImage;
    
    public HeaderBar(final String string, final int textColor, final CachedImage icon, final Window window, final int anchor, final boolean useTitleImage) {
        super(window);
        this.padding = ScreenConfig.getMetric(11);
        // The text gets the bar width minus the icon and padding on both sides. For example, width
        // 240, icon 32 and padding 4 leave 200.
        this.titleLabel = new TextLabel(string, TextLabel.createFont(Font.FACE_PROPORTIONAL | Font.STYLE_BOLD | Font.SIZE_SMALL), this.getWidth() - (icon.getWidth() + (this.padding << 1)), icon.getHeight() + (this.padding << 1));
        this.titleImage = (useTitleImage ? new CachedImage(string) : null);
        this.anchor = anchor;
        this.textColor = textColor;
        this.icon = icon;
        this.contentHeight = Math.max(this.titleLabel.getTextHeight(), icon.getHeight()) + (this.padding << 1);
        // The divider height goes below the content area, because paint anchors the divider to the
        // bar's bottom edge.
        this.setSize(this.getWidth(), this.contentHeight + HeaderBar.dividerLine.getHeight());
    }
    
    @Override
	public final void windowChanged(final Window window) {
        // Passes this bar up as the changed window, whatever changed inside it.
        super.windowChanged(this);
    }
    
    @Override
	public final void showNotify() {
        super.showNotify();
        HeaderBar.dividerLine.acquire();
        if (this.icon != null) {
            this.icon.acquire();
        }
        if (this.titleImage != null) {
            this.titleImage.acquire();
        }
    }
    
    @Override
	public final void hideNotify() {
        super.hideNotify();
        HeaderBar.dividerLine.release();
        if (this.icon != null) {
            this.icon.release();
        }
        if (this.titleImage != null) {
            this.titleImage.release();
        }
    }
    
    public final void setTabs(final String[] array, final int n, final boolean b) {
        final ViewPort viewPort = new ViewPort(this);
        viewPort.setWindow(this.tabs = new CarouselScreen(array, n, true, viewPort));
        // Centres the carousel horizontally and puts its top at contentHeight, directly under the
        // title row.
        viewPort.setBounds((this.getWidth() - this.tabs.getWidth()) / 2, this.contentHeight, this.tabs.getWidth(), this.tabs.getHeight());
        super.setWindow(viewPort);
        // Grows by the padding plus the carousel height. The bottom-anchored divider therefore
        // moves below the tabs.
        this.setSize(this.getWidth(), this.getHeight() + this.padding + viewPort.getHeight());
    }
    
    public final int getSelectedTab() {
        // tabs is set only by setTabs, so this needs that call first.
        return this.tabs.getIndex();
    }
    
    @Override
	public final void paint(final Graphics graphics) {
        if (this.icon != null) {
            graphics.drawImage(this.icon.getImage(), this.padding, this.padding, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(this.textColor);
        // A left-anchored title starts after the icon, leaving one padding before the icon and two
        // after it. Any other anchor centres the title at half the width.
        final int n2 = (this.anchor == (Graphics.TOP | Graphics.LEFT)) ? (this.icon.getWidth() + this.padding * 3) : (this.getWidth() / 2);
        if (this.titleImage == null) {
            this.titleLabel.drawText(graphics, n2, (this.contentHeight - this.titleLabel.getTextHeight()) / 2, this.anchor);
        }
        else {
            graphics.drawImage(this.titleImage.getImage(), n2, (this.contentHeight - this.titleImage.getHeight()) / 2, this.anchor);
        }
        graphics.drawImage(HeaderBar.dividerLine.getImage(), 0, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        // The parent paint runs last, so the tab carousel draws over the title area.
        super.paint(graphics);
    }
    
    public final void setFocused(final boolean active) {
        if (this.tabs != null) {
            this.tabs.setActive(active);
        }
    }
    
    static {
        dividerLine = new CachedImage(ScreenConfig.resourcePath("dottedline.png"));
    }
}
