/*
 * Caches record instances in one static table that every registry shares, keyed by type id and
 * record id, and passes loaded records to registered Visitor listeners. configure must set the
 * type id and factory before obtain is called, because obtain builds missing instances through
 * that factory.
 */
import java.util.Hashtable;
import java.util.Vector;

public final class ObjectRegistry {

	private int typeId;

	final Class recordClass;

	private Factory factory;

	private final Vector listeners = new Vector();

	private static final Hashtable instances = new Hashtable();

	public ObjectRegistry(Class recordClass) {
		this.recordClass = recordClass;
	}

	final void configure(int typeId, Factory factory) {
		this.typeId = typeId;
		this.factory = factory;
	}

	public static Hashtable getInstances() {
		return instances;
	}

	public final void addListener(Visitor listener) {
		listeners.addElement(listener);
	}

	public final void removeListener(Visitor listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Records that are not loaded are skipped. Listeners are copied into an array first, so a
	 * visitor may add or remove listeners during dispatch without changing the loop.
	 */
	public final void dispatch(Record record) {
		if (listeners.isEmpty() || !record.isLoaded()) {
			return;
		}

		Visitor[] listeners = new Visitor[this.listeners.size()];
		this.listeners.copyInto(listeners);

		for (int i = 0; i < listeners.length; i++) {
			listeners[i].visit(this, record);
		}
	}

	public final Record obtain(int id) {
		// Only 0 and -1 are rejected; any other id, including other negative values, is looked up.
		if (id != 0 && id != -1) {
			Record instance;
			// the type id occupies the top byte of the cache key
			Integer key = new Integer((typeId << 24) | id);
			instance = (Record) instances.get(key);

			try {
				if (instance == null) {
					instance = factory.newInstance(typeId);
					instance.setIndex(id);
					instances.put(key, instance);
				}
			}

			catch (java.lang.InstantiationException e) {
				e.printStackTrace();
				throw new IllegalStateException(e.toString());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new IllegalStateException(e.toString());
			}
			return instance;
		}
		throw new IllegalArgumentException("id is 0 or -1");
	}
}
