/*
 * Abstract base for one entry of an ItemList, holding its position, size, focus state and the
 * index of its currently chosen FormItem. Subclasses supply layout, painting and the mapping from
 * a game action to an item. findNextItem gives them a shared way to step through an item array.
 */
import javax.microedition.lcdui.Graphics;

public abstract class ListItem {
    public ItemList owner;
    public int index;
    public int width;
    public int height;
    public int left;
    public int top;
    public boolean focused;
    public boolean finished;
    public int padding;

    public abstract void layoutItems(ItemList list, int firstLineWidth, int width);

    public abstract void paintItem(int x, int y, int clipLeft, int clipRight, Graphics g);

    public abstract FormItem itemForKey(int selectedIndex, int gameAction);

    /**
     * The owner field must be set first, since the owner is asked to focus the item right after
     * the index is stored.
     */
    public void setItemAt(int index, FormItem item) {
        this.index = index;
        owner.focusItem(index, item);
    }

    public void setSize(Theme theme) {
        this.height = theme.itemHeight;
        this.width = theme.itemWidth;
    }

    public boolean isSelectable() {
        return false;
    }

    /**
     * Steps through items by columnSpacing, skipping entries whose appearanceMode is 0, and records
     * the chosen index. Overshooting with a spacing above 1 clamps to the last or first entry and
     * goes on in single steps. With a spacing of 1 and wrapAround set, it jumps to the other end
     * once.
     */
    public FormItem findNextItem(FormItem[] items, boolean forward, int columnSpacing, boolean wrapAround) {
        int currentIndex = this.index;
        while (true) {
            boolean valid;
            if (forward) {
                // Example: with ten items, index 7 and spacing 3 forward, the step gives 10, which
                // clamps to 9; if item 9 has appearanceMode 0, the next step reaches 10 again and,
                // with wrapAround set, restarts at 0.
                currentIndex += columnSpacing;
                valid = currentIndex < items.length;
                if (!valid) {
                    if (columnSpacing > 1) {
                        currentIndex = items.length - 1;
                        columnSpacing = 1;
                        valid = true;
                    } else if (wrapAround) {
                        currentIndex = 0;
                        columnSpacing = 1;
                        valid = true;
                        wrapAround = false;
                    }
                }
            } else {
                currentIndex -= columnSpacing;
                valid = currentIndex >= 0;
                if (!valid) {
                    if (columnSpacing > 1) {
                        currentIndex = 0;
                        columnSpacing = 1;
                        valid = true;
                    } else if (wrapAround) {
                        currentIndex = items.length - 1;
                        columnSpacing = 1;
                        valid = true;
                        wrapAround = false;
                    }
                }
            }

            // Past an end with no clamp or wrap left, null is returned and index keeps its old
            // value. The wrap flag is cleared after one use, so a list with no shown entry ends
            // here instead of looping.
            if (!valid) {
                return null;
            }

            FormItem item = items[currentIndex];
            if (item.appearanceMode != 0) {
                this.index = currentIndex;
                return item;
            }
        }
    }

    public void finish() {
        this.finished = true;
    }
}
