import javax.microedition.lcdui.Graphics;

/**
 * A background drawn inside an item's box.
 */
public abstract class Graphic {
    public int lineWidth;

    public abstract void paintIcon(int left, int top, int width, int height, Graphics g);

    public abstract boolean isAnimated();
}
