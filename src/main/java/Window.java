/*
 * Contract between hosts such as GameCanvas and WindowHost and the screens they forward events to;
 * every Window is also a WindowListener.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A drawable screen that receives key and visibility events.
 */
public interface Window extends WindowListener {
    public abstract void paint(Graphics g);

    /**
     * Returns true when the key was consumed; MainScreen tries its own back handling only after
     * its child returns false.
     */
    public abstract boolean onKeyPressed(int i);

    public abstract boolean onKeyReleased(int i);

    public abstract boolean onKeyRepeated(int i);

    public abstract int getGameAction(int code);

    public abstract void repaint();

    public abstract void repaint(int x, int y, int w, int h);

    public abstract int getHeight();

    public abstract int getWidth();

    public abstract void showNotify();

    public abstract void hideNotify();

    public abstract Canvas getCanvas();
}
