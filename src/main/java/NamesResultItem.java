/*
 * Positions the child items of one list in one of two fixed arrangements chosen by the theme: a
 * names screen with two pairs of items at a quarter and three quarters of the height, or a result
 * screen with a headline item, an item at a theme-given spot and up to six rows of paired items.
 * setSize must run first, since it sets the mode, column width and result position that
 * layoutItems and paintItem read. In result mode the rows are placed once, each is shown only
 * while the counters in LoveTimerMidlet make it relevant, and key navigation is turned off.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Arranges the items of either the names screen or the result screen.
 */
public class NamesResultItem extends ListItem {

    /**
     * Position of item 1 on the result screen, from theme attributes 89 and 91; static, so every
     * instance shares the last values set.
     */
    private static int resultX, resultY;

    /** The screen this item lays out: 1 for the names screen, 2 for the result screen. */
    private int mode;

    private Theme style;

    /** The width in pixels of the second column. */
    private int columnGap;

    /**
     * Top y of each result row, lowest row first; computed on the first result paint and kept
     * afterwards.
     */
    private int[] rowY;

    public void layoutItems(ItemList itemList, int firstLineWidth, int fullWidth) {
        FormItem[] items = itemList.getItems();
        int width = 0;
        int height = 0;
        int spacing = 0;
        int lineWidth;
        for (int i = 0; i < items.length; i++) {
            // The first two items span the full width, the rest are measured to the column width.
            if (i < 2) {
                lineWidth = fullWidth;
            } else {
                lineWidth = columnGap;
            }
            FormItem item = items[i];
            int iw = item.getPreferredWidth(lineWidth, lineWidth);
            int ih = item.getPreferredHeight(lineWidth, lineWidth);
            if (item.appearanceMode != 0) {
                spacing = 1;
            }
            // Only the first item with a non-zero appearanceMode is passed to setItemAt() and
            // measured again, because focused is then cleared.
            if (focused) {
                if (item.appearanceMode != 0) {
                    setItemAt(i, item);
                    ih = item.getPreferredHeight(lineWidth, lineWidth);
                    iw = item.getPreferredWidth(lineWidth, lineWidth);
                    focused = false;
                }
            }
            if (iw > width) {
                width = iw;
            }
            height += ih + this.width;
        }
        // Any item with a non-zero appearanceMode gives a padding of 3, otherwise none.
        if (spacing == 0) {
            padding = 0;
        } else {
            padding = 3;
        }
        top = 0;
        // left receives the widest preferred item width.
        left = width;
    }

    public void paintItem(int originX, int y, int x, int w, Graphics g) {
        FormItem[] items = owner.getItems();
        if (mode == 1) {
            int top = style.insetTop;
            int ch = g.getClipHeight() - g.getClipY();
            // Item 0 ends at the quarter line and item 1 starts there; items 2 and 3 do the same
            // at the three-quarter line, starting columnGap from the right.
            items[0].layout(originX, top + ch / 4 - items[0].contentHeight, x, w, g);
            items[1].layout(originX, top + ch / 4, x, w, g);
            items[2].layout(w - columnGap, top + ch * 3 / 4 - items[2].contentHeight, w - columnGap, w, g);
            items[3].layout(w - columnGap, top + ch * 3 / 4, x, w - columnGap, g);
        }
        if (mode == 2) {
            if (rowY == null) {
                // Six equal rows fill the clip height less the top and bottom insets.
                int ch = (g.getClipHeight() - g.getClipY() - style.insetTop - style.insetBottom) / 6;
                // Starts one row below the bottom edge because the loop subtracts a row before
                // each use.
                int rowBottom = g.getClipHeight() - style.insetBottom + ch;
                rowY = new int[6];
                // Steps over item pairs 2/3, 4/5 up to 12/13, stopping at the first missing pair.
                for (int i = 0; i < 12; i += 2) {
                    if (2 + i >= items.length || items[2 + i] == null) {
                        break;
                    }
                    rowBottom -= ch;
                    // Centres each item in its row: row bottom 300, row height 40 and item height
                    // 10 give 300 - 10 - 15 = 275.
                    rowY[i / 2] = rowBottom - items[2 + i].contentHeight - (ch - items[2 + i].contentHeight) / 2;
                }
            }
            // Item 0 uses the third row's y and is centred between the column edge and the clip
            // width.
            items[0].layout((g.getClipWidth() + x + columnGap) / 2, rowY[2], x
                    + columnGap, g.getClipWidth(), g);
            items[1].layout(resultX, resultY, 0, g.getClipWidth(), g);
            // Each nested test drops the smallest counter: the lowest row needs any counter
            // non-zero, the next any but seconds, up to the top row, which needs years; with only
            // hours and minutes set, the three lowest rows are drawn.
            if (LoveTimerMidlet.years + LoveTimerMidlet.months + LoveTimerMidlet.days + LoveTimerMidlet.hours
                    + LoveTimerMidlet.minutes + LoveTimerMidlet.seconds != 0) {
                items[2].layout(x, rowY[0], x, x + columnGap, g);
                items[3].layout(x + columnGap, rowY[0], x, x + columnGap, g);
                if (LoveTimerMidlet.years + LoveTimerMidlet.months + LoveTimerMidlet.days + LoveTimerMidlet.hours
                        + LoveTimerMidlet.minutes != 0) {
                    items[4].layout(x, rowY[1], x, x + columnGap, g);
                    items[5].layout(x + columnGap, rowY[1], x, x + columnGap, g);
                    if (LoveTimerMidlet.years + LoveTimerMidlet.months + LoveTimerMidlet.days + LoveTimerMidlet.hours != 0) {
                        items[6].layout(x, rowY[2], x, x + columnGap, g);
                        items[7].layout(x + columnGap, rowY[2], x, x + columnGap, g);
                        if (LoveTimerMidlet.years + LoveTimerMidlet.months + LoveTimerMidlet.days != 0) {
                            items[8].layout(x, rowY[3], x, x + columnGap, g);
                            items[9].layout(x + columnGap, rowY[3], x, x + columnGap, g);
                            if (LoveTimerMidlet.years + LoveTimerMidlet.months != 0) {
                                items[10].layout(x, rowY[4], x, x + columnGap, g);
                                items[11].layout(x + columnGap, rowY[4], x, x + columnGap, g);
                                if (LoveTimerMidlet.years != 0) {
                                    items[12].layout(x, rowY[5], x, x + columnGap, g);
                                    items[13].layout(x + columnGap, rowY[5], x, x + columnGap, g);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public FormItem itemForKey(int selectedIndex, int gameAction) {
        // The result screen has no key navigation.
        if (mode == 2) {
            return null;
        }
        if (gameAction == Canvas.DOWN) {
            // Moves to the neighbouring selectable item below, tells its owner and returns it; UP
            // does the same upward.
            FormItem item = super.findNextItem(owner.getItems(), true, 1, true);
            item.notifyOwner();
            return item;
        }
        if (gameAction == Canvas.UP) {
            FormItem item = super.findNextItem(owner.getItems(), false, 1, true);
            item.notifyOwner();
            return item;
        }
        return null;
    }

    public void setSize(Theme s) {
        super.setSize(s);
        // The layout attribute is matched ignoring case and outer spaces; any other value keeps
        // the previous mode.
        if (s.getAttribute(98).trim().toLowerCase().equals("names")) {
            mode = 1;
        } else if (s.getAttribute(98).trim().toLowerCase().equals("result")) {
            mode = 2;
        }
        // Read in both modes; a non-numeric value makes parseInt throw NumberFormatException.
        columnGap = Integer.parseInt(s.getAttribute(99));
        if (mode == 2) {
            resultX = Integer.parseInt(s.getAttribute(89));
            resultY = Integer.parseInt(s.getAttribute(91));
        }
        style = s;
    }

    /**
     * Refreshes the statistics as a side effect of every call and always reports the item as
     * selectable.
     */
    public boolean isSelectable() {
        LoveTimerMidlet.updateStatistics();
        return true;
    }

}
