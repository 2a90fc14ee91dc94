/*
 * Shows one window through a vertically scrolling view with a scrollbar on the right, and clamps
 * the offsets so the view stays inside the content. Flag bit 0x1 makes it acquire the scrollbar
 * image. Bit 0x4 turns on held UP and DOWN scrolling: a press schedules ticks, and a release or
 * reaching the top clears them. paint draws the track and thumb, clips to the view width, shifts
 * by the offsets and then paints the content.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScrollScreen extends WindowHost
{
    private static final CachedImage scrollbarBackground;
    private int scrollX;
    private int scrollY;
    private final int flags;
    private final int color;
    
    public ScrollScreen(final int color, final int flags, final Window window) {
        super(window);
        this.color = color;
        this.flags = flags;
    }
    
    public final void scrollTo(final int n, final int n2) {
        // For example, content 600 tall in a 200 view allows y from 0 to 400, so a request of 500
        // gives 400 and -10 gives 0.
        this.scrollX = Math.max(0, Math.min(n, this.getWindow().getWidth() - this.getViewWidth()));
        this.scrollY = Math.max(0, Math.min(n2, this.getWindow().getHeight() - this.getHeight()));
        this.repaint();
    }
    
    public final int getViewWidth() {
        return this.getWidth() - ScrollScreen.scrollbarBackground.getWidth();
    }
    
    public final int getViewHeight() {
        return this.getHeight();
    }
    
    @Override
	public final void showNotify() {
        super.showNotify();
        if ((this.flags & 0x1) != 0x0) {
            ScrollScreen.scrollbarBackground.acquire();
        }
    }
    
    @Override
	public final void hideNotify() {
        super.hideNotify();
        if ((this.flags & 0x1) != 0x0) {
            ScrollScreen.scrollbarBackground.release();
        }
    }
    
    @Override
	public final boolean onKeyPressed(final int n) {
        if ((this.flags & 0x4) != 0x0) {
            switch (this.getGameAction(n)) {
                case Canvas.UP: {
                    if (this.scrollY > 0) {
                        // Upward ticks are scheduled only when not already at the top. Downward
                        // ticks are always scheduled.
                        this.scheduleTick(1);
                        return true;
                    }
                    break;
                }
                case Canvas.DOWN: {
                    this.scheduleTick(2);
                    return true;
                }
            }
        }
        return super.onKeyPressed(n);
    }
    
    @Override
	public final boolean onKeyReleased(final int n) {
        if ((this.flags & 0x4) != 0x0) {
            switch (this.getGameAction(n)) {
                case Canvas.UP: {
                    this.clearFlag(1);
                    break;
                }
                case Canvas.DOWN: {
                    this.clearFlag(2);
                    break;
                }
            }
        }
        return super.onKeyReleased(n);
    }
    
    @Override
    protected final void onTick(final int n, final int n2) {
        switch (n) {
            case 1: {
                // Each tick moves a quarter of n2; for example, 20 moves 5 pixels.
                this.scrollTo(this.scrollX, this.scrollY - (n2 >> 2));
                if (this.scrollY == 0) {
                    this.clearFlag(1);
                    break;
                }
                break;
            }
            case 2: {
                this.scrollTo(this.scrollX, this.scrollY + (n2 >> 2));
                if (this.scrollY == this.getWindow().getHeight()) {
                    this.clearFlag(2);
                    break;
                }
                break;
            }
        }
        this.repaint();
    }
    
    @Override
	public final void paint(final Graphics graphics) {
        graphics.setColor(this.color);
        graphics.drawImage(ScrollScreen.scrollbarBackground.getImage(), this.getWidth(), this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        // The thumb track is the view height minus the scrollbar width.
        final int n = this.getHeight() - ScrollScreen.scrollbarBackground.getWidth();
        // The thumb's position and length are proportional. For example, track 180, content 600
        // and view 200 give length 60, and scrollY 300 puts the thumb at 90.
        graphics.fillRect(this.getViewWidth(), (int)(this.scrollY / (float)this.getWindow().getHeight() * n), ScrollScreen.scrollbarBackground.getWidth(), (int)(this.getHeight() / (float)this.getWindow().getHeight() * n));
        // Clips before shifting, so the content cannot draw over the scrollbar.
        graphics.setClip(0, 0, this.getViewWidth(), this.getHeight());
        graphics.translate(-this.scrollX, -this.scrollY);
        super.paint(graphics);
    }
    
    static {
        scrollbarBackground = new CachedImage(ScreenConfig.resourcePath("main_scoller_bkg.png"));
    }
}
