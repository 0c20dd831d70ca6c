/*
 * Checks the main and edit menus and the language switch against one MIDlet that start() launches
 * once, with its record store in memory, for all tests of the class. Each test drives keys through
 * MidletHarness, reads the items of the shown screen and ends back on the main menu, where the
 * next test expects to begin.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    @BeforeClass
    public static void start() throws Exception {
        MidletHarness.start("memory");
    }

    @Test
    public void mainMenuOpensItsScreensWithFireOrTheLeftSoftKey() {
        MidletHarness.highlight(1);
        // The highlighted entry takes the selected button style while the entry left behind shows
        // the blue select style.
        assertEquals(Resources.selectedButtonStyle, MidletHarness.screen().items.get(1).style);
        assertEquals(Resources.blueSelectStyle, MidletHarness.screen().items.get(0).style);
        MidletHarness.press(MidletHarness.LEFT_SOFT);
        assertEquals("Names|Meeting date|Alerts|Start date|Time zone|Language", MidletHarness.texts());
        MidletHarness.press(MidletHarness.RIGHT_SOFT);
        assertEquals("Statistics|Edit|About|Exit", MidletHarness.texts());
        // Coming back leaves the highlight on Edit, where it was when the menu was left.
        assertEquals(1, ((ListMenu) MidletHarness.screen()).getSelectedIndex());

        MidletHarness.select(2);
        assertTrue(MidletHarness.screen() instanceof ScrollText);
        MidletHarness.press(MidletHarness.RIGHT_SOFT);
        // The harness moves the highlight with DOWN only, so going from index 2 to 0 needs the
        // menu to wrap past its last entry.
        MidletHarness.select(0);
        assertTrue(MidletHarness.screen().items.get(1) instanceof AnalogClock);
        MidletHarness.press(MidletHarness.LEFT_SOFT);
        assertEquals(0, ((ListMenu) MidletHarness.screen()).getSelectedIndex());
    }

    @Test
    public void editEntriesOpenTheirScreensAndTheMenuKeepsItsSelection() {
        String[] screens = {"First name", "We met on", "Hour alarm", "Date alarm", "Time: ", "English"};
        MidletHarness.select(1);
        for (int entry = 0; entry < screens.length; entry++) {
            MidletHarness.select(entry);
            assertTrue(MidletHarness.texts(), MidletHarness.texts().startsWith(screens[entry]));
            MidletHarness.press(MidletHarness.RIGHT_SOFT);
            // Returning from each entry's screen keeps that entry highlighted, so the next select
            // starts from it.
            assertEquals(entry, ((ListMenu) MidletHarness.screen()).getSelectedIndex());
        }
        MidletHarness.press(MidletHarness.UP, MidletHarness.RIGHT_SOFT);
    }

    @Test
    public void deutschTranslatesTheScreensBuiltAfterIt() {
        // Entry 5 is chosen by index, so the same call reaches the language screen whichever
        // language is active.
        MidletHarness.openEdit(5);
        MidletHarness.select(1);
        assertEquals("Namen|Kennenlerndatum|Alarme|Startdatum|Zeitzone|Sprache", MidletHarness.texts());
        MidletHarness.select(0);
        assertEquals("Erster Name", MidletHarness.text(0));
        MidletHarness.press(MidletHarness.RIGHT_SOFT, MidletHarness.RIGHT_SOFT);
        assertEquals("Statistik|Bearbeiten|Über|Beenden", MidletHarness.texts());

        MidletHarness.openEdit(5);
        MidletHarness.select(0);
        MidletHarness.press(MidletHarness.RIGHT_SOFT);
        assertEquals("Statistics|Edit|About|Exit", MidletHarness.texts());
    }
}
