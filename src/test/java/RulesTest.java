/*
 * Tests the data rules that the screens rely on, against a single MIDlet started once for the
 * whole class. The checks cover the registries' one-instance-per-id rule and their dispatch to
 * listeners, ItemList's reading of ids, ScreenConfig's choice of layout from the screen size, and
 * the game actions of the soft keys. Records are loaded here from bytes written in the order that
 * each load method reads them, not from bundled data.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on, that need no data. */
public class RulesTest {

    /** The MIDlet makes the registries' records, as on a phone. */
    @BeforeClass
    public static void start() {
        // Every test shares the registries and the canvas made by this start, so each test picks
        // ids of its own (501, 601 to 603) and never relies on a fresh registry.
        Phone.start();
    }

    /**
     * Writes each value as four big-endian bytes, so stream(3, 601) is read back by readInt as 3,
     * then 601, which is how counts and ids are read here.
     */
    private static DataInputStream stream(int... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int value : values) {
            out.writeInt(value);
        }
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void registryKeepsOneInstancePerTypeAndIdAndDispatchesOnlyLoadedRecords() throws IOException {
        // obtain makes the record on the first call for an id and hands back that same instance on
        // later calls under the same type.
        Record highlight = CareerHighlight.TYPE.obtain(501);
        assertSame(highlight, CareerHighlight.TYPE.obtain(501));
        assertTrue(highlight instanceof CareerHighlight);
        // the same id under another type is another record
        assertTrue(SetResult.typeDescriptor.obtain(501) instanceof SetResult);
        for (int refused : new int[] {0, -1}) {
            try {
                CareerHighlight.TYPE.obtain(refused);
                fail("id " + refused + " accepted");
            } catch (IllegalArgumentException expected) {
            }
        }

        // The listener is called only for loaded records: before load the vector stays empty,
        // after load one dispatch adds one entry, and after removeListener the size stays at 1.
        Vector visited = new Vector();
        Visitor listener = (registry, record) -> visited.addElement(record);
        CareerHighlight.TYPE.addListener(listener);
        CareerHighlight.TYPE.dispatch(highlight);
        assertTrue("a record not loaded was dispatched", visited.isEmpty());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1);
        out.writeInt(2023);
        out.writeBoolean(false);
        out.writeUTF("Vienna");
        // The bytes follow the order in which this record's load reads them: two ints, a boolean,
        // then a string.
        highlight.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 0);
        CareerHighlight.TYPE.dispatch(highlight);
        assertEquals(1, visited.size());
        CareerHighlight.TYPE.removeListener(listener);
        CareerHighlight.TYPE.dispatch(highlight);
        assertEquals(1, visited.size());
    }

    @Test
    public void itemListRefusesANegativeCountAndSkipsRecordsNotLoaded() throws IOException {
        ItemList list = new ItemList(SetResult.typeDescriptor);
        try {
            list.readItems(stream(-1));
            fail("a negative count accepted");
        } catch (IOException expected) {
        }
        // The list holds three ids, but only 602 is loaded, so the enumeration yields that record
        // alone; its loaded values 6 and 4 appear in its text as (6-4).
        list.readItems(stream(3, 601, 602, 603));
        SetResult.typeDescriptor.obtain(602).load(stream(0, 6, 4, 0, 0), 0);
        Enumeration e = list.elements();
        assertTrue(e.hasMoreElements());
        assertEquals("Set (6-4)", e.nextElement().toString());
        assertFalse(e.hasMoreElements());
    }

    @Test
    public void layoutFollowsTheScreenSize() {
        // The sizes are written straight into ScreenConfig's static fields, and selectLayout
        // rewrites them: 240x400 picks the l_ prefix and leaves a height of 320, while 240x300
        // picks the m_ prefix and leaves a width of 176.
        ScreenConfig.screenWidth = 240;
        ScreenConfig.screenHeight = 400;
        ScreenConfig.selectLayout();
        assertEquals("/l_splash.png", ScreenConfig.resourcePath("splash.png"));
        assertEquals(320, ScreenConfig.screenHeight);
        assertEquals(54, ScreenConfig.getMetric(8));

        ScreenConfig.screenWidth = 240;
        ScreenConfig.screenHeight = 300;
        ScreenConfig.selectLayout();
        assertEquals("/m_splash.png", ScreenConfig.resourcePath("splash.png"));
        assertEquals(176, ScreenConfig.screenWidth);
        assertEquals(40, ScreenConfig.getMetric(8));
    }

    @Test
    public void softKeysMapTo7337And7338() {
        // Key codes -6 and -7 (the soft keys) map to game actions 7337 and 7338, while UP and FIRE
        // keep the standard Canvas actions.
        Canvas canvas = (Canvas) Phone.current();
        assertEquals(7337, canvas.getGameAction(Phone.LEFT_SOFT));
        assertEquals(7338, canvas.getGameAction(Phone.RIGHT_SOFT));
        assertEquals(Canvas.UP, canvas.getGameAction(Phone.UP));
        assertEquals(Canvas.FIRE, canvas.getGameAction(Phone.FIRE));
    }

}
