import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A column of items, one of them focused: the items of a screen, or the pop-up list of the soft-key
 * bar. A ListItem at key 39 of the style takes over measuring, painting and moving the focus.
 */
public class ItemList extends FormItem {
    private final CommandList items = new CommandList();
    private final boolean wrapAround;
    private final Theme listStyle;
    private final ListItem listLayout;
    private int[] itemTops = new int[0];
    private int visibleTop, visibleBottom;
    private Theme previousStyle;

    public FormItem focusedItem;
    public int selectedIndex = -1;
    public int scrollOffset;

    /**
     * With wrapAround, moving the focus past either end continues at the other.
     */
    public ItemList(boolean wrapAround, Theme style) {
        this.wrapAround = wrapAround;
        this.listStyle = style;
        listLayout = (ListItem) style.get(39);
        if (listLayout != null) {
            listLayout.owner = this;
            listLayout.setSize(style);
        }
    }

    public void add(FormItem item) {
        insert(items.size(), item);
    }

    public void insert(int index, FormItem item) {
        item.parent = this;
        items.insert(index, item);
        if (index <= selectedIndex) {
            selectedIndex++;
        }
        layoutValid = false;
    }

    public void remove(int index) {
        items.remove(index);
        if (index == selectedIndex) {
            focusedItem = null;
            selectedIndex = -1;
        } else if (index < selectedIndex) {
            selectedIndex--;
        }
        layoutValid = false;
    }

    public void set(int index, FormItem item) {
        item.parent = this;
        items.remove(index);
        items.insert(index, item);
        layoutValid = false;
    }

    public FormItem get(int index) {
        return (FormItem) items.get(index);
    }

    public int size() {
        return items.size();
    }

    public int getItemCount() {
        return items.size();
    }

    public FormItem[] getItems() {
        FormItem[] array = new FormItem[items.size()];
        items.toArray(array);
        return array;
    }

    /**
     * Unfocuses the focused item, giving back its own style, and focuses the item at index with the
     * key-1 style of the list's style (an item's own focused style comes first).
     */
    public void focusItem(int index, FormItem item) {
        if (focusedItem != null && focusedItem.focused) {
            focusedItem.unfocus(previousStyle);
        }
        selectedIndex = index;
        focusedItem = item;
        Theme focusStyle = (Theme) listStyle.get(1);
        if (focusStyle != null || item.focusedStyle != null) {
            previousStyle = item.focus(focusStyle);
        }
        layoutValid = false;
    }

    /**
     * The band of the screen the list is shown in; the focused item is scrolled into it.
     */
    public void setVisibleRange(int top, int bottom) {
        visibleTop = top;
        visibleBottom = bottom;
    }

    /**
     * Each pass asks a ListItem whether its items are selectable; a selectable one focuses its
     * first focusable item when nothing is focused.
     */
    public void layout(int originX, int originY, int clipLeft, int clipRight, Graphics graphics) {
        if (listLayout != null && listLayout.isSelectable() && focusedItem == null) {
            listLayout.focused = true;
            layoutValid = false;
        }
        super.layout(originX, originY, clipLeft, clipRight, graphics);
    }

    /**
     * Items are stacked at lineWidth, spaced by the style's gap. Without a focused item, the first
     * one whose appearanceMode is not 0 takes the focus.
     */
    public void setContentSize(int firstLineWidth, int lineWidth) {
        if (listLayout != null) {
            listLayout.layoutItems(this, firstLineWidth, lineWidth);
            extraWidth = listLayout.left;
            extraHeight = 0;
            return;
        }
        int count = items.size();
        if (focusedItem == null) {
            for (int i = 0; i < count; i++) {
                FormItem item = get(i);
                if (item.appearanceMode != 0) {
                    item.getPreferredHeight(lineWidth, lineWidth);
                    focusItem(i, item);
                    break;
                }
            }
        }
        itemTops = new int[count];
        int y = 0;
        int maxWidth = 0;
        for (int i = 0; i < count; i++) {
            FormItem item = get(i);
            itemTops[i] = y;
            y += item.getPreferredHeight(lineWidth, lineWidth) + listStyle.itemWidth;
            if (item.contentWidth > maxWidth) {
                maxWidth = item.contentWidth;
            }
        }
        extraWidth = maxWidth;
        extraHeight = count > 0 ? y - listStyle.itemWidth : 0;
    }

    public void paintContent(int x, int y, int clipLeft, int clipRight, Graphics g) {
        if (listLayout != null) {
            listLayout.paintItem(x, y, clipLeft, clipRight, g);
            return;
        }
        if (focusedItem != null && selectedIndex < itemTops.length) {
            // Scrolls just enough to show the whole focused item in the visible band.
            int itemTop = y + itemTops[selectedIndex] - scrollOffset;
            int itemBottom = itemTop + focusedItem.contentHeight;
            if (itemBottom > visibleBottom) {
                scrollOffset += itemBottom - visibleBottom;
            } else if (itemTop < visibleTop) {
                scrollOffset -= visibleTop - itemTop;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
            }
        }
        for (int i = 0; i < itemTops.length && i < items.size(); i++) {
            get(i).layout(x, y + itemTops[i] - scrollOffset, clipLeft, clipRight, g);
        }
    }

    /**
     * UP and DOWN move the focus; a ListItem picks the next item itself.
     */
    public boolean handleKey(int keyCode, int gameAction) {
        if (gameAction != Canvas.UP && gameAction != Canvas.DOWN) {
            return false;
        }
        if (listLayout != null) {
            FormItem next = listLayout.itemForKey(selectedIndex, gameAction);
            if (next == null) {
                return false;
            }
            focusItem(listLayout.index, next);
            return true;
        }
        int count = items.size();
        int step = gameAction == Canvas.DOWN ? 1 : -1;
        int index = selectedIndex;
        for (int i = 0; i < count; i++) {
            index += step;
            if (index < 0 || index >= count) {
                if (!wrapAround) {
                    return false;
                }
                index = index < 0 ? count - 1 : 0;
            }
            FormItem item = get(index);
            if (item.appearanceMode != 0) {
                if (index == selectedIndex) {
                    return false;
                }
                focusItem(index, item);
                return true;
            }
        }
        return false;
    }

    /**
     * True while the list's own background or any item animates. Every item is asked, since asking
     * is what moves a blinking caret on.
     */
    public boolean isAnimated() {
        boolean animated = super.isAnimated();
        for (int i = 0; i < items.size(); i++) {
            animated |= get(i).isAnimated();
        }
        return animated;
    }
}
