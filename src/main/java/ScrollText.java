/*
 * Shows a string laid out in a bitmap font on a full canvas, over an optional tiled background,
 * wrapped to the content width and scrolled line by line with the up and down keys. loadSettings
 * reads spacing, alignment, tile image and font from the theme and builds the layout. paint lays
 * it out lazily through the laidOut flag, which showNotify clears so each display measures again.
 * Scrolling changes scrollOffset, which paint subtracts from the text origin and drawScrollBar
 * turns into a thumb position.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Displayable which can display a long string of text beyond the normal limit. Enables word-wrapping and will provide a scroll bar when
 * appropriate.
 */
public class ScrollText extends CanvasHost implements CanvasEventHandler {

    /**
     * Background image repeated over the clip area, when set.
     */
    private Image tileImage;

    /** The number of pixels to place between each line. */
    private int spacing;

    /** The alignment to use when drawing individual lines of text, either left, center, or right-aligned. */
    private int alignment = Graphics.HCENTER;

    /**
     * Laid-out text, or null when the theme names no bitmap font.
     */
    private BitmapTextLayout text;

    /**
     * Pixels the text is moved up; kept between 0 and the text height minus the content height.
     */
    private int scrollOffset;

    /**
     * The string passed to the constructor, which is laid out as the displayed text.
     */
    private String resourceName;

    private Theme config;

    /**
     * Creates a scrolled text screen.
     */
    public ScrollText(String textName, Theme s) {
        super(null, s, true);
        this.resourceName = textName;
        config = s;
    }

    public void loadSettings(Theme l) {
        super.loadSettings(l);
        String settingValue = config.getAttribute(93);
        if (settingValue != null) {
            spacing = Integer.parseInt(settingValue);
        }
        // Both low bits select centring, bit 2 alone right alignment, anything else left
        // alignment.
        if ((config.layoutFlags & 3) == 3) {
            alignment = Graphics.HCENTER;
        } else if ((config.layoutFlags & 2) == 2) {
            alignment = Graphics.RIGHT;
        } else {
            alignment = Graphics.LEFT;
        }
        settingValue = config.getAttribute(95);
        if (settingValue != null) {
            try {
                tileImage = Resources.loadImage(settingValue, this, false);
            } catch (IOException ex) {
            }
        }
        settingValue = config.getAttribute(87);
        if (settingValue != null) {
            // The theme value is a font name, read from the root resource "/name.bmf".
            BitmapFont font = BitmapFont.getFont("/" + settingValue + ".bmf");
            text = font.layout(resourceName);
        }
        barWidth = 0;
    }

    private void layout() {
        clipWidth = width - config.insetLeft - config.insetRight;
        clipHeight = height - config.insetTop - config.insetBottom;
        contentWidth = clipWidth - 2 * config.paddingX;
        contentHeight = clipHeight - 2 * config.paddingY;
        if (text != null) {
            text.wrap(contentWidth, contentWidth, spacing, alignment);
            // When the text is taller than the area and a bar width is set, the bar takes width
            // from the content and the text is wrapped again, which can make it taller still.
            if (text.getHeight() > contentHeight && barWidth > 0) {
                needsScrollBar = true;
                contentWidth -= barWidth;
                text.wrap(contentWidth, contentWidth, spacing, alignment);
            }
        }
        laidOut = true;
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (!laidOut) {
            layout();
        }
        // After this translation 0,0 is the inner corner of the insets.
        g.translate(config.insetLeft, config.insetTop);
        g.clipRect(0, 0, clipWidth, clipHeight);
        if (tileImage != null) {
            for (int y = 0; y < clipHeight; y += tileImage.getHeight()) {
                for (int x = 0; x < clipWidth; x += tileImage.getWidth()) {
                    g.drawImage(tileImage, x, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        if (needsScrollBar) {
            drawScrollBar(g);
        }
        if (text != null) {
            g.clipRect(config.paddingX, config.paddingY, contentWidth, contentHeight);
            // Moving the origin up by scrollOffset scrolls the text; the clip set just before
            // keeps it inside the padded area.
            g.translate(config.paddingX, -scrollOffset + config.paddingY);
            // drawText takes x as the alignment anchor, so the origin moves to the centre or right
            // edge of the content.
            if (alignment == Graphics.HCENTER) {
                g.translate(contentWidth / 2, 0);
            } else if (alignment == Graphics.RIGHT) {
                g.translate(contentWidth, 0);
            }
            text.drawText(0, 0, g);
        }
    }

    private Image topCap;

    private Image bottomCap;

    private Image trackTile;

    private Image thumbTop;

    private Image thumbMid;

    private Image thumbBottom;

    /** The width in pixels to use when rendering the scroll bar. */
    private int barWidth;

    private int clipHeight;

    private int clipWidth;

    private int contentWidth;

    private int contentHeight;

    /** State indicating that a scroll bar is necessary to display the entire content of the item. */
    private boolean needsScrollBar;

    private boolean laidOut;

    /**
     * Draws the bar in a barWidth strip at the right of the clip area and restores the caller's
     * origin and clip on exit.
     */
    private void drawScrollBar(Graphics g) {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();
        int oldOriginX = g.getTranslateX();
        int oldOriginY = g.getTranslateY();
        int track = clipHeight;
        int capHeightTop = 0, capHeightBottom = 0;

        // Draw the vertical track (groove) of the scroll bar.
        g.translate(clipWidth - barWidth, 0);
        g.clipRect(0, 0, barWidth, clipHeight);
        if (trackTile != null) {
            for (int y = 0; y < clipHeight; y += trackTile.getHeight()) {
                g.drawImage(trackTile, barWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
            }
        }

        // Draw the top and bottom "caps" to the vertical track.
        if (topCap != null) {
            g.drawImage(topCap, barWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
            capHeightTop = topCap.getHeight();
        }
        if (bottomCap != null) {
            g.drawImage(bottomCap, barWidth / 2, clipHeight, Graphics.HCENTER | Graphics.BOTTOM);
            capHeightBottom = bottomCap.getHeight();
        }
        // Only the space between the caps is left for the thumb.
        track -= capHeightTop + capHeightBottom;

        // Calculate the size and vertical offset of the scroll thumb handle.
        int thumbHeight = track * contentHeight / text.getHeight();
        // The thumb takes the visible share of the track and starts at the scrolled share: track
        // 100, content 50, text 200 and scrollOffset 60 give a 25-pixel thumb 30 pixels below the
        // top cap.
        int offset = track * scrollOffset / text.getHeight();
        offset += capHeightTop;
        int thumbCapHeightTop = 0;
        int thumbCapHeightBottom = 0;
        if (thumbTop != null) {
            g.drawImage(thumbTop, barWidth / 2, offset, Graphics.HCENTER | Graphics.TOP);
            thumbCapHeightTop = thumbTop.getHeight();
        }
        if (thumbBottom != null) {
            g.drawImage(thumbBottom, barWidth / 2, offset + thumbHeight, Graphics.HCENTER | Graphics.BOTTOM);
            thumbCapHeightBottom = thumbBottom.getHeight();
        }
        if (thumbMid != null) {
            // The middle tile fills only the space between the thumb's caps.
            g.clipRect(0, offset + thumbCapHeightTop, barWidth, thumbHeight - thumbCapHeightTop - thumbCapHeightBottom);
            for (int y = offset + thumbCapHeightTop; y <= (offset + thumbCapHeightTop + thumbHeight - thumbCapHeightTop - thumbCapHeightBottom); y += thumbMid
                    .getHeight()) {
                g.drawImage(thumbMid, barWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
            }
        }

        // Restore the original rendering context.
        g.translate(oldOriginX - g.getTranslateX(), oldOriginY - g.getTranslateY());
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

    /**
     * Each press scrolls by one line height plus the line spacing.
     */
    public void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        int action = getGameAction(keyCode);
        if (text != null) {
            if (action == Canvas.UP) {
                scrollOffset = Math.max(scrollOffset - (text.getLineHeight() + spacing), 0);
                GameCanvas.refresh(this);
            } else if (action == Canvas.DOWN) {
                // The limit works out to max(text height, content height) minus the content
                // height, so text that fits cannot scroll and longer text stops with its last line
                // at the bottom: text 300, content 200 and a 12-pixel step reach 96 and then 100.
                scrollOffset = Math.min(scrollOffset + (text.getLineHeight() + spacing), Math
                        .max(text.getHeight(), height - config.insetTop - config.insetBottom - 2
                                * config.paddingY)
                        - (height - config.insetTop - config.insetBottom) + 2 * config.paddingY);
                GameCanvas.refresh(this);
            }
        }
    }

    public void showNotify() {
        super.showNotify();
        // Clearing laidOut makes the next paint measure and wrap again for the current size.
        laidOut = false;
    }
}
