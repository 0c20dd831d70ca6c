import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * A screen of entries, one selected. FIRE and the left soft key run the select command.
 */
public class ListMenu extends CanvasHost {

    public ListMenu(String title, int listType, Theme theme) {
        super(title, theme, true);
    }

    public void appendItem(String text, Image icon, Theme theme) {
        items.add(new LabelledIcon(text, icon, theme));
    }

    public void setSelectCommand(Command command) {
        selectCommand = command;
        addCommand(command);
    }

    public int getSelectedIndex() {
        return items.selectedIndex;
    }

    public void setSelected(int index, boolean selected) {
        if (selected) {
            items.focusItem(index, items.get(index));
        }
    }
}
