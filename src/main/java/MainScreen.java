/*
 * Top-level screen that hosts a ViewPort list above a soft key bar. The list first shows the
 * MainMenuScreen; updateWindow pushes further screens and shows the back icon, while the right
 * soft key pops back to the menu and hides it. The left soft key exits at once or, while
 * menu.downloadState is nonzero, asks for confirmation through an Alert whose commands come back
 * to commandAction.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Main screen hosting the menu list and the soft key bar.
 */
public final class MainScreen extends WindowHost implements CommandListener {
    public static final CachedImage gradientBg = new CachedImage(ScreenConfig.resourcePath("r_bkg_grad.png"));
    public static final CachedImage selectorImg = new CachedImage(ScreenConfig.resourcePath("r_selector.png"));
    public static final CachedImage updateOnImg = new CachedImage(ScreenConfig.resourcePath("btn_update_on.png"));
    public static final CachedImage updateOffImg = new CachedImage(ScreenConfig.resourcePath("btn_update_off.png"));

    private final CachedImage softkeyBg;
    private CachedImage exitImg;
    private CachedImage backImg;
    private int softkeyHeight;
    private boolean backVisible = false;
    private final ViewPort list;
    public final MainMenuScreen menu;
    public static MIDlet midlet;

    /**
     * Repaints only when the back icon is newly appearing, so the soft key bar is redrawn with it.
     */
    public final void updateWindow(Window window) {
        if (!backVisible) {
            repaint();
        }
        backVisible = true;
        list.pushScreen(window);
    }

    public MainScreen(Tournament game, DataLoader controller, MIDlet midlet, Window window) {
        super(window);
        MainScreen.midlet = midlet;
        this.backVisible = false;
        softkeyBg = new CachedImage(ScreenConfig.resourcePath("main_softkey_bkg.png"));
        // CachedImage.getHeight loads the image on first use, so the bar height is known before
        // the list is sized from it.
        softkeyHeight = softkeyBg.getHeight();
        backImg = new CachedImage(ScreenConfig.resourcePath("back.png"));
        exitImg = new CachedImage(ScreenConfig.resourcePath("exit.png"));
        list = new ViewPort(0, 0, getWidth(), getHeight() - softkeyHeight, window);
        // Order matters: the menu needs the list, the list then shows the menu, and only then does
        // this host take the list as its child.
        menu = new MainMenuScreen(game, controller, this, list);
        list.setWindow(menu);
        setWindow(list);
    }

    public final void showNotify() {
        super.showNotify();
        // Acquire here and release in hideNotify must stay paired, because CachedImage drops its
        // hard reference when the count returns to zero and the image may then be reclaimed.
        softkeyBg.acquire();
        exitImg.acquire();
        backImg.acquire();
    }

    public final void hideNotify() {
        super.hideNotify();
        softkeyBg.release();
        exitImg.release();
        backImg.release();
    }

    public final ViewPort getList() {
        return list;
    }

    protected final void onTick(int dt, int t) {
    }

    public final boolean onKeyRepeated(int keyCode) {
        return onKeyPressed(keyCode);
    }

    public final boolean onKeyPressed(int keyCode) {
        // 7337: left soft key (exit)
        if (getGameAction(keyCode) == 7337) {
            if (menu.downloadState == 0) {
                midlet.notifyDestroyed();
            } else {
                Alert alert = new Alert("Exit", "Updates are still downloading, are you sure?", null, AlertType.WARNING);
                alert.addCommand(new Command("Yes", Command.OK, 0));
                alert.addCommand(new Command("No", Command.CANCEL, 0));
                alert.setCommandListener(this);
                Display.getDisplay(midlet).setCurrent(alert);
            }
            return true;
        }

        // 7338: right soft key (back to the menu)
        if (!super.onKeyPressed(keyCode) &&
            getGameAction(keyCode) == 7338 &&
            list.getWindow() != menu &&
            list.popScreen() == menu) {
            backVisible = false;
            repaint();
        }
        return false;
    }

    public final void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.OK) {
            midlet.notifyDestroyed();
        }
        // Both answers return the display to the canvas; OK has already called notifyDestroyed
        // before this.
        Display.getDisplay(midlet).setCurrent(getCanvas());
    }

    public final void paint(Graphics g) {
        super.paint(g);
        g.drawImage(softkeyBg.getImage(), 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
        g.drawImage(exitImg.getImage(), ScreenConfig.getMetric(1), getHeight() - ScreenConfig.getMetric(0), Graphics.LEFT | Graphics.BOTTOM);
        if (backVisible) {
            g.drawImage(backImg.getImage(), getWidth() - ScreenConfig.getMetric(1), getHeight() - ScreenConfig.getMetric(0), Graphics.RIGHT | Graphics.BOTTOM);
        }
    }
}
