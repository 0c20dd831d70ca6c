/*
 * Draws a border of one color, lineWidth pixels thick, as nested outlines each one pixel further
 * inside.
 */
import javax.microedition.lcdui.Graphics;

public class BorderStyle extends Decoration {
  private final int color;

  public BorderStyle(int color, int lineWidth) {
    this.color = color;
    this.lineWidth = lineWidth;
  }

  public void paintBorder(int left, int top, int width, int height, Graphics g) {
    g.setColor(color);
    g.drawRect(left, top, width, height);
    if (lineWidth > 1) {
      // With lineWidth 3 the outlines sit at insets 0, 2, then 1.
      int i = lineWidth - 1;
      while (i > 0) {
        g.drawRect(left + i, top + i, width - i * 2, height - i * 2);
        i--;
      }
    }
  }
}
