import java.util.Vector;

/**
 * A plain growable list of objects.
 */
public class CommandList {
    private final Vector elements = new Vector();

    public void add(Object o) {
        elements.addElement(o);
    }

    public void append(Object o) {
        elements.addElement(o);
    }

    public void insert(int index, Object o) {
        elements.insertElementAt(o, index);
    }

    public Object remove(int index) {
        Object o = elements.elementAt(index);
        elements.removeElementAt(index);
        return o;
    }

    public Object get(int index) {
        return elements.elementAt(index);
    }

    public int indexOf(Object o) {
        return elements.indexOf(o);
    }

    public int size() {
        return elements.size();
    }

    public int count() {
        return elements.size();
    }

    /**
     * Copies the elements into the given array, which must be large enough, and returns it.
     */
    public Object[] toArray(Object[] array) {
        elements.copyInto(array);
        return array;
    }
}
