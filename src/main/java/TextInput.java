/*
 * Edits a label's text with multi-tap keypad entry. A digit key inserts the first of its letters
 * at the caret, and pressing the same key again replaces that letter with the next one. Any other
 * key ends the cycle by clearing pendingKey. The caret is an index into the text, drawn from the
 * width of the text before it, and each text change calls notifyOwner.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Text typed on the phone keypad: a digit key cycles its letters, another key or '#' takes the
 * pending letter, LEFT and RIGHT move the caret. Every change notifies the owning form.
 */
public class TextInput extends Label {
    /**
     * Indexed by digit; key 1's entry is empty, so that key is not taken as text and falls through
     * to the caret handling.
     */
    private static final String[] KEY_LETTERS = {" ", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};

    private final int maxSize;
    private int caretPos;
    private int pendingKey = -1;
    private int pendingIndex;

    public TextInput(String label, String text, int maxSize, int constraints, Theme theme) {
        super(label, text, 1, theme);
        this.maxSize = maxSize;
        caretPos = text.length();
    }

    public int getCaretPos() {
        return caretPos;
    }

    public void deleteChars(int offset, int length) {
        pendingKey = -1;
        if (caretPos > offset) {
            // A caret after the deleted span moves back by its length, and a caret inside it stops
            // at offset: caret 5, offset 2, length 2 gives max(2, 3) = 3.
            caretPos = Math.max(offset, caretPos - length);
        }
        setText(text.substring(0, offset) + text.substring(offset + length));
        notifyOwner();
    }

    public void repaint() {
        GameCanvas.refresh(getOwner());
    }

    public boolean handleKey(int keyCode, int gameAction) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 && KEY_LETTERS[keyCode - Canvas.KEY_NUM0].length() > 0) {
            String letters = KEY_LETTERS[keyCode - Canvas.KEY_NUM0];
            if (keyCode == pendingKey) {
                pendingIndex = (pendingIndex + 1) % letters.length();
                // The pending letter sits just before the caret, because every non-letter key
                // clears pendingKey; pressing 2 twice shows a, then b in its place.
                setText(text.substring(0, caretPos - 1) + letters.charAt(pendingIndex) + text.substring(caretPos));
            } else {
                // Cleared before the length check, so a full field never cycles a letter it did
                // not insert; the key is still consumed.
                pendingKey = -1;
                if (text.length() >= maxSize) {
                    return true;
                }
                pendingKey = keyCode;
                pendingIndex = 0;
                setText(text.substring(0, caretPos) + letters.charAt(0) + text.substring(caretPos));
                caretPos++;
            }
            notifyOwner();
            return true;
        }
        pendingKey = -1;
        if (gameAction == Canvas.LEFT) {
            if (caretPos > 0) {
                caretPos--;
            }
            return true;
        } else if (gameAction == Canvas.RIGHT) {
            if (caretPos < text.length()) {
                caretPos++;
            }
            return true;
        }
        return keyCode == Canvas.KEY_POUND;
    }

    /**
     * A focused field draws its caret as a line after the character before it.
     */
    public void paintContent(int offsetX, int offsetY, int clipLeft, int clipRight, Graphics g) {
        super.paintContent(offsetX, offsetY, clipLeft, clipRight, g);
        if (focused) {
            int caretX = offsetX;
            int caretHeight = font.getHeight();
            if (bitmapFont != null) {
                BitmapTextLayout before = bitmapFont.layout(text.substring(0, caretPos));
                caretX += before.getMaxWidth();
                caretHeight = before.getLineHeight();
            } else {
                caretX += font.stringWidth(text.substring(0, caretPos));
            }
            g.setColor(color);
            g.drawLine(caretX, offsetY, caretX, offsetY + caretHeight - 1);
        }
    }
}
