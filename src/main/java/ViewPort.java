/*
 * Shows one window at an offset and size inside its parent. A stack lets a screen be pushed over
 * the current one and popped to bring it back. paint saves the Graphics translation and clip,
 * shifts to the offset, clips to the bounds and paints. It then restores both, so what draws
 * afterwards is unaffected.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ViewPort extends WindowHost
{
    private Vector screenStack;
    private int offsetX;
    private int offsetY;
    
    public ViewPort(final Window window) {
        super(window);
        this.screenStack = new Vector(0);
    }
    
    public ViewPort(final int n, final int n2, final int n3, final int n4, final Window window) {
        this(window);
        this.setBounds(n, n2, n3, n4);
    }
    
    public final void setBounds(final int offsetX, final int offsetY, final int width, final int height) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.setSize(width, height);
    }
    
    public final void pushScreen(final Window window) {
        // Saves the current window so that popScreen can restore it.
        this.screenStack.addElement(this.getWindow());
        this.setWindow(window);
    }
    
    public final Window popScreen() {
        // Needs an earlier pushScreen, because lastElement throws on an empty stack.
        this.setWindow((Window) this.screenStack.lastElement());
        this.screenStack.removeElementAt(this.screenStack.size() - 1);
        return this.getWindow();
    }
    
    @Override
	public final void paint(final Graphics graphics) {
        final int translateX = graphics.getTranslateX();
        final int translateY = graphics.getTranslateY();
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        graphics.translate(this.offsetX, this.offsetY);
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        super.paint(graphics);
        // Shifting by the difference restores the saved origin even when the child left its own
        // shift, as ScrollScreen does.
        graphics.translate(translateX - graphics.getTranslateX(), translateY - graphics.getTranslateY());
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    @Override
	public final void repaint(final int n, final int n2, final int n3, final int n4) {
        // Moves the rectangle into canvas coordinates and cuts it at the viewport's edge. For
        // example, width 100, x 80 and w 50 repaint 20 pixels.
        this.canvas.repaint(n + this.offsetX, n2 + this.offsetY, Math.min(n3, this.getWidth() - n), Math.min(n4, this.getHeight() - n2));
    }
}
