import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs MobileEvent on MicroEmulator's headless runtime and drives it as a user would. */
final class Phone {

    /**
     * Key codes given to the display. RulesTest checks how the canvas maps each to a game action.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static Process server;

    /** Starts the MIDlet on a new phone (new record stores), with MicroEmulator's extra arguments. */
    static MobileEvent start(String... arguments) {
        // The registries are emptied first, so no record from an earlier test is found again.
        forgetRecords();
        // Two more slots: the class-loader option first, then the caller's arguments, then the
        // MIDlet class. start("--resizableDevice", "240", "320") passes five.
        String[] args = new String[arguments.length + 2];
        args[0] = "--usesystemclassloader";
        System.arraycopy(arguments, 0, args, 1, arguments.length);
        args[args.length - 1] = "MobileEvent";
        Headless.main(args);
        return awaitCanvas();
    }

    /** Starts the MIDlet again on the same record stores, as a new VM would: the records in memory are gone. */
    static MobileEvent restart() {
        forgetRecords();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return awaitCanvas();
    }

    /** The MIDlet's records live in static fields, which a new VM would not have. */
    private static void forgetRecords() {
        ObjectRegistry.getInstances().clear();
        RecordResource.getPendingList().removeAllElements();
        DataLoader.loaded = false;
    }

    private static MobileEvent awaitCanvas() {
        // The MIDlet alone is not enough: keys go to the current canvas, so the canvas must be
        // shown too.
        await("the MIDlet's canvas", () -> MIDletBridge.getCurrentMIDlet() instanceof MobileEvent && current() instanceof Canvas);
        return (MobileEvent) MIDletBridge.getCurrentMIDlet();
    }

    /** Leaves the splash screen once the bundled data is loaded. */
    static void skipSplash() {
        await("the bundled data", () -> DataLoader.loaded);
        press(FIRE);
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Presses and releases each key, then waits until the events are handled. */
    static void press(int... keys) {
        for (int key : keys) {
            DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
            display.keyPressed(key);
            display.keyReleased(key);
            // Waiting for an empty run on the event thread keeps the next key from being sent
            // before this one is handled.
            onEventThread(() -> { });
        }
    }

    /** The text that the current canvas draws, one string a line. */
    static String screen() {
        return paint().text.toString();
    }

    /**
     * Whether the current canvas draws the image of that name (in the screen's layout, or from the jar's root
     * when it starts with "/"), scaled or not: each placeholder has a colour of its own.
     */
    static boolean shows(String image) {
        // Only the top-left pixel is compared, so two images that share that colour can't be told
        // apart.
        int colour = colour(new CachedImage(image.startsWith("/") ? image : ScreenConfig.resourcePath(image)).getImage());
        for (Image drawn : paint().images) {
            if (colour(drawn) == colour) {
                return true;
            }
        }
        return false;
    }

    private static int colour(Image image) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        return pixel[0];
    }

    private static Recorder paint() {
        Recorder recorder = new Recorder();
        // Painted on the event thread, where the MIDlet's own painting runs. Any 1x1 image drawn
        // fails the test.
        onEventThread(() -> ((GameCanvas) current()).paint(recorder));
        assertTrue("an image failed to load", recorder.allImagesLoaded);
        return recorder;
    }

    /** Waits until the condition holds. */
    static void await(String what, BooleanSupplier condition) {
        // 1000 tries, 10 ms apart: about ten seconds before the test fails.
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        fail("waited in vain for " + what);
    }

    /** Waits until the screen shows the text, all white space read as one space, and returns the screen. */
    static String waitFor(String text) {
        String screen = "";
        // 200 tries, 50 ms apart: about ten seconds. A screen that is not a Canvas is never
        // painted.
        for (int i = 0; i < 200; i++) {
            // Strings are kept one per line, so "Lukas Brenner\nDaniel Ortega" matches "Lukas
            // Brenner Daniel Ortega".
            if (current() instanceof Canvas
                    && (screen = screen()).replaceAll("\\s+", " ").contains(text.replaceAll("\\s+", " "))) {
                return screen;
            }
            sleep(50);
        }
        throw new AssertionError("\"" + text + "\" not shown in:\n" + screen);
    }

    /** Starts the update server's stand-in on a free loopback port and points the proxy setting at it. */
    static void startServer(int latestVersion) throws IOException {
        int port;
        // Binding port 0 finds a free port, which is free again once this socket closes, before
        // the server process binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the server from its source file with the java of the running JDK.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/UpdateServer.java", String.valueOf(port), String.valueOf(latestVersion)).inheritIO().start();
        // With the proxy set, every HTTP request of the MIDlet reaches this port, whatever host it
        // names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // Returns once the port accepts a connection, so the MIDlet never meets a server that is
        // not yet listening.
        await("the stand-in", () -> {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                return true;
            } catch (IOException notYet) {
                return false;
            }
        });
    }

    static void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            // Waiting for the process to end frees the port before the next test.
            server.waitFor();
            server = null;
        }
    }

    /**
     * Runs the work on the MIDlet's event thread and waits for it, unless the MIDlet has gone meanwhile;
     * what the work throws is thrown here.
     */
    static void onEventThread(Runnable work) {
        // The MIDlet is noted before the call. If it changes meanwhile, as on exit, the wait ends
        // instead of timing out.
        Object midlet = MIDletBridge.getCurrentMIDlet();
        CountDownLatch done = new CountDownLatch(1);
        RuntimeException[] thrown = new RuntimeException[1];
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
            try {
                work.run();
            } catch (RuntimeException e) {
                // Only RuntimeExceptions are passed back; an Error in the work is not caught here.
                thrown[0] = e;
            } finally {
                done.countDown();
            }
        });
        await("the event thread", () -> done.getCount() == 0 || MIDletBridge.getCurrentMIDlet() != midlet);
        if (thrown[0] != null) {
            throw thrown[0];
        }
    }

    /** Presses and releases the key on the canvas itself, so that what its handler throws is thrown here. */
    static void pressOnCanvas(int key) {
        onEventThread(() -> {
            ((GameCanvas) current()).keyPressed(key);
            ((GameCanvas) current()).keyReleased(key);
        });
    }

    /** The timer threads alive. */
    static long timers() {
        // java.util.Timer names its threads "Timer-" plus a number, so this counts the timers'
        // threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A Graphics that keeps the strings drawn, and notes an image that failed to load (CachedImage's 1x1 stand-in). */
    static final class Recorder extends Graphics {
        final StringBuilder text = new StringBuilder();
        final List<Image> images = new ArrayList<>();
        boolean allImagesLoaded = true;
        /**
         * Nothing is really drawn. Only strings, images and the state the canvas reads back are
         * kept.
         */
        private int clipX, clipY, clipWidth = 1000, clipHeight = 1000, color;
        private Font font = Font.getDefaultFont();

        public void drawString(String s, int x, int y, int anchor) {
            text.append(s).append('\n');
        }

        public void drawSubstring(String s, int offset, int length, int x, int y, int anchor) {
            drawString(s.substring(offset, offset + length), x, y, anchor);
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            images.add(image);
            // An image no bigger than 1x1 marks a failed load. Once false, the flag stays false
            // for this paint.
            allImagesLoaded &= image.getWidth() > 1 || image.getHeight() > 1;
        }

        public void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
            drawImage(image, x, y, anchor);
        }

        public void setClip(int x, int y, int width, int height) {
            clipX = x;
            clipY = y;
            clipWidth = width;
            clipHeight = height;
        }

        public int getClipX() {
            return clipX;
        }

        public int getClipY() {
            return clipY;
        }

        public int getClipWidth() {
            return clipWidth;
        }

        public int getClipHeight() {
            return clipHeight;
        }

        public void fillRect(int x, int y, int width, int height) {
        }

        public void setColor(int rgb) {
            color = rgb;
        }

        public int getColor() {
            return color;
        }

        public void setFont(Font font) {
            this.font = font;
        }

        public Font getFont() {
            return font;
        }
    }
}
