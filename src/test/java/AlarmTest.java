/*
 * Drives the midlet through MidletHarness until an alarm falls due. It then checks that the
 * statistics screen shows an analog clock while the player runs, that the left soft key stops the
 * player and leaves the clock shown, and that a second press returns to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class AlarmTest {

    @BeforeClass
    public static void start() throws Exception {
        MidletHarness.start("memory");
    }

    private static Player player() throws Exception {
        // Reads the midlet's private player field by reflection; null means no player is held.
        Field field = LoveTimerMidlet.class.getDeclaredField("player");
        field.setAccessible(true);
        return (Player) field.get(MidletHarness.midlet);
    }

    @Test
    public void aDueAlarmPlaysTheTuneOnTheStatisticsUntilASoftKey() throws Exception {
        MidletHarness.select(0);
        MidletHarness.press(MidletHarness.RIGHT_SOFT);
        MidletHarness.openEdit(2);
        MidletHarness.press(MidletHarness.RIGHT, MidletHarness.LEFT_SOFT, MidletHarness.RIGHT_SOFT);
        // The daily alarm falls at the meeting's time of day, an hour from now; an hour's
        // time-zone shift makes it due within this minute, when whole days have passed.
        if (java.time.LocalTime.now().getSecond() > 45) {
            // Sleeping sixteen seconds from past second 45 lands early in the next minute; for
            // example, second 50 becomes second 6.
            Thread.sleep(16000);
        }
        // The stored meeting lies one whole day back, but an hour later in the day than now.
        MidletHarness.storeMeetingTime(System.currentTimeMillis() + 60 * 60000L - 24 * 60 * 60000L);
        MidletHarness.openEdit(4);
        MidletHarness.press(MidletHarness.UP, MidletHarness.LEFT_SOFT);
        assertTrue(MidletHarness.waitFor(() -> MidletHarness.screen().items.size() == 14));
        assertTrue(MidletHarness.screen().items.get(1) instanceof AnalogClock);
        assertEquals(Player.STARTED, player().getState());

        MidletHarness.press(MidletHarness.LEFT_SOFT);
        assertNull(player());
        assertTrue(MidletHarness.screen().items.get(1) instanceof AnalogClock);
        MidletHarness.press(MidletHarness.LEFT_SOFT);
        assertEquals("Statistics|Edit|About|Exit", MidletHarness.texts());
    }
}
