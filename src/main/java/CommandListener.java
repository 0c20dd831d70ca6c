import javax.microedition.lcdui.Command;

/**
 * Receives commands run on a form item.
 */
public interface CommandListener {

    public void commandAction(Command command, FormItem item);

}
