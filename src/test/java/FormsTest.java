/*
 * Each test opens one edit form of a single midlet, started once for the class, and types and
 * presses keys through MidletHarness. It checks the texts shown, and that the left soft key stores
 * the values while the right soft key drops them. It also checks that digits typed into date and
 * time fields are clamped to valid values.
 */
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

public class FormsTest {

    @BeforeClass
    public static void start() throws Exception {
        MidletHarness.start("memory");
    }

    @Test
    public void alertsStoreTheirSwitchesOnOkOnly() {
        MidletHarness.openEdit(2);
        assertEquals("Hour alarm|Off|Day alarm|Off|Month alarm|Off", MidletHarness.texts());
        // RIGHT turns the focused hour alarm on, two DOWNs reach the month alarm and LEFT turns it
        // on too, then the left soft key stores both.
        MidletHarness.press(MidletHarness.RIGHT, MidletHarness.DOWN, MidletHarness.DOWN, MidletHarness.LEFT, MidletHarness.LEFT_SOFT);
        MidletHarness.select(2);
        assertEquals("Hour alarm|On|Day alarm|Off|Month alarm|On", MidletHarness.texts());
        // A change left with the right soft key is not stored.
        MidletHarness.press(MidletHarness.RIGHT, MidletHarness.RIGHT_SOFT);
        MidletHarness.select(2);
        assertEquals("Hour alarm|On|Day alarm|Off|Month alarm|On", MidletHarness.texts());
        MidletHarness.press(MidletHarness.RIGHT, MidletHarness.UP, MidletHarness.FIRE, MidletHarness.LEFT_SOFT, MidletHarness.RIGHT_SOFT);
    }

    @Test
    public void startTimeClampsHourAndMinute() {
        MidletHarness.openEdit(3);
        MidletHarness.press(MidletHarness.RIGHT, MidletHarness.DOWN);
        // Hour 25 clamps to 23 and minute 75 to 59.
        MidletHarness.type("2575");
        assertEquals("Date alarm|On|Start time|23:59", MidletHarness.texts());
        MidletHarness.press(MidletHarness.LEFT, MidletHarness.LEFT);
        // Two LEFTs put the caret on the tens of minutes, so 4 overwrites the 5, and the next
        // digit, 5, overwrites the 9.
        MidletHarness.type("4");
        assertEquals("23:49", MidletHarness.text(3));
        MidletHarness.type("5");
        assertEquals("23:45", MidletHarness.text(3));
        MidletHarness.press(MidletHarness.LEFT_SOFT);
        MidletHarness.select(3);
        assertEquals("Date alarm|On|Start time|23:45", MidletHarness.texts());
        MidletHarness.press(MidletHarness.LEFT, MidletHarness.LEFT_SOFT, MidletHarness.RIGHT_SOFT);
    }

    @Test
    public void meetingDateClampsMonthAndDay() {
        MidletHarness.openEdit(1);
        // Year 2025, then month 04, then day 31, clamped to 30 for April, then hour 10; the
        // minutes stay 00.
        MidletHarness.type("2025043110");
        assertEquals("2025-04-30 10:00", MidletHarness.text(1));
        // Typing goes on to the minutes (15), then wraps to the year (2025) and the month, where
        // 13 clamps to 12; day 30 is kept.
        MidletHarness.type("15202513");
        assertEquals("2025-12-30 10:15", MidletHarness.text(1));
        MidletHarness.press(MidletHarness.LEFT_SOFT);
        MidletHarness.select(1);
        assertEquals("2025-12-30 10:15", MidletHarness.text(1));
        // OK also stores the digits of a segment that is only partly typed.
        MidletHarness.type("199");
        MidletHarness.press(MidletHarness.LEFT_SOFT);
        MidletHarness.select(1);
        assertEquals("1995-12-30 10:15", MidletHarness.text(1));
        MidletHarness.press(MidletHarness.RIGHT_SOFT, MidletHarness.RIGHT_SOFT);
    }

    @Test
    public void timeZoneStepsByAnHourAndWraps() {
        MidletHarness.openEdit(4);
        // Each UP adds an hour: twelve presses reach +12 and the thirteenth wraps to -12.
        for (int i = 0; i < 13; i++) {
            MidletHarness.press(MidletHarness.UP);
        }
        TimeZoneField field = (TimeZoneField) MidletHarness.screen().items.get(0);
        assertEquals(-12, field.getOffsetHours());
        Calendar shifted = Calendar.getInstance();
        shifted.add(Calendar.HOUR_OF_DAY, -12);
        assertEquals(String.format("Time: %tH:%<tM", shifted), field.getText());
        MidletHarness.press(MidletHarness.LEFT_SOFT);
        MidletHarness.select(4);
        assertEquals(-12, ((TimeZoneField) MidletHarness.screen().items.get(0)).getOffsetHours());
        MidletHarness.press(MidletHarness.DOWN);
        // DOWN below -12 wraps to +12.
        assertEquals(12, ((TimeZoneField) MidletHarness.screen().items.get(0)).getOffsetHours());
        MidletHarness.press(MidletHarness.RIGHT_SOFT, MidletHarness.RIGHT_SOFT);
    }
}
