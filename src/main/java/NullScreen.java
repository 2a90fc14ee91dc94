/*
 * A Window that does nothing. Every callback is empty, the key handlers report keys as unhandled,
 * size and game action are zero, and there is no canvas. The private constructor and the static
 * instance make getInstance return the same object on every call.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class NullScreen implements Window
{
    private static final Window INSTANCE;
    
    public static Window getInstance() {
        return NullScreen.INSTANCE;
    }
    
    private NullScreen() {
    }
    
    @Override
	public final Canvas getCanvas() {
        // Returns no canvas, so a caller must not draw or repaint through it.
        return null;
    }
    
    @Override
	public final void hideNotify() {
    }
    
    @Override
	public final void paint(final Graphics graphics) {
    }
    
    @Override
	public final void repaint(final int n, final int n2, final int n3, final int n4) {
    }
    
    @Override
	public final void repaint() {
    }
    
    @Override
	public final void showNotify() {
    }
    
    @Override
	public final boolean onKeyPressed(final int n) {
        // Returning false leaves the key to the caller.
        return false;
    }
    
    @Override
	public final boolean onKeyReleased(final int n) {
        return false;
    }
    
    @Override
	public final boolean onKeyRepeated(final int n) {
        return false;
    }
    
    @Override
	public final int getGameAction(final int n) {
        return 0;
    }
    
    @Override
	public final int getHeight() {
        return 0;
    }
    
    @Override
	public final int getWidth() {
        return 0;
    }
    
    @Override
	public final void windowChanged(final Window window) {
    }
    
    static {
        INSTANCE = new NullScreen();
    }
}
