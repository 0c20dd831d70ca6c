/**
 * Receives the items a form queued as changed.
 */
public interface ItemListener {

    public void itemChanged(FormItem item);

}
