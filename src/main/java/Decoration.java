import javax.microedition.lcdui.Graphics;

/**
 * A border drawn over an item's box.
 */
public abstract class Decoration {
    public int lineWidth;

    public abstract void paintBorder(int left, int top, int width, int height, Graphics g);
}
