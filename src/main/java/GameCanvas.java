/*
 * Full-screen Canvas that forwards painting, visibility changes and key events to whichever Window
 * setWindow last installed, and relays window changes to its WindowListener. The constructor also
 * stores the Display in a static field and picks a device family, first from the
 * microedition.platform property and otherwise by probing for vendor classes. getGameAction uses
 * that family to map soft keys to the codes 7337 and 7338 before falling back to the standard game
 * actions.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Primary canvas for the application.
 */
public final class GameCanvas extends Canvas implements Window {
    public void setWindow(Window window) {
        this.window = window;
        repaint();
    }

    public GameCanvas(Display display, WindowListener listener) {
        this.listener = listener;
        // Starts with NullScreen's shared instance so events have a target before setWindow runs.
        this.window = NullScreen.getInstance();

        this.setFullScreenMode(true);

        // Stored before detection so the early returns below cannot skip it; getDisplay returns
        // null until a GameCanvas has been built.
        this.display = display;

        platform = PLATFORM_ANY;
        // String.valueOf turns a missing property into the text "null", so startsWith cannot
        // throw; a match returns at once and skips the class probes.
        if (String.valueOf(System.getProperty("microedition.platform")).startsWith("Motorola")) {
            platform = PLATFORM_MOTOROLA;
            return;
        } else if (String.valueOf(System.getProperty("microedition.platform")).startsWith("Siemens")) {
            platform = PLATFORM_SIEMENS;
            return;
        } else if (String.valueOf(System.getProperty("microedition.platform")).startsWith("Samsung")) {
            platform = PLATFORM_SAMSUNG;
            return;
        }

        // Probes run in the order Siemens, Motorola, Samsung and each success overwrites platform,
        // so a device exposing classes from several vendors ends up with the last match.
        try {
            Class.forName("com.siemens.mp.io.File");
            platform = PLATFORM_SIEMENS;
        } catch (Throwable t) {
        }

        // Each further Motorola class is tried only when the lookup before it fails.
        try {
            Class.forName("com.motorola.multimedia.Vibrator");
            platform = PLATFORM_MOTOROLA;
        } catch (Throwable t) {
            try {
                Class.forName("com.motorola.graphics.j3d.Effect3D");
                platform = PLATFORM_MOTOROLA;
            } catch (Throwable t1) {
                try {
                    Class.forName("com.motorola.multimedia.Lighting");
                    platform = PLATFORM_MOTOROLA;
                } catch (Throwable t2) {
                    try {
                        Class.forName("com.motorola.multimedia.FunLight");
                        platform = PLATFORM_MOTOROLA;
                    } catch (Throwable t3) {
                    }
                }
            }
        }
        try {
            Class.forName("com.samsung.util.Vibration");
            platform = PLATFORM_SAMSUNG;
        } catch (Throwable t1) {
        }
    }

    protected void sizeChanged(int w, int h) {
    }

    public void paint(Graphics g) {
        window.paint(g);
    }

    /**
     * Restores full screen mode and forwards the notification to the
     * current window.
     */
    public void showNotify() {
        this.setFullScreenMode(true);
        window.showNotify();
    }

    public void hideNotify() {
        window.hideNotify();
    }

    /**
     * The boolean telling whether the window consumed the key is dropped because Canvas key
     * callbacks return nothing.
     */
    public void keyPressed(int keyCode) {
        onKeyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
        onKeyReleased(keyCode);
    }

    public void keyRepeated(int i) {
        onKeyRepeated(i);
    }

    public void windowChanged(Window window) {
        listener.windowChanged(window);
    }

    static Display getDisplay() {
        return display;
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

    public Canvas getCanvas() {
        return this;
    }

    /**
     * Maps the device's soft keys to 7337 (left soft key) and 7338
     * (right soft key); other keys use the default game actions.
     */
    public int getGameAction(int keyCode) {
        // Each family has its own key code lists; for example -6 counts as the left soft key on
        // Samsung, Siemens and other devices but not on Motorola, where it falls through to
        // super.getGameAction.
        switch (platform) {
            case PLATFORM_SAMSUNG:
                if (keyCode == -6 ||
                    keyCode == -11 || keyCode == -202 || keyCode == -20) {
                    return 7337;
                } else if (keyCode == -7 || keyCode == -22 || keyCode == -203 || keyCode == -21) {
                    // right soft key
                    return 7338;
                }
                break;

            case PLATFORM_MOTOROLA:
                if (keyCode == -11 || keyCode == -202 || keyCode == 21 || keyCode == -21) {
                    return 7337;
                } else if (keyCode == -22 || keyCode == -203 || keyCode == 22) {
                    // right soft key
                    return 7338;
                }
                break;
            case PLATFORM_SIEMENS:
                if (keyCode == -6 ||
                    keyCode == -11 || keyCode == -202 || keyCode == -1 || keyCode == 105) {
                    return 7337;
                } else if (keyCode == -7 || keyCode == -22 || keyCode == -203 || keyCode == -4 || keyCode == 106) {
                    // right soft key
                    return 7338;
                }
                break;

            case PLATFORM_ANY:
                // other devices
                if (keyCode == -6 ||
                    keyCode == -11 || keyCode == -202 || keyCode == -21) {
                    return 7337;
                } else if (keyCode == -7 || keyCode == -22 || keyCode == -203) {
                    // right soft key
                    return 7338;
                }
                break;

            default:
                break;
        }
        return super.getGameAction(keyCode);
    }

    private final WindowListener listener;
    private Window window;

    private static Display display;

    private static int platform;
    private static final int PLATFORM_ANY = 1;
    private static final int PLATFORM_SIEMENS = 3;
    private static final int PLATFORM_MOTOROLA = 4;
    private static final int PLATFORM_SAMSUNG = 2;
}
