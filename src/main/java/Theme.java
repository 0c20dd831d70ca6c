import javax.microedition.lcdui.Font;

/**
 * A style: spacing, layout flags, colours, font, background and border, and extra values looked
 * up by numeric key.
 *
 * The constructor arguments fill the fields in this order: insetLeft, insetRight, insetTop and
 * insetBottom (the outer space; marginRight and marginBottom read insetLeft and insetTop, the left
 * and top counterparts of insetRight and insetBottom); paddingLeft, paddingRight, paddingTop and
 * paddingBottom (paddingX reads paddingLeft and paddingY reads paddingTop); the gap between lines
 * or items (marginLeft and itemWidth); the gap beside an icon (marginTop and itemHeight);
 * layoutFlags; textColor; font; the background (border); the decoration; and the keys with their
 * values.
 */
public class Theme {
    /** The style of the soft-key bar, key 37 of every screen style. */
    public static Theme baseStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, 0, 2, 2048, 0, Font.getDefaultFont(), null, null, null, null);

    public int insetLeft, insetRight, insetTop, insetBottom;
    public int paddingLeft, paddingRight, paddingTop, paddingBottom;
    public int marginLeft, marginTop, marginRight, marginBottom;
    public int paddingX, paddingY;
    public int itemWidth, itemHeight;
    public int layoutFlags;
    public int textColor;
    public Font font;
    public Graphic border;
    public Decoration decoration;
    private short[] keys;
    private Object[] values;

    public Theme(int insetLeft, int insetRight, int insetTop, int insetBottom, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, int gap, int iconGap, int layoutFlags, int textColor, Font font, Graphic border, Decoration decoration, short[] keys, Object[] values) {
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
        this.insetTop = insetTop;
        this.insetBottom = insetBottom;
        this.marginRight = insetLeft;
        this.marginBottom = insetTop;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.paddingX = paddingLeft;
        this.paddingY = paddingTop;
        this.marginLeft = gap;
        this.itemWidth = gap;
        this.marginTop = iconGap;
        this.itemHeight = iconGap;
        this.layoutFlags = layoutFlags;
        this.textColor = textColor;
        this.font = font;
        this.border = border;
        this.decoration = decoration;
        this.keys = keys;
        this.values = values;
    }

    /**
     * Returns the value stored under key, or null when the style has none.
     */
    public Object get(int key) {
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                if (keys[i] == key) {
                    return values[i];
                }
            }
        }
        return null;
    }

    public String getAttribute(int key) {
        return (String) get(key);
    }
}
