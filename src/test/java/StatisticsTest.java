/*
 * Checks the statistics screen's counts, unit labels and alarm colours against meeting times
 * stored through the date form, on one MIDlet with an in-memory store. Each test stores a time
 * relative to now, opens main menu entry 0 and waits for the screen to update before reading it:
 * item 2 holds seconds, then items 4 to 13 hold number and unit pairs for minutes, hours, days,
 * months and years.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class StatisticsTest {
    private static final long MINUTE = 60000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    @BeforeClass
    public static void start() throws Exception {
        MidletHarness.start("memory");
    }

    @Test
    public void countsTheTimeSinceTheMeetingAndMovesOnEachSecond() throws Exception {
        // The meeting is stored to the minute, so the count is read within the minute it is set in.
        if (java.time.LocalTime.now().getSecond() > 50) {
            // Ten seconds carry the clock past the minute boundary first.
            Thread.sleep(10000);
        }
        // One day, two hours and three minutes back, which the check below reads as 3 minutes, 2
        // hours and 1 day.
        MidletHarness.storeMeetingTime(System.currentTimeMillis() - DAY - 2 * HOUR - 3 * MINUTE);
        MidletHarness.select(0);
        final CanvasHost screen = MidletHarness.screen();
        assertTrue(MidletHarness.waitFor(() -> "day".equals(MidletHarness.text(9))));
        // The pattern strips the names, the clock shown as an asterisk and the seconds pair, since
        // the seconds move while the test runs.
        assertEquals("3|minutes|2|hours|1|day|0|months|0|years", MidletHarness.texts().replaceFirst("^.*?\\|\\*\\|\\d+\\|seconds\\|", ""));
        // The nonzero day count has a positive contentTop; the zero month count stays at 0.
        assertTrue(screen.items.get(8).contentTop > 0);
        assertEquals(0, screen.items.get(10).contentTop);
        final String seconds = MidletHarness.text(2);
        assertTrue(MidletHarness.waitFor(() -> !seconds.equals(MidletHarness.text(2))));
        MidletHarness.press(MidletHarness.RIGHT_SOFT);

        MidletHarness.storeMeetingTime(System.currentTimeMillis() + HOUR);
        MidletHarness.select(0);
        Thread.sleep(1500);
        assertEquals(0, MidletHarness.screen().items.get(2).contentTop);
        MidletHarness.press(MidletHarness.RIGHT_SOFT);
    }

    @Test
    public void aMeetingOnTheThirtyFirstCountsItsDaysFromTheLastDayOfAShorterMonth() throws Exception {
        // The borrowed month is the one before this one; a day 31 meeting shows when it is short.
        LocalDate meeting = LocalDate.now().minusMonths(2);
        // Stepping back over months shorter than 31 days stops two or three months before now.
        while (meeting.lengthOfMonth() != 31) {
            meeting = meeting.minusMonths(1);
        }
        meeting = meeting.withDayOfMonth(31);
        MidletHarness.storeMeetingTime(meeting.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        MidletHarness.select(0);
        Period period = Period.between(meeting, LocalDate.now());
        // The meeting lies at least two months back, so a month count of 0 means the screen has
        // not updated yet.
        assertTrue(MidletHarness.waitFor(() -> !"0".equals(MidletHarness.text(10))));
        assertEquals(period.getDays() + "|" + period.getMonths(), MidletHarness.text(8) + "|" + MidletHarness.text(10));
        MidletHarness.press(MidletHarness.RIGHT_SOFT);
    }

    @Test(timeout = 10000)
    public void theClockPaintsBeforeItsTickingThreadRuns() {
        // The timeout fails the test if painting blocks on a clock that has just been built,
        // before its ticking thread has run.
        new AnalogClock((byte) 0).paintContent(88, 88, 176, 176, Image.createImage(176, 220).getGraphics());
    }

    @Test
    public void unitLabelsAreSingularAtOne() throws Exception {
        MidletHarness.storeMeetingTime(System.currentTimeMillis() - HOUR - 2 * MINUTE);
        MidletHarness.select(0);
        // One hour and two minutes back gives the singular hour label, while the zero day count
        // keeps the plural.
        assertTrue(MidletHarness.waitFor(() -> "hour".equals(MidletHarness.text(7))));
        assertEquals("days", MidletHarness.text(9));
        MidletHarness.press(MidletHarness.LEFT_SOFT);

        MidletHarness.storeMeetingTime(System.currentTimeMillis() - 2 * HOUR - 2 * MINUTE);
        MidletHarness.select(0);
        Thread.sleep(1500);
        assertEquals("2|hours", MidletHarness.text(6) + "|" + MidletHarness.text(7));
        MidletHarness.press(MidletHarness.LEFT_SOFT);
    }

    @Test
    public void anAlarmWhoseConditionHoldsTurnsItsPairRed() throws Exception {
        MidletHarness.openEdit(2);
        // RIGHT toggles the alarm under the form's first focus and LEFT_SOFT stores it; the same
        // keys at the end put it back for later tests.
        MidletHarness.press(MidletHarness.RIGHT, MidletHarness.LEFT_SOFT, MidletHarness.RIGHT_SOFT);
        MidletHarness.storeMeetingTime(System.currentTimeMillis() - DAY - 2 * MINUTE);
        // The run thread takes the alarm's state up on its next tick; the screen is opened after.
        Thread.sleep(1500);
        MidletHarness.select(0);
        // The day pair turns red once the alarm condition holds, while the month count beside it
        // stays blue.
        assertTrue(MidletHarness.waitFor(() -> MidletHarness.screen().items.get(8).style == Resources.redButtonStyle));
        assertEquals(Resources.redPanelStyle, MidletHarness.screen().items.get(9).style);
        assertEquals("day", MidletHarness.text(9));
        assertEquals(Resources.blueButtonStyle, MidletHarness.screen().items.get(10).style);
        MidletHarness.press(MidletHarness.RIGHT_SOFT);
        MidletHarness.openEdit(2);
        MidletHarness.press(MidletHarness.RIGHT, MidletHarness.LEFT_SOFT, MidletHarness.RIGHT_SOFT);
    }
}
