/*
 * Drives each screen as a user would, from the main menu on the bundled data, and reads back the
 * text and the images that the canvas draws. Each test starts a new MIDlet on empty record stores,
 * so none depends on another. Key presses go through Phone.press, which waits for the event
 * thread. Checks use waitFor or await, because a screen can change after a key is handled. A few
 * tests also feed records in directly or point the proxy at a dead port.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.midlet.MIDletStateChangeException;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Each screen job, driven by key codes from the main menu, on the bundled data. */
public class ScreensTest {

    @After
    public void stopServer() throws InterruptedException {
        Phone.stopServer();
    }

    /** Starts the MIDlet and opens the main menu's Live Scores (UP from Latest Updates) or Players (then RIGHT). */
    private static void open(int... keys) {
        Phone.start();
        Phone.skipSplash();
        Phone.press(keys);
    }

    /** Only the digits given are drawn, among 0 to 9. */
    private static void assertDigits(String shown) {
        // Each digit image must be drawn exactly when its digit is in the string: for "013457",
        // digits 0, 1, 3, 4, 5 and 7 must be drawn and 2, 6, 8 and 9 must not.
        for (int digit = 0; digit < 10; digit++) {
            assertEquals("digit " + digit, shown.indexOf('0' + digit) >= 0, Phone.shows(digit + ".png"));
        }
    }

    @Test
    public void liveScoresShowTheDayTabsAndTheMatchesOfTheChosenDay() {
        // While no match is focused, the Live Scores screen may draw no digit image at all.
        open(Phone.UP, Phone.FIRE);
        String today = Phone.waitFor("2nd Day (Today)");
        assertTrue(today, today.contains("Lukas Brenner\nDaniel Ortega\nLukas Brenner\nTomas Novak\nDaniel Ortega\nKenji Sato\n"));
        assertDigits("");

        // UP moves the focus onto the day tabs, and LEFT then picks the 1st day, whose list has no
        // match of Lukas Brenner.
        Phone.press(Phone.UP, Phone.LEFT);
        assertFalse(Phone.waitFor("1st Day Press [4] Tomas Novak Kenji Sato").contains("Lukas"));
        Phone.press(Phone.RIGHT, Phone.RIGHT);
        Phone.waitFor("3rd Day Press [4] Tomas Novak Daniel Ortega");

        Phone.press(Phone.LEFT, Phone.DOWN, Phone.DOWN); // today again, then its first match: 7-5 3-4, 30-15
        Phone.waitFor("2nd Day (Today)");
        assertTrue(Phone.shows("livescore_set_2.png"));
        assertFalse(Phone.shows("livescore_set_3.png"));
        assertDigits("013457");
        assertTrue("the photos", Phone.shows("/pl_1.png") && Phone.shows("/pl_3.png"));
    }

    /** Loads the match as a sync would, on that day, between players 1 and 3, with statistics 1. */
    private static void moveMatch(int id, int day) throws IOException {
        // The day is written first, then the remaining fields, in the order that MatchRecord.load
        // reads them; dispatch comes after load because a record that is not loaded reaches no
        // listener.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(day);
        out.writeInt(0);
        out.writeBoolean(false);
        out.writeUTF("");
        out.writeLong(0);
        out.writeUTF("");
        for (int value : new int[] {1, 0, 3, 0, 0, 0, -2, -2, -2, -2, 0, 1, 1}) {
            out.writeInt(value);
        }
        Record match = MatchRecord.registry.obtain(id);
        match.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 0);
        MatchRecord.registry.dispatch(match);
    }

    @Test
    public void aMatchThatASyncBringsToTheFocusedListOfAnEmptyDayIsNotSelected() throws IOException {
        open(Phone.UP, Phone.FIRE);
        // Moving match 4 to day 1 leaves the 3rd day empty before its list gets the focus; moving
        // it back to day 3 fills the focused list through the dispatch.
        moveMatch(4, 1); // the 3rd day's only match
        Phone.press(Phone.UP, Phone.RIGHT, Phone.DOWN, Phone.DOWN); // the 3rd day, then its empty list
        Phone.waitFor("3rd Day");
        moveMatch(4, 3);
        Phone.waitFor("Lukas Brenner");
        // pressOnCanvas runs the handlers on the event thread, so an exception from them fails the
        // test; after this FIRE no statistics screen may open.
        Phone.pressOnCanvas(Phone.FIRE); // opens nothing
        Phone.pressOnCanvas(Phone.UP); // leaves the list
        Phone.await("the update button", () -> Phone.shows("btn_update_on.png"));
        assertFalse(Phone.screen().contains("Aces"));
    }

    @Test
    public void aMatchWithStatisticsOpensThemAndTheRightSoftKeyGoesBack() {
        // The second FIRE opens the focused match's statistics, and the row labels must appear in
        // this order.
        open(Phone.UP, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        Phone.waitFor("Aces 7 4 Double Faults 1st Serve % 1st Serve pts won 2nd Serve pts won Break pts saved"
                + " Service games played 1st return pts won 2nd return pts won Break pts won Return games played"
                + " Total service pts won Total return pts won Total pts won");
        assertTrue("the photos", Phone.shows("/pl_1.png") && Phone.shows("/pl_3.png"));
        // After two DOWNs, the values 2 and 3 are drawn after Double Faults, and Aces' values no
        // longer are.
        Phone.press(Phone.DOWN, Phone.DOWN);
        Phone.waitFor("Aces Double Faults 2 3 1st Serve %");

        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(Phone.waitFor("Lukas Brenner Daniel Ortega").contains("Aces"));
    }

    @Test
    public void playersMoveWithLeftAndRight() {
        open(Phone.UP, Phone.RIGHT, Phone.FIRE);
        Phone.waitFor("PLAYER PROFILE Lukas Brenner");
        assertTrue(Phone.shows("/pl_1.png"));
        // Each move runs on a timer thread; the count taken before the moves must be reached again
        // at the end.
        long timers = Phone.timers();
        for (String next : new String[] {"Tomas Novak", "Daniel Ortega", "Kenji Sato"}) {
            Phone.press(Phone.RIGHT);
            Phone.waitFor("PLAYER PROFILE " + next);
        }
        // A RIGHT on the last player must not move; the pause lets any move end, so the LEFT leads
        // to the third player and not to the fourth.
        Phone.press(Phone.RIGHT); // the last one stays
        Phone.sleep(400);
        Phone.press(Phone.LEFT);
        Phone.waitFor("PLAYER PROFILE Daniel Ortega");
        Phone.await("each move's timer to end", () -> Phone.timers() == timers);
    }

    @Test
    public void aPlayersProfileShowsTheBioAndTheCareerHighlights() {
        open(Phone.UP, Phone.RIGHT, Phone.FIRE, Phone.FIRE);
        Phone.waitFor("Lukas Brenner PLAYER BIO Residence Vienna, Austria Date of Birth 14 March 1996"
                + " Birthplace Linz, Austria Height 1.88 m Weight 82 kg Plays Right-handed Status Seed 1");
        assertTrue("the photo and the flag", Phone.shows("/pl_1.png") && Phone.shows("/flag_aut.png"));
        Phone.press(Phone.RIGHT);
        Phone.waitFor("Lukas Brenner CAREER HIGHLIGHTS SINGLES Winner (1) 2023 Vienna Finalist (1) 2024 Rotterdam"
                + " DOUBLES Winner (1) 2022 Halle");
    }

    @Test
    public void theRightSoftKeyWalksBackAndTheLeftOneExits() {
        open(Phone.UP, Phone.RIGHT, Phone.FIRE, Phone.FIRE);
        Phone.waitFor("PLAYER BIO");
        // The back image is drawn on the sub-screens only; once the main menu is shown again it
        // must be gone.
        assertTrue(Phone.shows("back.png"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("PLAYER PROFILE Lukas Brenner");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.await("the main menu", () -> Phone.shows("r_home_bkg.png"));
        assertFalse(Phone.shows("back.png"));

        Phone.press(Phone.LEFT_SOFT);
        // With no download running, the left soft key ends the MIDlet without a question.
        Phone.await("the exit", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MobileEvent));
    }

    @Test
    public void withTheServerDownTheDownloadFailsAndWhileItsBannerStaysExitAsksAndDestroyRefuses() throws Exception {
        Phone.startServer(6);
        // Stopping the server right after it starts leaves the proxy properties pointing at a
        // closed port, so the download started by FIRE must fail.
        Phone.stopServer(); // the proxy setting still points at its port
        MobileEvent midlet = Phone.start();
        Phone.skipSplash();
        Phone.press(Phone.FIRE);
        Phone.await("the failed banner", () -> Phone.shows("dl_failed.png"));
        try {
            // While the failed banner is shown, an unconditional destroy must still be refused
            // with MIDletStateChangeException.
            midlet.destroyApp(true);
            fail("destroyed during a download");
        } catch (MIDletStateChangeException expected) {
        }
        // The left soft key shows an Alert with the question instead of exiting, and the MIDlet
        // stays current.
        Phone.press(Phone.LEFT_SOFT);
        Phone.await("the question", () -> Phone.current() instanceof Alert);
        assertEquals("Updates are still downloading, are you sure?", ((Alert) Phone.current()).getString());
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof MobileEvent);
    }

    @Test
    public void a240x320ScreenUsesTheLargeLayoutWithAllItsImages() {
        // The extra arguments give MicroEmulator a 240x320 screen, which selects the l_ images
        // from the start.
        Phone.start("--resizableDevice", "240", "320");
        assertEquals("/l_splash.png", ScreenConfig.resourcePath("splash.png"));
        Phone.skipSplash();
        // Each paint fails the test if an image was drawn as the 1x1 placeholder, so walking
        // through every screen checks every image of the large layout.
        Phone.await("the main menu", () -> Phone.shows("r_home_bkg.png")); // each screen checks its images
        Phone.press(Phone.UP, Phone.FIRE, Phone.DOWN);
        Phone.waitFor("2nd Day");
        Phone.press(Phone.FIRE);
        Phone.waitFor("Aces");
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT, Phone.RIGHT, Phone.FIRE);
        Phone.waitFor("PLAYER PROFILE");
        Phone.press(Phone.FIRE);
        Phone.waitFor("PLAYER BIO");
        Phone.press(Phone.RIGHT);
        Phone.waitFor("CAREER HIGHLIGHTS");
    }
}
