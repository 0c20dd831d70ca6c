/*
 * Base for FormItems that draw themselves: a subclass reports its preferred size, paints in
 * coordinates local to its content box, and may take arrow-key navigation. setContentSize asks for
 * the width first and then the height. paintContent prepares the Graphics before calling the
 * three-argument paintContent and restores it afterwards. The clip size recorded during each paint
 * is what focus later passes to handleNav.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class TextWidget extends FormItem {
    private static final Font defaultFont = Font.getDefaultFont();

    private int[] bounds;
    private int clipHeight;
    private int clipWidth;

    public TextWidget(String text) {
        this(text, null);
    }

    public TextWidget(String text, Theme theme) {
        super(text, 0, 3, theme);
        this.bounds = new int[4];
    }

    /**
     * Looks up the owner lazily on first use and returns 0 while there is none.
     */
    public int gameAction(int keyCode) {
        if (this.owner == null) {
            this.owner = getOwner();
            if (this.owner == null) {
                return 0;
            }
        }
        return this.owner.getGameAction(keyCode);
    }

    public abstract int getWidth(int height);

    public abstract int getHeight(int width);

    public void onSizeChanged(int width, int height) {
    }

    public abstract void paintContent(Graphics graphics, int width, int height);

    public boolean handleNav(int gameAction, int clipWidth, int clipHeight, int[] bounds) {
        return false;
    }

    public void onEnter() {
    }

    public void onKeyPressed(int keyCode) {
    }

    public void setContentSize(int firstLineWidth, int width) {
        // Preferred width is asked with -1. A result wider than width is clamped to it, and only
        // then is onSizeChanged called, with the reduced width.
        int w = getWidth(-1);
        this.preferredWidth = w;
        boolean changedSize = false;
        if (w > width) {
            w = width;
            changedSize = true;
        }

        int h = getHeight(w);
        this.preferredHeight = h;
        if (changedSize) {
            onSizeChanged(w, h);
        }

        this.extraWidth = w;
        this.extraHeight = h;
    }

    public void paintContent(int offsetX, int offsetY, int clipLeft, int clipRight, Graphics g) {
        // The caller's clip is saved and restored around the call. This lets the subclass draw
        // from origin 0,0, clipped to extraWidth by extraHeight, in black with a solid stroke and
        // the default font, without affecting what is drawn after it.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        this.clipWidth = g.getClipWidth();
        this.clipHeight = g.getClipHeight();
        g.clipRect(offsetX, offsetY, this.extraWidth, this.extraHeight);
        g.translate(offsetX, offsetY);
        g.setColor(0);
        g.setStrokeStyle(Graphics.SOLID);
        g.setFont(defaultFont);
        paintContent(g, this.extraWidth, this.extraHeight);
        g.translate(-offsetX, -offsetY);
        g.setClip(clipX, clipY, this.clipWidth, this.clipHeight);
    }

    /**
     * Leaving the widget calls onEnter after the normal unfocus.
     */
    public void unfocus(Theme theme) {
        super.unfocus(theme);
        onEnter();
    }

    /**
     * Gaining focus calls handleNav with action 0, the clip size from the last paint (0 before any
     * paint), and the bounds array as it was last left.
     */
    public Theme focus(Theme theme) {
        handleNav(0, this.clipWidth, this.clipHeight, this.bounds);
        return super.focus(theme);
    }

    public boolean handleKey(int keyCode, int gameAction) {
        if (gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
            // bounds is refilled with the full content rectangle before each call. When handleNav
            // returns true, its four entries are copied into visibleX, visibleY, visibleWidth and
            // visibleHeight in that order.
            this.bounds[0] = 0;
            this.bounds[1] = 0;
            this.bounds[2] = this.extraWidth;
            this.bounds[3] = this.extraHeight;
            if (handleNav(gameAction, this.clipWidth, this.clipHeight, this.bounds)) {
                this.visibleX = this.bounds[0];
                this.visibleY = this.bounds[1];
                this.visibleWidth = this.bounds[2];
                this.visibleHeight = this.bounds[3];
                return true;
            }
        }

        // Non-arrow keys, and arrows that handleNav declines, go to onKeyPressed. If that cleared
        // layoutValid the key counts as handled; otherwise FormItem's handling runs.
        onKeyPressed(keyCode);
        if (!layoutValid) {
            return true;
        }
        return super.handleKey(keyCode, gameAction);
    }
}
