import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/** The start, and the data that comes from the update server's stand-in. */
public class UpdatesTest {

    @After
    public void stopServer() throws InterruptedException {
        Phone.stopServer();
    }

    /** Starts the stand-in and the MIDlet, and presses FIRE on "Latest Updates", the button selected at the start. */
    private static void startAndDownload(int latestVersion) throws Exception {
        Phone.startServer(latestVersion);
        Phone.start();
        Phone.skipSplash();
        Phone.press(Phone.FIRE);
    }

    @Test
    public void startShowsTheSplashThenTheMenuWithTheBundledAds() throws Exception {
        // While the splash screen is shown and nothing is downloading, destroyApp(true) must
        // return normally, unlike during a download.
        Phone.start().destroyApp(true); // during the splash, with nothing downloading: it may go
        Phone.await("the bundled data", () -> DataLoader.loaded);
        // Even after the data has loaded, the splash must still be shown 300 ms later: only FIRE
        // leaves it.
        Phone.sleep(300);
        assertTrue("the splash screen ended early", Phone.shows("splash.png"));
        Phone.press(Phone.FIRE);
        String[] ads = {"Official shop: 10% off with the code MEG", "Final day tickets are on sale now"};
        // Either ad may be shown first, so the first screen with any white space decides which one
        // is expected; RIGHT must then show the other.
        int first = Phone.waitFor(" ").replace('\n', ' ').contains(ads[0]) ? 0 : 1;
        Phone.waitFor(ads[first]);
        Phone.press(Phone.RIGHT);
        Phone.waitFor(ads[1 - first]);
    }

    @Test
    public void latestUpdatesStoresTheNewPhotoAndBringsTheNewPlayer() throws Exception {
        startAndDownload(6);
        Phone.await("the start banner", () -> Phone.shows("dl_start.png"));
        Phone.await("the complete banner", () -> Phone.shows("dl_complete.png"));

        // Record 1 of store r0 starts with the resource id as two big-endian bytes, 0x00 0x0F
        // giving 15, followed by the bytes of the served file.
        RecordStore photos = RecordStore.openRecordStore("r0", false);
        byte[] record = photos.getRecord(1);
        photos.closeRecordStore();
        assertEquals("the resource's id", 15, ((record[0] & 0xff) << 8) | (record[1] & 0xff));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/resources/pl_5.png")), Arrays.copyOfRange(record, 2, record.length));

        // The keys are pressed only once the complete banner is gone; then five RIGHT moves must
        // pass through all the players, ending at the new one.
        Phone.await("the banner to go", () -> !Phone.shows("dl_complete.png"));
        Phone.press(Phone.UP, Phone.RIGHT, Phone.FIRE);
        for (String player : new String[] {"Lukas Brenner", "Tomas Novak", "Daniel Ortega", "Kenji Sato", "Carlos Medina"}) {
            Phone.waitFor(player);
            Phone.press(Phone.RIGHT);
        }
    }

    @Test
    public void aHigherVersionOnTheServerAsksToDownloadIt() throws Exception {
        startAndDownload(7);
        Phone.await("the prompt", () -> Phone.current() instanceof Alert);
        assertEquals("An new version is available, download it now?", ((Alert) Phone.current()).getString());
    }

    @Test
    public void key4RefreshesTheLiveScores() throws Exception {
        Phone.startServer(6);
        Phone.start();
        Phone.skipSplash();
        Phone.press(Phone.UP, Phone.FIRE, Phone.DOWN); // today's first match, 30-15 in the bundled data
        Phone.waitFor("Lukas Brenner");
        assertFalse(Phone.shows("a.png"));
        // The char '4' widens to key code 52, the 4 key, which refreshes the scores; a.png only
        // appears once the server's data has arrived.
        Phone.press('4');
        Phone.await("the advantage from the server", () -> Phone.shows("a.png"));
        Phone.waitFor("Press [4]");

        // the refresh brought the new player too, but not his photo: the players' list leaves him out
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT, Phone.FIRE);
        for (String player : new String[] {"Lukas Brenner", "Tomas Novak", "Daniel Ortega", "Kenji Sato"}) {
            Phone.waitFor(player);
            Phone.press(Phone.RIGHT);
        }
        // After the fourth player a RIGHT must not move, so the player shown after the pause is
        // still Kenji Sato.
        Phone.sleep(400);
        Phone.waitFor("Kenji Sato");
    }

    @Test
    public void theUpdateButtonStartsOneRefreshAtATime() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
            Phone.start();
            Phone.skipSplash();
            Phone.press(Phone.UP, Phone.FIRE, Phone.FIRE); // Live Scores, then its update button
            // accept returns once the first refresh has connected; its answer is held back, so the
            // refresh is still running when FIRE is pressed again.
            Socket first = server.accept(); // the refresh waits for its answer
            Phone.press(Phone.FIRE);
            Phone.waitFor("UPDATING SCORES");
            first.getOutputStream().write("HTTP/1.1 503 Busy\r\nContent-Length: 0\r\n\r\n".getBytes());
            first.close();
            // After the 503 answer, no further connection may arrive within one second; the
            // timeout is the expected result.
            server.setSoTimeout(1000);
            try {
                server.accept().close();
                fail("a second refresh");
            } catch (SocketTimeoutException expected) {
            }
            Phone.waitFor("Press [4]");
        }
    }

    @Test
    public void aRestartReloadsTheSyncedDataFromTheRecordStores() throws Exception {
        startAndDownload(6);
        Phone.await("the complete banner", () -> Phone.shows("dl_complete.png"));
        // With the server stopped, the players that the restart shows can only come from the
        // record stores written by the sync.
        Phone.stopServer();

        Phone.restart();
        Phone.skipSplash();
        Phone.press(Phone.UP, Phone.RIGHT, Phone.FIRE);
        Phone.waitFor("Lukas Brenner");
        // Without waitFor between moves, the pause lets each move end before the next RIGHT, so
        // four moves reach the fifth player.
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.RIGHT);
            Phone.sleep(400);
        }
        Phone.waitFor("Carlos Medina");
    }
}
