import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class RecordResource extends Record implements StreamSource {

	public static final ObjectRegistry registry = new ObjectRegistry(RecordResource.class);

	/**
	 * Shared by all instances: it holds resources not yet found in the jar until a record store
	 * supplies them.
	 */
	private static final Stack pending = new Stack();

	private String name;

	private String prefix;

	private String key;

	private String fileName;

	private boolean available;

	/**
	 * Scans the cache shared by every registry and skips other types. Returns the first resource
	 * whose key equals the argument, or null when none does.
	 */
	public static RecordResource findByKey(String key) {
		final Enumeration e = ObjectRegistry.getInstances().elements();
		while (e.hasMoreElements()) {

			final Object o = e.nextElement();
			if (!(o instanceof RecordResource)) {
				continue;
			}

			final RecordResource image = (RecordResource) o;
			if ((image.key != null) && image.key.equals(key)) {
				return image;
			}
		}
		return null;
	}

	protected final void readData(DataInputStream stream) throws IOException {
		stream.readInt();
		this.key = stream.readUTF();
		this.fileName = stream.readUTF();
		// Only a resource with no location yet gets the jar location; a prefix set earlier, such
		// as an rms one, is kept.
		if (this.prefix == null) {
			prefix = "/";
			name = fileName;
		}

		// Once available, later reads skip the probe. The probe stream is closed at once because
		// only its existence matters.
		if (!available) {
			final InputStream probe = getClass().getResourceAsStream(
					("/" + this.name));
			available = probe != null;
			if (available) {
				probe.close();
				prefix = "/";
				return;
			}
			pending.addElement(this);
		}
	}

	public String toString() {
		return prefix + name;
	}

	private void setRecordLocation(int recordId, int file, boolean loaded) {
		if (!loaded) {
			prefix = "rms://" + file + "/";
			name = String.valueOf(recordId);
		}

		this.available = true;
		registry.dispatch(this);
	}

	/**
	 * A resource counts as loaded only when the base record is loaded and a location is known.
	 */
	public final boolean isLoaded() {
		return super.isLoaded() && this.available;
	}

	public final InputStream openStream() {
		return openResource(toString());
	}

	private static InputStream openResource(String name) {
		InputStream stream = null;

		try {
			if (name.startsWith("rms://")) {
				RecordStore rs = null;
				try {
					String storeName = "r" + name.substring(6, name.lastIndexOf('/'));
					rs = RecordStore.openRecordStore(storeName, false);
					byte[] data = rs.getRecord(Integer.parseInt(name.substring(
							name.lastIndexOf('/') + 1, name.length())));
					stream = new ByteArrayInputStream(data);

					// skip the two-byte type id stored in front of the data
					stream.skip(2);
				}

				finally {
					if (rs != null) {
						rs.closeRecordStore();
					}
				}
			}
			else if (name.startsWith("file://")) {
				FileConnection fc = (FileConnection) Connector.open(name, Connector.READ);
				stream = fc.openInputStream();
			}
			else {
				stream = RecordResource.class.getResourceAsStream(name);
			}
		} catch (Exception e) {
			stream = null;
		}
		return stream;
	}

	public static void scanRecordStores() {
		final String[] stores = RecordStore.listRecordStores();
		for (int i = 0; (stores != null) && (i < stores.length); i++) {
			try {
				// Stores with one-character names are deleted before the scan, and delete failures
				// are ignored.
				if (stores[i].length() == 1) {
					RecordStore.deleteRecordStore(stores[i]);
				}
			} catch (RecordStoreException e) {
			}
		}

		RecordStore rs = null;
		DataInputStream din = null;

		try {
			// stores are named r0, r1, ... until one is missing
			for (int file = 0;; file++) {
				rs = RecordStore.openRecordStore("r" + file, false);
				din = null;
				byte[] buffer = new byte[0];
				final RecordEnumeration e = rs.enumerateRecords(null, null,
						false);
				while (e.hasNextElement()) {
					try {
						final int recordId = e.nextRecordId();
						// The buffer grows only when a record is larger than any seen before, and
						// the DataInputStream is rebuilt around the new array. reset then moves it
						// back to the start, because the byte stream's mark begins at 0.
						if (buffer.length < rs.getRecordSize(recordId)) {
							buffer = new byte[rs.getRecordSize(recordId)];
							din = new DataInputStream(
									new ByteArrayInputStream(buffer));
						}

						rs.getRecord(recordId, buffer, 0);
						din.reset();

						// The leading two bytes select the resource through obtain, which creates
						// the resource if none is cached.
						final int type = din.readUnsignedShort();
						final RecordResource image = (RecordResource) registry
								.obtain(type);
						image.setRecordLocation(recordId, file, rs
								.getRecordSize(recordId) == 2);
						pending.removeElement(image);
					} catch (final Exception ex) {
					}
				}

				rs.closeRecordStore();
			}
		} catch (RecordStoreNotFoundException rsnfe) {
		} catch (RecordStoreException rse) {
		}
	}

	/**
	 * These package-level helpers give other classes access to the pending stack, the location
	 * parts and the location update.
	 */
	static Stack getPendingList() {
		return pending;
	}

	static String getPrefix(RecordResource image) {
		return image.prefix;
	}

	static String getName(RecordResource image) {
		return image.name;
	}

	static void updateRecord(RecordResource image, int recordId,
			int file, boolean loaded) {
		image.setRecordLocation(recordId, file, loaded);
	}
}
