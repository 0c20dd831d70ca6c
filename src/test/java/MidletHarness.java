import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts LoveTimerMidlet in MicroEmulator with no window, in this JVM, and drives it through the
 * emulator's own key events.
 */
public final class MidletHarness {
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    public static MIDlet midlet;

    /** Starts the MIDlet; returns once the splash has given way to the main menu. */
    public static void start(final String rms) throws InterruptedException {
        System.setProperty("java.awt.headless", "true");
        // A thread of its own, so that no MIDlet context of an earlier start sticks to it.
        Thread starter = new Thread() {
            public void run() {
                Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "LoveTimerMidlet"});
            }
        };
        starter.start();
        starter.join();
        midlet = MIDletBridge.getCurrentMIDlet();
        sync();
    }

    /** Sends each key as a press and a release, and waits until the MIDlet has handled them. */
    public static void press(int... keys) {
        DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        for (int i = 0; i < keys.length; i++) {
            access.keyPressed(keys[i]);
            access.keyReleased(keys[i]);
        }
        sync();
    }

    /**
     * Waits until the event thread has run everything queued before this call and the paints that
     * asks for, or five seconds once the MIDlet has ended.
     */
    public static void sync() {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        final Display display = Display.getDisplay(midlet);
        synchronized (done) {
            display.callSerially(new Runnable() {
                private boolean queued;

                public void run() {
                    if (!queued) {
                        queued = true;
                        display.callSerially(this);
                        return;
                    }
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            });
            try {
                if (!ran[0]) {
                    done.wait(5000);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static CanvasHost screen() {
        return (CanvasHost) GameCanvas.getCurrent(Display.getDisplay(midlet));
    }

    /** The text of the item at index of the shown screen. */
    public static String text(int index) {
        return ((Label) screen().items.get(index)).getText();
    }

    /** The texts of all items of the shown screen. */
    public static String texts() {
        StringBuffer buffer = new StringBuffer();
        CanvasHost screen = screen();
        for (int i = 0; i < screen.items.size(); i++) {
            if (i > 0) {
                buffer.append('|');
            }
            FormItem item = screen.items.get(i);
            buffer.append(item instanceof Label ? ((Label) item).getText() : "*");
        }
        return buffer.toString();
    }

    /** Moves the highlight of the shown menu to index. */
    public static void highlight(int index) {
        while (((ListMenu) screen()).getSelectedIndex() != index) {
            press(DOWN);
        }
    }

    /** Moves the highlight of the shown menu to index and presses FIRE. */
    public static void select(int index) {
        highlight(index);
        press(FIRE);
    }

    /** From the main menu, opens the entry of the edit menu at index. */
    public static void openEdit(int entry) {
        select(1);
        select(entry);
    }

    /** Presses the keypad key of each character. */
    public static void type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            press(keys.charAt(i));
        }
    }

    /** The digits a date field takes for the minute of millis: YYYYMMDDhhmm. */
    public static String digits(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(millis));
        return String.format("%tY%<tm%<td%<tH%<tM", calendar);
    }

    /** From the main menu, stores the meeting time through its form and comes back. */
    public static void storeMeetingTime(long millis) {
        openEdit(1);
        type(digits(millis));
        press(LEFT_SOFT, RIGHT_SOFT);
    }

    /** Waits up to five seconds for the condition, then for the paint that met it to end. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        sync();
        return condition.getAsBoolean();
    }
}
