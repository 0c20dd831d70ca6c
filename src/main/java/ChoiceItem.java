/*
 * Cycles a label's text through a fixed array of strings, with setSelected keeping selectedIndex
 * and the shown text in step; LEFT, RIGHT and FIRE step the index with wrap-around, and other keys
 * go to the label's own handling.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Shows the selected one of its elements; LEFT, RIGHT and FIRE move the selection.
 */
public class ChoiceItem extends Label {
    private final String[] elements;
    private int selectedIndex;

    public ChoiceItem(String label, int type, String[] elements, Image[] images, Theme theme) {
        // The first element is shown from the start, so elements must hold at least one entry.
        super(label, elements[0], 1, theme);
        this.elements = elements;
    }

    public void setSelected(int index, boolean selected) {
        if (selected) {
            selectedIndex = index;
            setText(elements[index]);
        }
    }

    public boolean isSelected(int index) {
        return index == selectedIndex;
    }

    public boolean handleKey(int keyCode, int gameAction) {
        if (gameAction == Canvas.LEFT) {
            // Adding length before subtracting keeps the operand non-negative: with 3 elements,
            // index 0 goes to (0 + 3 - 1) % 3 = 2.
            setSelected((selectedIndex + elements.length - 1) % elements.length, true);
        } else if (gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE) {
            setSelected((selectedIndex + 1) % elements.length, true);
        } else {
            return super.handleKey(keyCode, gameAction);
        }
        return true;
    }
}
