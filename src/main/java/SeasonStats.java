import java.io.DataInputStream;
import java.io.IOException;

public final class SeasonStats extends Record {
    public static final ObjectRegistry TYPE = new ObjectRegistry(SeasonStats.class);

    private String[] names = new String[14];
    private String[] values = new String[14];

    protected final void readData(DataInputStream in) throws IOException {
        for (int i = 0; i < 14; i++) {
            names[i] = in.readUTF();
        }
        for (int i = 0; i < 14; i++) {
            values[i] = in.readUTF();
        }
    }

    public final String[] getNames() {
        return names;
    }

    public final String[] getValues() {
        return values;
    }

    public final String toString() {
        return "Stat (" + ")";
    }
}
