/*
 * Loads a bitmap font lazily from a resource and turns strings into BitmapTextLayout objects that
 * index its glyphs. Instances are shared per resource path through a static cache, so getFont is
 * the way to obtain one, and the resource is read only on the first successful layout call. The
 * resource holds a case flag, the character set, one width byte per character and then the glyph
 * strip image, in that order.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class BitmapFont {

    /**
     * Shared fonts keyed by resource path.
     */
    private static Hashtable fontCache = new Hashtable();

    private String path;

    private Image image;

    private boolean caseSensitive;

    /**
     * Glyph width in pixels for each charset position.
     */
    private byte[] charWidths;

    /**
     * Left edge of each glyph in the strip, the running sum of the widths before it.
     */
    private short[] charOffsets;

    private String charset;

    private int imageHeight;

    /**
     * Charset position of the space glyph, or -1 when the charset has none.
     */
    private int spaceIndex;

    private BitmapFont(String path) {
        this.path = path;
    }

    public BitmapTextLayout layout(String text) {
        // A null image means the font is not loaded yet; a failed load leaves it null, so the next
        // call tries again.
        if (image == null) {
            InputStream input = null;
            try {
                input = getClass().getResourceAsStream(path);
                if (input == null) {
                    return null;
                }
                DataInputStream dataInput = new DataInputStream(input);
                caseSensitive = dataInput.readBoolean();
                charset = dataInput.readUTF();
                spaceIndex = charset.indexOf(' ');
                int len = charset.length();
                charWidths = new byte[len];
                charOffsets = new short[len];
                // Glyphs sit side by side in one strip: widths 3, 5 and 4 give offsets 0, 3 and 8.
                short offset = 0;
                for (int i = 0; i < len; i++) {
                    byte charWidth = dataInput.readByte();
                    charWidths[i] = charWidth;
                    charOffsets[i] = offset;
                    offset += charWidth;
                }
                // The image data follows the width table in the same stream, so it can only be
                // read after it.
                image = Image.createImage(input);
                imageHeight = image.getHeight();
                // The path is needed only for loading, and the non-null image now skips that
                // block.
                path = null;
            } catch (IOException ex) {
                return null;
            }
            finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ex1) {
                    }
                }
            }
        }
        // Without case sensitivity only lowercase characters are looked up.
        if (!caseSensitive) {
            text = text.toLowerCase();
        }
        int length = text.length();
        int[] charIndices = new int[length];
        for (int i = length - 1; i >= 0; i--) {
            char c = text.charAt(i);
            // Line breaks become -2; characters missing from the charset get -1 from indexOf, and
            // the layout gives them no width.
            if (c == '\n') {
                charIndices[i] = -2;
            } else {
                charIndices[i] = charset.indexOf(c);
            }
        }
        return new BitmapTextLayout(image, charIndices, charOffsets, charWidths, imageHeight, spaceIndex, 1);
    }

    /**
     * Returns the cached font for path, creating an unloaded one on first request; nothing is read
     * until layout is called.
     */
    public static BitmapFont getFont(String path) {
        BitmapFont font = (BitmapFont) fontCache.get(path);
        if (font == null) {
            font = new BitmapFont(path);
            fontCache.put(path, font);
        }
        return font;
    }

    /**
     * Drops the cache entry only; fonts and layouts already handed out keep working, and the next
     * getFont creates a fresh instance.
     */
    public static void evictFont(String path) {
        fontCache.remove(path);
    }
}
