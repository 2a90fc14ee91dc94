/*
 * Stats record holding two fixed columns of 14 strings, filled by readData with all left values
 * first and then all right values.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class SeasonStats extends Record {
    public static final ObjectRegistry TYPE = new ObjectRegistry(SeasonStats.class);

    private String[] leftValues = new String[14];
    private String[] rightValues = new String[14];

    protected final void readData(DataInputStream in) throws IOException {
        for (int i = 0; i < 14; i++) {
            leftValues[i] = in.readUTF();
        }
        for (int i = 0; i < 14; i++) {
            rightValues[i] = in.readUTF();
        }
    }

    /**
     * Returns the record's own array, so changes by the caller alter the record.
     */
    public final String[] getLeftValues() {
        return leftValues;
    }

    public final String[] getRightValues() {
        return rightValues;
    }

    public final String toString() {
        return "Stat (" + ")";
    }
}
