/*
 * Holds the glyph offsets and widths of one string and draws it by cutting each glyph out of the
 * font strip. The constructor measures lines split only at newlines; wrap later adds breaks at
 * spaces and recomputes line widths, maximum width and total height, which drawText then uses for
 * alignment. The width codes are shared between the methods: 0 marks an unknown character that is
 * skipped, -2 a newline and -3 a space turned into a wrap break.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapTextLayout {

    private final Image image;

    /** Offset into the font image of each character of the text. */
    private final short[] charOffsets;

    /** Width of each character of the text; negative values mark line breaks. */
    private final byte[] charWidths;

    /**
     * Pixel height of one text line, the height of the font image.
     */
    private final int lineHeight;

    /**
     * Vertical gap between lines; wrap replaces the constructor's value.
     */
    private int spacing;

    /**
     * Charset position of the space glyph, compared with charIndices to find wrap points.
     */
    private final int spaceIndex;

    private int totalHeight;

    private int maxLineWidth;

    private int lineCount;

    /**
     * Pixel width of each line; starts with 20 slots and grows by 10 as lines are added.
     */
    private short[] lineWidths;

    /**
     * Charset position of each character of the text, with -1 for unknown characters and -2 for
     * newlines.
     */
    private final int[] charIndices;

    /**
     * The font's width table indexed by charset position, used to turn wrap breaks back into
     * spaces.
     */
    private final byte[] glyphWidths;

    /**
     * Graphics.LEFT, HCENTER or RIGHT; stays 0 until wrap sets it, and 0 draws like left
     * alignment.
     */
    private int alignment;

    public BitmapTextLayout(Image image, int[] charIndices, short[] charOffsets, byte[] charWidths, int lineHeight, int spaceIndex, int spacing) {
        this.image = image;
        this.charIndices = charIndices;
        this.glyphWidths = charWidths;
        this.spaceIndex = spaceIndex;
        lineWidths = new short[20];
        this.spacing = spacing;
        this.charOffsets = new short[charIndices.length];
        this.charWidths = new byte[charIndices.length];

        // Compute the width of each line and the widest line of the text.
        short lineWidth = 0, maxWidth = 0, currentLine = 0;
        for (int i = 0; i < charIndices.length; i++) {
            int charIndex = charIndices[i];
            // Unknown characters keep width 0 and offset 0, so drawText skips them.
            if (charIndex == -1) {
                continue;
            }

            // Check for new line characters.
            if (charIndex == -2) {
                if (lineWidth > maxWidth) {
                    maxWidth = lineWidth;
                }
                lineWidths[currentLine] = lineWidth;
                lineWidth = 0;
                this.charWidths[i] = -2;
                currentLine++;
                if (currentLine >= lineWidths.length) {
                    lineWidths = growArray(lineWidths, (byte) 10);
                }
                continue;
            }
            this.charOffsets[i] = charOffsets[charIndex];
            byte charWidth = charWidths[charIndex];
            this.charWidths[i] = charWidth;
            lineWidth += charWidth;
        }
        lineWidths[currentLine] = lineWidth;
        if (lineWidth > maxWidth) {
            maxWidth = lineWidth;
        }
        lineCount = currentLine + 1;
        // Gaps come only between lines: 3 lines of height 10 with spacing 1 give 3 * 11 - 1 = 32.
        this.totalHeight = lineCount * (lineHeight + spacing) - spacing;
        this.maxLineWidth = maxWidth;
        this.lineHeight = lineHeight;
    }

    /**
     * x is the alignment anchor: the left edge for left text, the centre for HCENTER and the right
     * edge for RIGHT, applied again at each line break using that line's width.
     */
    public void drawText(int x, int y, Graphics g) {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();
        int clipRight = oldClipX + oldClipWidth;
        int startX = x;
        boolean hasRightAlignment = alignment == Graphics.RIGHT;
        boolean hasCenterAlignment = alignment == Graphics.HCENTER;
        if (hasCenterAlignment) {
            // A centred line starts half its width left of the anchor, e.g. anchor 120 and width
            // 50 start at 95.
            x = startX - lineWidths[0] / 2;
        } else if (hasRightAlignment) {
            x = startX - lineWidths[0];
        }
        int currentLine = 0;
        for (int i = 0; i < charOffsets.length; i++) {
            byte charWidth = charWidths[i];
            if (charWidth == 0) {
                continue;
            } else if (charWidth < 0) {
                currentLine++;
                if (hasCenterAlignment) {
                    x = startX - lineWidths[currentLine] / 2;
                } else if (hasRightAlignment) {
                    x = startX - lineWidths[currentLine];
                } else {
                    x = startX;
                }
                y += lineHeight + this.spacing;
            } else if (x < clipRight) {
                // Narrowing the clip to one glyph cell and drawing the whole strip shifted left by
                // the glyph's offset shows only that glyph; the clip is restored before the next
                // one.
                g.clipRect(x, y, charWidth, lineHeight);
                int drawX = x - charOffsets[i];
                g.drawImage(image, drawX, y, Graphics.TOP | Graphics.LEFT);
                x += charWidth;
                g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
            }
        }
    }

    public int getMaxWidth() {
        return maxLineWidth;
    }

    public int getHeight() {
        return totalHeight;
    }

    /**
     * Breaks only at spaces, so a word wider than the line is never split. The first line wraps
     * at width, every later one at nextLineWidth.
     */
    public void wrap(int width, int nextLineWidth, int spacing, int alignment) {
        this.alignment = alignment;
        this.spacing = spacing;

        // Recalculate the width of each text line for spotting overflow text.
        int currentLine = 0;
        short currentLineWidth = 0;
        short maxWidth = 0;
        int lastSpaceIdx = -1;
        short lastSpaceWidth = 0;
        int lineStart = 0;
        for (int i = 0; i < charWidths.length; i++) {
            byte charWidth = charWidths[i];
            // A break from an earlier wrap is turned back into a space glyph, so the text can be
            // wrapped again at a new width.
            if (charWidth == -3) {
                charWidths[i] = charWidth = glyphWidths[charIndices[i]];
            } else if (charWidth == -2) {
                lineWidths[currentLine] = currentLineWidth;
                if (currentLineWidth > maxWidth) {
                    maxWidth = currentLineWidth;
                }
                lineStart = i + 1;
                currentLine++;
                if (currentLine >= lineWidths.length) {
                    lineWidths = growArray(lineWidths, (byte) 10);
                }
                currentLineWidth = 0;
                continue;
            }
            // The last space and the line width before it are the break point if the line
            // overflows.
            if (charIndices[i] == spaceIndex) {
                lastSpaceIdx = i;
                lastSpaceWidth = currentLineWidth;
            }
            currentLineWidth += charWidth;
            // A space at the very start of the line cannot break it, so a single long word is left
            // to overflow.
            if (currentLineWidth > (currentLine == 0 ? width : nextLineWidth) && lastSpaceIdx > lineStart) {
                charWidths[lastSpaceIdx] = -3;
                lineStart = lastSpaceIdx + 1;
                lineWidths[currentLine] = (short) lastSpaceWidth;
                if (lastSpaceWidth > maxWidth) {
                    maxWidth = lastSpaceWidth;
                }
                currentLineWidth -= lastSpaceWidth + glyphWidths[spaceIndex];
                currentLine++;
                if (currentLine >= lineWidths.length) {
                    lineWidths = growArray(lineWidths, (byte) 10);
                }
            }
        }
        lineWidths[currentLine] = (short) currentLineWidth;
        if (currentLineWidth > maxWidth) {
            maxWidth = currentLineWidth;
        }
        lineCount = currentLine + 1;
        maxLineWidth = maxWidth;
        totalHeight = lineCount * (lineHeight + spacing) - spacing;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Returns a copy of base with extra zeroed slots at the end.
     */
    private short[] growArray(short[] base, byte extra) {
        short[] n = new short[base.length + extra];
        System.arraycopy(base, 0, n, 0, base.length);
        return n;
    }
}
