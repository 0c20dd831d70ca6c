/*
 * Checks that settings entered through every entry of the edit menu survive an exit and a second
 * start on a record store kept in files. The first run sets both names, two alarms, a start time,
 * the meeting time, the time zone and German, then exits through the main menu; the second run
 * reads each screen back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.nio.file.Files;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PersistenceTest {

    @Test
    public void exitSavesWhatTheNextStartShows() throws Exception {
        // The file record store lives under user.home; a fresh one makes this the first start.
        System.setProperty("user.home", Files.createTempDirectory("lovetimer").toString());
        MidletHarness.start("file");
        MidletHarness.openEdit(0);
        MidletHarness.type("2#3");
        MidletHarness.press(MidletHarness.DOWN);
        MidletHarness.type("4");
        MidletHarness.press(MidletHarness.LEFT_SOFT);
        MidletHarness.select(2);
        // DOWN then RIGHT switches on the second alarm, the day alarm in the checks below.
        MidletHarness.press(MidletHarness.DOWN, MidletHarness.RIGHT, MidletHarness.LEFT_SOFT);
        MidletHarness.select(3);
        MidletHarness.press(MidletHarness.RIGHT, MidletHarness.DOWN);
        MidletHarness.type("0730");
        MidletHarness.press(MidletHarness.LEFT_SOFT);
        MidletHarness.select(1);
        // The twelve digits follow the YYYYMMDDhhmm order that the harness's digits() produces.
        MidletHarness.type("201402140930");
        MidletHarness.press(MidletHarness.LEFT_SOFT);
        MidletHarness.select(4);
        // Two DOWN presses set the offset that reads as -2 hours after the restart.
        MidletHarness.press(MidletHarness.DOWN, MidletHarness.DOWN, MidletHarness.LEFT_SOFT);
        MidletHarness.select(5);
        MidletHarness.select(1);
        MidletHarness.press(MidletHarness.RIGHT_SOFT);
        // Main menu entry 3, Exit, ends the MIDlet, so the bridge no longer reports it as the
        // current one.
        MidletHarness.select(3);
        MIDlet first = MidletHarness.midlet;
        assertNotSame(first, MIDletBridge.getCurrentMIDlet());

        // A phone starts the MIDlet in a new VM; here the classes stay loaded, so the shared
        // canvas of the first run is dropped as a new VM would not have it.
        GameCanvas.instance = null;
        MidletHarness.start("file");
        assertNotSame(first, MidletHarness.midlet);
        // The new run opens on the main menu in German, as the stored language asks.
        assertEquals("Statistik|Bearbeiten|Über|Beenden", MidletHarness.texts());
        MidletHarness.openEdit(0);
        assertEquals("Erster Name|ad|Zweiter Name|g", MidletHarness.texts());
        MidletHarness.press(MidletHarness.LEFT_SOFT);
        MidletHarness.select(2);
        assertEquals("Stundenalarm|Aus|Tagesalarm|An|Monatsalarm|Aus", MidletHarness.texts());
        MidletHarness.press(MidletHarness.RIGHT_SOFT);
        MidletHarness.select(3);
        assertEquals("Datumsalarm|An|Startzeit|07:30", MidletHarness.texts());
        MidletHarness.press(MidletHarness.RIGHT_SOFT);
        MidletHarness.select(1);
        assertEquals("2014-02-14 09:30", MidletHarness.text(1));
        MidletHarness.press(MidletHarness.RIGHT_SOFT);
        MidletHarness.select(4);
        assertEquals(-2, ((TimeZoneField) MidletHarness.screen().items.get(0)).getOffsetHours());
    }
}
