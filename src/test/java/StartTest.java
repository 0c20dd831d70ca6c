/*
 * Checks the state right after a start with an in-memory store: the main menu is shown with its
 * first entry highlighted, and a store named Lovetimer holds one record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        MidletHarness.start("memory");
    }

    @Test
    public void startsOnTheMainMenuAndCreatesTheStore() throws Exception {
        assertTrue(MidletHarness.screen() instanceof ListMenu);
        assertEquals("Statistics|Edit|About|Exit", MidletHarness.texts());
        assertEquals(0, ((ListMenu) MidletHarness.screen()).getSelectedIndex());
        // Opening with false fails unless the start has already created the store.
        RecordStore store = RecordStore.openRecordStore("Lovetimer", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
    }
}
