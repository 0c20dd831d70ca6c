/*
 * Callbacks a canvas forwards to its current screen: keys, visibility changes, resizes and
 * painting.
 */
import javax.microedition.lcdui.Graphics;

public interface CanvasEventHandler {

    public void keyPressed(int keyCode);

    public void keyRepeated(int keyCode);

    public void keyReleased(int keyCode);

    public void showNotify();

    public void hideNotify();

    public void sizeChanged(int width, int height);

    public void paint(Graphics g);

}
