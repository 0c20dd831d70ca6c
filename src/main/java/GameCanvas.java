/*
 * Keeps one full-screen Canvas that hosts whichever CanvasEventHandler screen is current, and
 * forwards show, hide, key, resize and paint events to it. show() is where screens are switched. A
 * handler screen is swapped into the shared canvas, with hideNotify on the old screen and
 * showNotify on the new one. Any other Displayable detaches the handler and is set on the Display
 * directly. getCurrent, refresh and isShowing answer from the shared canvas once it exists; before
 * that they fall back to the Display or to the object passed in.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {
    public static GameCanvas instance;

    public CanvasEventHandler currentScreen;
    public Displayable currentDisplayable;

    /**
     * Only show() constructs the shared instance, on the first handler screen it receives.
     */
    private GameCanvas() {
        setFullScreenMode(true);
    }

    public void hideNotify() {
        if (this.currentScreen != null) {
            this.currentScreen.hideNotify();
        }
    }

    public void showNotify() {
        if (this.currentScreen != null) {
            this.currentScreen.showNotify();
        }
    }

    public void keyPressed(int keyCode) {
        this.currentScreen.keyPressed(keyCode);
    }

    public void keyRepeated(int keyCode) {
        this.currentScreen.keyRepeated(keyCode);
    }

    public void keyReleased(int keyCode) {
        this.currentScreen.keyReleased(keyCode);
    }

    public void sizeChanged(int width, int height) {
        this.currentScreen.sizeChanged(width, height);
    }

    public void paint(Graphics g) {
        this.currentScreen.paint(g);
    }

    public static void show(Display display, Displayable d) {
        if (d instanceof CanvasEventHandler) {
            if (instance == null) {
                instance = new GameCanvas();
            } else if (instance.currentScreen != null) {
                instance.currentScreen.hideNotify();
            }

            CanvasEventHandler eventHandler = (CanvasEventHandler) d;
            instance.currentScreen = eventHandler;
            instance.currentDisplayable = d;
            eventHandler.showNotify();
            // When the canvas is already on screen, setCurrent is skipped and a repaint draws the
            // new handler instead.
            if (!instance.isShown()) {
                display.setCurrent(instance);
            } else {
                instance.repaint();
            }
        } else {
            if (instance != null && instance.currentScreen != null && instance.currentDisplayable != d) {
                instance.currentScreen.hideNotify();
                instance.currentScreen = null;
                instance.currentDisplayable = null;
            }
            display.setCurrent(d);
        }
    }

    /**
     * Once the shared canvas exists this never consults the Display, so it returns null after a
     * non-handler Displayable has been shown.
     */
    public static Displayable getCurrent(Display display) {
        if (instance != null) {
            return instance.currentDisplayable;
        }
        return display.getCurrent();
    }

    public static void refresh(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        if (instance != null) {
            instance.repaint();
        } else {
            canvas.repaint();
        }
    }

    public static boolean isShowing(Displayable d) {
        if (instance == null || !instance.isShown()) {
            return d.isShown();
        }
        return d == instance.currentDisplayable;
    }
}
