/*
 * Worker thread that runs one sync request through the DataLoader and then drains RecordResource's
 * pending list, storing each resource in numbered record stores. The progress screen gets a start
 * call, an optional update prompt and always a final result. Resources outside the root prefix are
 * skipped unless file storage is on. If their file already exists, only a header record is
 * written; otherwise they are fetched by HTTP GET and copied into the file. A failing resource
 * marks the batch incomplete, but draining continues.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public final class DownloadThread extends Thread {

    private final int requestCode;
    private final String rootPath;
    private final DataLoader callback;
    private final boolean useFileStore;
    private final MainMenuScreen progress;
    private final String baseUrl;

    /**
     * Set at the end of every run to whether the sync step completed, regardless of later resource
     * failures.
     */
    public static boolean succeeded = false;

    public DownloadThread(int code, String rootPath, String baseUrl, boolean useFileStore, DataLoader callback, MainMenuScreen progress) {
        requestCode = code;
        this.rootPath = rootPath;
        this.callback = callback;
        this.progress = progress;
        this.baseUrl = baseUrl;
        this.useFileStore = useFileStore;
    }

    public final void run() {

        boolean ok = false;
        // Cleared by any failing resource. The reported result needs both this flag and ok.
        boolean resourcesStored = true;

        try {

            progress.showDownloadStart();

            if (callback.syncWithServer(requestCode, rootPath)) {
                progress.showUpdatePrompt();
            }

            // Reached only if sync did not throw. A sync exception skips the download loop and
            // reports failure.
            ok = true;

            if (!RecordResource.getPendingList().empty()) {

                // One 16 KB buffer serves every copy in this run, including those inside
                // writeRecord.
                final byte[] array = new byte[16384];
                while (!RecordResource.getPendingList().empty()) {
                    try {

                        // The resource is popped before it is fetched, so a failed one is dropped
                        // from the list rather than retried in this run.
                        final RecordResource node = (RecordResource) RecordResource.getPendingList().pop();
                        FileConnection fc = null;

                        // Entries under the root prefix are always loaded over HTTP
                        if (!RecordResource.getPrefix(node).equals("/")) {

                            if (!useFileStore) {
                                // Without file storage, non-root resources get no record at all.
                                continue;
                            }

                            // fc stays open when the file is missing, so the download below writes
                            // into it.
                            if ((fc = (FileConnection) Connector.open(node.toString(), Connector.READ_WRITE)).exists()) {

                                fc.close();

                                // An existing file is reused, and the record holds only the index
                                // header.
                                writeRecord(node, null, array);

                                continue;

                            }

                        }

                        // The resource name is appended directly to baseUrl; no separator is
                        // added.
                        final HttpConnection connection = (HttpConnection) Connector.open(
                                new StringBuffer().append(baseUrl).append(RecordResource.getName(node)).toString());

                        try {

                            connection.setRequestMethod(HttpConnection.GET);

                            final int responseCode = connection.getResponseCode();
                            // A non-200 status becomes an IOException, which the per-resource
                            // handler catches.
                            if (responseCode != HttpConnection.HTTP_OK) {
                                throw new IOException(connection.getResponseMessage());
                            }

                            final InputStream stream = connection.openInputStream();

                            try {

                                // Do we need to write to file as well as store?
                                if (fc != null) {

                                    fc.create();

                                    final OutputStream fileStream = fc.openOutputStream();
                                    try {
                                        int length = stream.read(array);
                                        while (length != -1) {
                                            fileStream.write(array, 0, length);
                                            length = stream.read(array);
                                        }
                                    } finally {
                                        fileStream.close();
                                    }

                                }

                                // When the data went to a file, the record only keeps the header
                                writeRecord(node, fc == null ? stream : null, array);

                            } finally {
                                stream.close();
                            }

                        } finally {
                            // Runs even if the copy fails. The input stream was already closed by
                            // the inner finally, then the connection and file close here.
                            connection.close();
                            if (fc != null) {
                                fc.close();
                            }
                        }

                    } catch (Exception e) {
                        // Any error, including storage errors from writeRecord, affects only this
                        // resource.
                        resourcesStored = false;
                    }
                }
            }

        } catch (Exception e) {
            // the outcome is reported below
        } finally {
            // Runs on every path, so the progress screen always gets a result, even after an
            // unexpected exception.
            succeeded = ok;
            progress.showDownloadResult(ok && resourcesStored);
        }

    }

    /**
     * Builds one payload: a two-byte big-endian index header, followed by the whole input stream
     * when one is given. It then tries stores "r0", "r1" and so on until addRecord succeeds.
     * updateRecord is told the record id, the store number and whether the record is header-only.
     */
    private static void writeRecord(RecordResource resource, InputStream input, byte[] array) throws IOException {

        int count = 0;

        RecordStore recordStore = null;
        ByteArrayOutputStream out = null;

        try {

            for (;;) {

                // create is true, so a new store appears each time count reaches an unused number.
                // A full-store error thrown here is outside the inner catch and ends in the
                // IOException below.
                recordStore = RecordStore.openRecordStore("r" + count, true);

                try {

                    // read once: a retry in the next store writes the same bytes
                    if (out == null) {
                        out = new ByteArrayOutputStream();
                        // Only the low 16 bits of the index are kept. For example, index 300
                        // becomes the bytes 0x01, 0x2C.
                        out.write((byte) (0xff & (resource.getIndex() >> 8)));
                        out.write((byte) (0xff & resource.getIndex()));

                        if (input != null) {
                            int length = input.read(array);
                            while (length != -1) {
                                out.write(array, 0, length);
                                length = input.read(array);
                            }
                        }
                    }

                    // addRecord returns the new record id, which is passed on with the store
                    // number.
                    RecordResource.updateRecord(resource, recordStore.addRecord(out.toByteArray(), 0, out.size()), count, input == null);

                } catch (RecordStoreFullException e) {

                    recordStore.closeRecordStore();
                    // already closed, so the finally block must skip it
                    recordStore = null;

                    // A full store is closed, dispatch is called for the resource, and the same
                    // bytes are retried in the next store.
                    RecordResource.registry.dispatch(resource);

                    ++count;
                    continue;

                } finally {
                    if (recordStore != null) {
                        recordStore.closeRecordStore();
                    }
                }

                // Reached only after a successful add; only a full store loops again.
                break;

            }

        } catch (RecordStoreException e) {
            // Other record store errors stop the loop and surface as IOException, the one type the
            // caller handles.
            throw new IOException(e.toString());
        }

    }

}
