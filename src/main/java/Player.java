import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

public final class Player extends Record implements Visitor {
    public static final ObjectRegistry TYPE = new ObjectRegistry(Player.class);

    private String firstName;
    private String lastName;
    private String country;
    private String club;
    private String birthplace;
    private String homeland;
    private String height;
    private String weight;
    private String dateOfBirth;
    private String hometown;
    private String teamKey;

    private final ItemList highlights = new ItemList(CareerHighlight.TYPE);

    private int id;

    private RecordResource team;
    private RecordResource playerRecord;

    public Player() {
        RecordResource.registry.addListener(this);
    }

    protected final void readData(DataInputStream in) throws IOException {
        this.id = in.readInt();
        this.firstName = in.readUTF();
        this.lastName = in.readUTF();
        this.club = in.readUTF();
        this.birthplace = in.readUTF();
        this.homeland = in.readUTF();
        this.height = in.readUTF();
        this.weight = in.readUTF();
        this.dateOfBirth = in.readUTF();
        this.hometown = in.readUTF();
        in.readUTF();
        this.teamKey = in.readUTF().toLowerCase();
        this.country = in.readUTF();
        in.readInt();
        in.readBoolean();
        System.out.println("Player: ID " + id + ". " + firstName + " " + lastName);

        this.team = RecordResource.findByKey(teamKey);
        this.playerRecord = RecordResource.findByKey("pl_" + Integer.toString(id));

        highlights.readItems(in);
    }

    protected final boolean isLoaded() {
        return super.isLoaded() && team.isLoaded() && playerRecord.isLoaded();
    }

    public final String getDisplayName(int width) {
        String ret = firstName + " " + lastName;
        if (ret.length() <= width) {
            return ret;
        } else {
            int sx = firstName.indexOf(" ");
            if (sx == -1) {
                return firstName.substring(0, 1) + ". " + lastName;
            }
            String first = firstName.substring(0, sx + 2) + ".";
            String supFirst = first + " " + lastName;
            if (supFirst.length() <= width) {
                return supFirst;
            }
            return first.substring(0, 1) + ". " + first.substring(sx + 1, sx + 2) + ". " + lastName;
        }
    }

    public final RecordResource getPlayerRecord() {
        return playerRecord;
    }

    public final RecordResource getTeam() {
        return team;
    }

    public final String getHomeland() {
        return homeland;
    }

    public final String getBirthplace() {
        return birthplace;
    }

    public final String getClub() {
        return club;
    }

    public final String getHeight() {
        return height;
    }

    public final String getWeight() {
        return weight;
    }

    public final String getDateOfBirth() {
        return dateOfBirth;
    }

    public final String getHometown() {
        return hometown;
    }

    public final Enumeration getHighlights() {
        return highlights.elements();
    }

    public final void visit(ObjectRegistry type, Record r) {
        if (r == team) {
            TYPE.dispatch(this);
        }
    }

    public final String toString() {
        return "Player " + this.firstName + " " + this.lastName + " (" + country + ")";
    }
}
