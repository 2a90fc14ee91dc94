/*
 * A Record holding one set's two scores read from a stream. Its text form is "Set (first-second)".
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class SetResult extends Record {

    public final static ObjectRegistry typeDescriptor = new ObjectRegistry(SetResult.class);

    private int firstScore;

    private int secondScore;

    /**
     * Five ints are read in a fixed order, and only the second and third are kept; the others are
     * read only to advance the stream.
     */
    protected final void readData(DataInputStream stream) throws IOException {
        stream.readInt();
        firstScore = stream.readInt();
        secondScore = stream.readInt();
        stream.readInt();
        stream.readInt();
    }

    public final String toString() {
        return new StringBuffer().append("Set (").append(firstScore).append(
                "-").append(secondScore).append(")").toString();
    }

    public final int getFirstScore() {
        return firstScore;
    }

    public final int getSecondScore() {
        return secondScore;
    }

}
