/*
 * Reads a list of records from a stream: an int count, then that many int ids, each resolved
 * through the registry. elements() enumerates the last list read.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

public final class ItemList {

	private final ObjectRegistry registry;

	private Record[] items;

	public ItemList(ObjectRegistry registry) {
		this.registry = registry;
	}

	public final void readItems(DataInputStream stream) throws IOException {
		final int count = stream.readInt();
		// A negative count is rejected before any allocation.
		if (count < 0) {
			throw new IOException("Invalid item count: " + count);
		}
		// The array grows with the data actually read, not with the announced count
		Record[] read = new Record[Math.min(count, 16)];
		for (int i = 0; i < count; ++i) {
			if (i == read.length) {
				// Capacity doubles but never exceeds count. For example, a count of 40 grows the
				// array 16, 32, 40.
				final Record[] grown = new Record[Math.min(count, read.length * 2)];
				System.arraycopy(read, 0, grown, 0, i);
				read = grown;
			}
			read[i] = registry.obtain(stream.readInt());
		}
		// items is replaced only after every id is read, so a failed read leaves the previous list
		// in place.
		items = read;
	}

	public final Enumeration elements() {
		return new ItemEnumerator(items);
	}

}
