/*
 * Base for records read from a stream. load stores the record id, lets the subclass read its
 * fields through readData, and sets loaded only if readData returns without throwing. Code in the
 * same package sets the index separately.
 */
import java.io.DataInputStream;
import java.io.IOException;

public abstract class Record
{
    private int index;
    private int recordId;
    private boolean loaded;
    
    protected Record() {
    }
    
    public final int getIndex() {
        return this.index;
    }
    
    final int getRecordId() {
        return this.recordId;
    }
    
    final void setIndex(final int index) {
        this.index = index;
    }
    
    protected boolean isLoaded() {
        return this.loaded;
    }
    
    protected final void load(final DataInputStream stream, final int recordId) throws IOException {
        this.recordId = recordId;
        this.readData(stream);
        this.loaded = true;
    }
    
    protected abstract void readData(final DataInputStream stream) throws IOException;
}
