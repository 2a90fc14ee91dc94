import java.io.DataInputStream;
import java.io.IOException;

public final class CareerHighlight extends Record {
    public static final ObjectRegistry TYPE = new ObjectRegistry(CareerHighlight.class);

    private int score;
    private int season;
    private boolean playoff;
    private String venue;

    protected final void readData(DataInputStream in) throws IOException {
        this.score = in.readInt();
        this.season = in.readInt();
        this.playoff = in.readBoolean();
        this.venue = in.readUTF();
    }

    public final int getScore() {
        return score;
    }

    public final int getSeason() {
        return season;
    }

    public final boolean isPlayoff() {
        return playoff;
    }

    public final String getVenue() {
        return venue;
    }

    public final String toString() {
        return "CareerHighlight " + score + " in " + season + " at " + venue;
    }
}
