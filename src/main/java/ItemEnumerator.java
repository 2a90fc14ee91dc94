/*
 * Enumerates a Record array in order, yielding only records whose isLoaded returns true.
 */
import java.util.Enumeration;

final class ItemEnumerator implements Enumeration {
    private final Record[] items;
    private int index;

    ItemEnumerator(Record[] items) {
        this.items = items;
    }

    /**
     * Skips unloaded records by advancing index, so nextElement must follow a true result here to
     * return a loaded record.
     */
    public final boolean hasMoreElements() {
        while (index < items.length) {
            if (items[index].isLoaded()) {
                return true;
            }
            index++;
        }
        return false;
    }

    public final Object nextElement() {
        return items[index++];
    }
}
