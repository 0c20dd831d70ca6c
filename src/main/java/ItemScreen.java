/**
 * Screen that renders form items directly to the canvas surface.
 */
public class ItemScreen extends CanvasHost {

    /** Handler for events created by the rendered items. */
    public ItemListener listener;

    /** Pending items which have not yet been dispatched to the event listener. */
    private CommandList pendingItems;

    public ItemScreen(String title, Theme theme) {
        this(title, null, theme);
    }

    /**
     * Creates a new stylable form.
     *
     * @param name  The title of the screen
     * @param items Items originally contained within the form
     * @param theme The theme used for styling
     */
    public ItemScreen(String name, FormItem[] items, Theme theme) {
        super(name, theme, true);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                FormItem item = items[i];
                this.items.add(item);
            }
        }
    }

    /**
     * Adds an item to the end of the form.
     *
     * @param item The item being added to the form
     * @return int The index of the item in the form (for future updates)
     */
    public int addItem(FormItem item) {
        return appendItem(item, null);
    }

    /**
     * Adds an item to the end of the form with an additional style override.
     *
     * @param item The item being added to the form
     * @param theme A theme of styling rules to apply to this item
     * @return int The index of the item in the form
     */
    public int appendItem(FormItem item, Theme theme) {
        items.add(item);
        if (theme != null) {
            item.applyStyle(theme);
        }
        // Repaints only when this screen is the one shown.
        if (GameCanvas.isShowing(this)) {
            GameCanvas.refresh(this);
        }
        // This is the new item's position, because add() appends. Later setItem() calls replace
        // items in place and keep every index.
        return items.size() - 1;
    }

    /**
     * Adds a label text item to the end of the form.
     *
     * @param text     The text to show in the item.
     * @param settings The Theme with styling information for drawing the text.
     * @return The index of the newly added item, for future lookups.
     */
    public int addTextItem(String text, Theme settings) {
        Label lbl = new Label(null, text, settings);
        return appendItem(lbl, null);
    }

    /**
     * Sets an item within the form to a new widget.
     *
     * @param index The index of the item to replace
     * @param item  The new item to set into the form
     */
    public void setItem(int index, FormItem item) {
        // Unlike appendItem(), this does not repaint the screen.
        items.set(index, item);
    }

    public FormItem getItem(int id) {
        return items.get(id);
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Items queued while no listener is set are dropped, not kept for later.
     */
    public void queueItem(FormItem item) {
        if (listener != null) {
            if (pendingItems == null) {
                pendingItems = new CommandList();
            }
            pendingItems.append(item);
        }
    }

    /**
     * Items are delivered first in, first out. Each one is removed before dispatch, so items the
     * listener queues during the loop are delivered in the same loop.
     */
    public void flushQueue() {
        if (pendingItems != null && listener != null) {
            while (pendingItems.count() > 0) {
                FormItem item = (FormItem) pendingItems.remove(0);
                listener.itemChanged(item);
            }
        }
    }

    /**
     * Pending items reach the listener before the close is decided.
     */
    public boolean closeAfterFlush() {
        if (listener != null && pendingItems != null && pendingItems.count() > 0) {
            flushQueue();
        }
        return super.closeAfterFlush();
    }
}
