/*
 * Drives the names form through keypad keys on one MIDlet started with an in-memory store, each
 * test returning to the main menu. The first test checks what OK stores, the second that deleting
 * and cancelling leave the stored name as it was.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class NamesTest {

    @BeforeClass
    public static void start() throws Exception {
        MidletHarness.start("memory");
    }

    @Test
    public void keypadEntryIsStoredByOk() {
        MidletHarness.openEdit(0);
        MidletHarness.type("555#2");
        MidletHarness.press(MidletHarness.DOWN);
        // After DOWN the second name field, item 3, is the focused one and shows the tall red
        // style.
        assertEquals(Resources.tallRedStyle, MidletHarness.screen().items.get(3).style);
        MidletHarness.type("77778833");
        MidletHarness.press(MidletHarness.LEFT);
        MidletHarness.type("0");
        assertEquals("la", MidletHarness.text(1));
        assertEquals("su e", MidletHarness.text(3));
        MidletHarness.type("2323232323232");
        // Thirteen presses add only eleven letters: the expected text stops at 15 characters.
        assertEquals("su adadadadadae", MidletHarness.text(3));
        MidletHarness.press(MidletHarness.LEFT_SOFT, MidletHarness.RIGHT_SOFT);

        MidletHarness.select(0);
        // The statistics screen shows both names in its first item, joined by a line holding an
        // ampersand.
        assertEquals("la\n&\nsu adadadadadae", MidletHarness.text(0));
        MidletHarness.press(MidletHarness.RIGHT_SOFT);
    }

    @Test
    public void rightKeyDeletesWhileTheFieldHasTextAndCancelsOnceEmpty() {
        MidletHarness.openEdit(0);
        String stored = MidletHarness.text(1);
        MidletHarness.type("2#");
        for (int i = 0; i <= stored.length(); i++) {
            MidletHarness.press(MidletHarness.LEFT);
        }
        MidletHarness.press(MidletHarness.RIGHT_SOFT);
        // The added letter is still there, so this press changes nothing once LEFT has moved the
        // cursor back over every character.
        assertEquals(stored + "a", MidletHarness.text(1));
        for (int i = 0; i <= stored.length(); i++) {
            MidletHarness.press(MidletHarness.RIGHT);
        }
        MidletHarness.press(MidletHarness.RIGHT_SOFT);
        assertEquals(stored, MidletHarness.text(1));
        for (int i = 0; i < stored.length(); i++) {
            MidletHarness.press(MidletHarness.RIGHT_SOFT);
        }
        assertEquals("", MidletHarness.text(1));
        // On an empty field the same key leaves the form, and the reopened form shows that the
        // deletions were not stored.
        MidletHarness.press(MidletHarness.RIGHT_SOFT);
        assertEquals("Names|Meeting date|Alerts|Start date|Time zone|Language", MidletHarness.texts());
        MidletHarness.select(0);
        assertEquals(stored, MidletHarness.text(1));
        MidletHarness.press(MidletHarness.LEFT_SOFT, MidletHarness.RIGHT_SOFT);
    }
}
