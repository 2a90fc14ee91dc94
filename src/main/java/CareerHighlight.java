/*
 * Holds one career result decoded from a data stream: readData fills the outcome, season, doubles
 * flag and venue, and the getters and toString read them back afterwards.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class CareerHighlight extends Record {
    public static final ObjectRegistry TYPE = new ObjectRegistry(CareerHighlight.class);

    private int outcome;
    private int season;
    private boolean doubles;
    private String venue;

    /**
     * The stream layout is fixed as int, int, boolean, then a UTF string; reading in any other
     * order shifts every later field.
     */
    protected final void readData(DataInputStream in) throws IOException {
        this.outcome = in.readInt();
        this.season = in.readInt();
        this.doubles = in.readBoolean();
        this.venue = in.readUTF();
    }

    public final int getOutcome() {
        return outcome;
    }

    public final int getSeason() {
        return season;
    }

    public final boolean isDoubles() {
        return doubles;
    }

    public final String getVenue() {
        return venue;
    }

    public final String toString() {
        return "CareerHighlight " + outcome + " in " + season + " at " + venue;
    }
}
