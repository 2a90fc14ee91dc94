/*
 * MIDlet entry point. startApp builds the GameCanvas, records the screen size in ScreenConfig and
 * shows a SplashScreen inside a root ViewPort; when windowChanged arrives, the root's window is
 * replaced by a MainScreen for the current Tournament. newInstance, part of the Factory handed to
 * the DataLoader, maps numeric ids to fresh record objects.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Main MIDlet class.
 */
public class MobileEvent extends MIDlet implements WindowListener, Factory, CommandListener {
    /**
     * Callback invoked when the game screen changes.
     */
    public void windowChanged(Window window) {
        // A new Tournament lookup and a new MainScreen are made on every call and installed as the
        // root's window.
        game = (Tournament) Tournament.TYPE.obtain(2);
        mainScreen = new MainScreen(game, controller, this, root);
        root.setWindow(mainScreen);
    }

    public void commandAction(Command c, Displayable d) {
        try {
            if (c.getCommandType() == Command.OK) {
                // Under MIDP a true result means the request can only proceed after the MIDlet
                // exits, so only then is notifyDestroyed called.
                if (platformRequest("http://www.app-vendor.example/resources/meg_main.jar")) {
                    notifyDestroyed();
                }
            }
        } catch (ConnectionNotFoundException e) {
            Display.getDisplay(this).setCurrent(new Alert("Mobile Event", e.toString(), null, AlertType.ERROR), canvas);
            return;
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    /**
     * Sets up the canvas and shows the splash screen on first start.
     */
    public void startApp() {
        // startApp can run again after a pause; the null check keeps the canvas and screens from
        // being rebuilt.
        if (root == null) {
            Display display = Display.getDisplay(this);
            canvas = new GameCanvas(display, this);

            // Screen size must be recorded before selectLayout and before the root ViewPort is
            // sized from it.
            ScreenConfig.screenWidth = canvas.getWidth();
            ScreenConfig.screenHeight = canvas.getHeight();
            ScreenConfig.selectLayout();

            root = new ViewPort(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight, canvas);
            getAppProperty("MIDlet-Version");
            root.pushScreen(new SplashScreen(controller, root));
            canvas.setWindow(root);

            display.setCurrent(canvas);
        }
    }

    /**
     * Pauses the application.
     */
    public void pauseApp() {
    }

    /**
     * Refuses to be destroyed while updates are still downloading.
     */
    public void destroyApp(boolean cond) throws MIDletStateChangeException {
        // Refuses destruction by throwing while the menu reports a download in progress; before
        // the main screen exists nothing blocks it.
        if (mainScreen != null && mainScreen.menu.downloadState != 0) {
            throw new MIDletStateChangeException();
        }
    }

    private final DataLoader controller = new DataLoader(Tournament.allTypes(), this);
    private GameCanvas canvas;
    private ViewPort root;
    private MainScreen mainScreen;
    private Tournament game;

    /**
     * Creates new instances of persistable objects when requested by the
     * data loader.
     */
    public Record newInstance(int id) {
        // Ids 0 to 7 each create one record class; any other id yields null.
        switch (id) {
            case 0:
                return new RecordResource();
            case 1:
                return new Tournament();
            case 2:
                return new Player();
            case 3:
                return new CareerHighlight();
            case 4:
                return new MatchRecord();
            case 5:
                return new SetResult();
            case 6:
                return new SeasonStats();
            case 7:
                return new AdItem();
        }
        return null;
    }
}
