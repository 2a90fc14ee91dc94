/*
 * Forwards key, paint and visibility events to one child Window that setWindow can swap, tracking
 * its own visibility so a new child is shown only when the host is.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Nested screen container.
 */
public abstract class WindowHost extends BaseScreen {
    public WindowHost(Window window) {
        super(window);
    }

    public final Window getWindow() {
        return window;
    }

    public final void setWindow(Window window) {
        // The outgoing child is always told it is hidden; the incoming one gets showNotify and a
        // repaint only while the host is visible.
        this.window.hideNotify();
        this.window = window;
        if (visible) {
            this.window.showNotify();
            this.window.repaint();
        }
    }

    public boolean onKeyPressed(int keyCode) {
        return window.onKeyPressed(keyCode);
    }

    public boolean onKeyReleased(int keyCode) {
        return window.onKeyReleased(keyCode);
    }

    public boolean onKeyRepeated(int keyCode) {
        return window.onKeyRepeated(keyCode);
    }

    public void paint(Graphics g) {
        window.paint(g);
        // The child is painted first, so the BaseScreen paint draws over it.
        super.paint(g);
    }

    public void showNotify() {
        visible = true;
        window.showNotify();
    }

    public void hideNotify() {
        visible = false;
        window.hideNotify();
    }

    private boolean visible;
    private Window window = NullScreen.getInstance();
}
