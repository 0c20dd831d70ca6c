import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Displays a multi-line text label.
 */
public class Label extends FormItem {

    /** The contents of the label. The string may contain embedded \n characters, but will otherwise be word-wrapped to fit the width. */
    public String text;

    public String[] lines;

    /** The color to draw the text. This is the RGB palette constant of the color. */
    public int color;

    public Font font;

    public BitmapFont bitmapFont;

    public BitmapTextLayout bitmapLayout;

    /**
     * Creates a new label with the specified text.
     *
     * @param lbl  The label for the item
     * @param text The contents of the label.
     */
    public Label(String lbl, String text) {
        this(lbl, text, 0);
    }

    /**
     * Creates a new label with the specified text and theme.
     *
     * @param lbl  The label for the item
     * @param text The contents of the label.
     * @param theme The theme with the style for this item
     */
    public Label(String lbl, String text, Theme theme) {
        this(lbl, text, 0, theme);
    }

    /**
     * Creates a new label with the specified text.
     *
     * @param name  The label for the item
     * @param value The contents of the label.
     * @param appearanceMode Passed on to the base item.
     */
    public Label(String name, String value, int appearanceMode) {
        this(name, value, appearanceMode, null);
    }

    public Label(String name, String value, int appearanceMode, Theme theme) {
        super(name, 0, appearanceMode, theme);
        text = value;
    }

    /**
     * Gets the current contents of the label.
     *
     * @return The label text.
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the text contents of the label.
     *
     * @param value The new label string.
     */
    public void setText(String value) {
        text = value;
        // A non-null value keeps the old lines until setContentSize() wraps them again.
        if (value == null) lines = null;
        invalidateAll();
    }

    public void paintContent(int offsetX, int offsetY, int clipLeft, int clipRight, Graphics g) {
        if (text == null) return;
        if (bitmapLayout != null) {
            int x = offsetX;
            if (alignCenter) {
                // The centre lies midway between the clip edges. For example, clipLeft 10 and
                // clipRight 230 give 120.
                x = clipLeft + (clipRight - clipLeft) / 2;
            } else if (alignRight) {
                x = clipRight;
            }
            bitmapLayout.drawText(x, offsetY, g);
            return;
        }

        // Draw each line of text in sequence.
        g.setFont(font);
        g.setColor(color);
        int step = font.getHeight() + marginLeft;
        int centerX = 0;
        if (alignCenter) {
            centerX = clipLeft + (clipRight - clipLeft) / 2;
        }
        // lines has to be filled by setContentSize() before painting whenever text is set and no
        // bitmap layout exists.
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (alignRight) {
                g.drawString(line, clipRight, offsetY, Graphics.TOP | Graphics.RIGHT);
            } else if (alignCenter) {
                g.drawString(line, centerX, offsetY, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawString(line, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
            }
            // Only the first line starts at offsetX; left-aligned lines after it start at clipLeft.
            offsetX = clipLeft;
            offsetY += step;
        }
    }

    public void setContentSize(int firstLineWidth, int width) {
        // Gives the Font path a font even when no style supplied one.
        if (text != null && font == null) {
            font = Font.getDefaultFont();
        }
        if (text == null) {
            extraHeight = 0;
            extraWidth = 0;
            return;
        }
        if (bitmapFont != null) {
            int alignment = Graphics.LEFT;
            if (alignCenter) {
                alignment = Graphics.HCENTER;
            } else if (alignRight) {
                alignment = Graphics.RIGHT;
            }
            bitmapLayout = bitmapFont.layout(text);
            // marginLeft is used as the gap between lines.
            bitmapLayout.wrap(firstLineWidth, width, marginLeft, alignment);
            extraHeight = bitmapLayout.getHeight();
            extraWidth = bitmapLayout.getMaxWidth();
            return;
        }

        // Word-wrap the label text, then return the overall label size.
        String[] arr = TextWrapper.wrap(text, font, firstLineWidth, width);
        int height = font.getHeight();
        // n lines have n - 1 gaps. For example, 3 lines, a 12 font and a gap of 2 give 3 * 14 - 2
        // = 40.
        extraHeight = arr.length * (height + marginLeft) - marginLeft;
        int w = 0;
        for (int i = 0; i < arr.length; i++) {
            String line = arr[i];
            int tw = font.stringWidth(line);
            if (tw > w) {
                w = tw;
            }
        }
        extraWidth = w;
        lines = arr;
    }

    public void applyStyle(Theme l) {
        super.applyStyle(l);
        color = l.textColor;
        font = l.font;
        String fontPath = l.getAttribute(38);
        if (fontPath != null) {
            // Comes from the shared font cache; its glyph data loads on the first layout().
            this.bitmapFont = BitmapFont.getFont(fontPath);
        } else {
            // Clearing both fields makes sizing and painting fall back to the Font path.
            bitmapFont = null;
            bitmapLayout = null;
        }
    }

}
