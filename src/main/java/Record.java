import java.io.DataInputStream;
import java.io.IOException;

public abstract class Record
{
    private int index;
    private int version;
    private boolean loaded;
    
    protected Record() {
    }
    
    public final int getIndex() {
        return this.index;
    }
    
    final int getVersion() {
        return this.version;
    }
    
    final void setIndex(final int index) {
        this.index = index;
    }
    
    protected boolean isLoaded() {
        return this.loaded;
    }
    
    protected final void load(final DataInputStream dataInputStream, final int version) throws IOException {
        this.version = version;
        this.readData(dataInputStream);
        this.loaded = true;
    }
    
    protected abstract void readData(final DataInputStream p0) throws IOException;
}
