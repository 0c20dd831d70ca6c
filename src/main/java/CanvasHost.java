import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * Base of the toolkit's screens. The shared GameCanvas paints them and hands them its keys; a
 * screen draws its style's background, a title, its items and the soft-key bar.
 */
public class CanvasHost extends Canvas implements CanvasEventHandler, Runnable {
    public ItemList items;
    public int width, height, screenWidth;
    /** The band between the title and the soft-key bar, in screen coordinates. */
    public int contentTop, contentBottom;

    private Theme theme;
    private final Label titleLabel;
    private final OptionsMenu softKeys;
    private CommandListener commandListener;
    Command selectCommand;
    private boolean settingsLoaded;
    private Thread ticker;

    /**
     * The key-2 style of theme draws the title, and its key-37 style the soft-key bar.
     */
    public CanvasHost(String title, Theme theme, boolean wrapAround) {
        this.theme = theme;
        items = new ItemList(wrapAround, theme);
        items.owner = this;
        if (title != null) {
            titleLabel = new Label(null, title, (Theme) theme.get(2));
            titleLabel.owner = this;
        } else {
            titleLabel = null;
        }
        softKeys = new OptionsMenu(this, (Theme) theme.get(37));
    }

    public void loadSettings(Theme l) {
        theme = l;
    }

    public void setCommandListener(CommandListener l) {
        commandListener = l;
    }

    public void addCommand(Command cmd) {
        softKeys.addCommand(cmd);
    }

    public void removeCommand(Command cmd) {
        softKeys.removeCommand(cmd);
    }

    /**
     * Runs a command through the listener, with this screen as the Displayable.
     */
    public void executeCommand(Command cmd) {
        if (commandListener != null) {
            commandListener.commandAction(cmd, this);
        }
    }

    public FormItem getFocusedItem() {
        return items.focusedItem;
    }

    public void itemFocused(FormItem item) {
        GameCanvas.refresh(this);
    }

    public void itemUnfocused(FormItem item) {
        GameCanvas.refresh(this);
    }

    /**
     * Called after each key; a screen that closes once its events are passed on says so.
     */
    public boolean closeAfterFlush() {
        return false;
    }

    public void paint(Graphics g) {
        width = GameCanvas.instance.getWidth();
        height = GameCanvas.instance.getHeight();
        screenWidth = width;
        g.setClip(0, 0, width, height);
        if (theme.border != null) {
            theme.border.paintIcon(0, 0, width, height, g);
        }
        int top = theme.insetTop;
        if (titleLabel != null) {
            titleLabel.layout(theme.insetLeft, top, theme.insetLeft, width - theme.insetRight, g);
            top += titleLabel.contentHeight;
        }
        int barHeight = softKeys.getPreferredHeight(width, width);
        contentTop = top;
        contentBottom = height - barHeight - theme.insetBottom;
        items.setVisibleRange(contentTop, contentBottom);
        g.setClip(0, 0, width, contentBottom);
        items.layout(theme.insetLeft, top, theme.insetLeft, width - theme.insetRight, g);
        g.setClip(0, 0, width, height);
        softKeys.layout(0, height - barHeight, 0, width, g);
    }

    /**
     * The soft-key bar takes the key first, then the focused item, then UP and DOWN move the focus
     * and FIRE runs the select command.
     */
    public void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (!softKeys.handleKey(keyCode, action) && !softKeys.keyHandled) {
            FormItem item = items.focusedItem;
            if (item == null || !item.handleKey(keyCode, action)) {
                if (!items.handleKey(keyCode, action) && action == Canvas.FIRE && selectCommand != null) {
                    executeCommand(selectCommand);
                }
            }
        }
        GameCanvas.refresh(this);
        closeAfterFlush();
    }

    public void keyRepeated(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    public void sizeChanged(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * The settings are applied on the first show, once the subclass has finished constructing.
     */
    public void showNotify() {
        if (!settingsLoaded) {
            settingsLoaded = true;
            loadSettings(theme);
        }
        Resources.currentScreen = this;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).onShow();
        }
        ticker = new Thread(this);
        ticker.start();
    }

    public void hideNotify() {
        ticker = null;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).onHide();
        }
    }

    /**
     * While shown, repaints whenever an item or the soft-key bar animates.
     */
    public void run() {
        Thread current = Thread.currentThread();
        while (ticker == current) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }
            if (ticker == current && (items.isAnimated() | softKeys.isAnimated())) {
                GameCanvas.refresh(this);
            }
        }
    }
}
