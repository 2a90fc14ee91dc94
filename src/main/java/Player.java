/*
 * Player record decoded from a stream together with its career highlights. readData also resolves
 * the player's flag and photo RecordResources by key, and isLoaded stays false until both of them
 * are loaded as well. Each Player listens on RecordResource.registry so that when its flag record
 * is reported it re-dispatches itself through TYPE.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

public final class Player extends Record implements Visitor {
    public static final ObjectRegistry TYPE = new ObjectRegistry(Player.class);

    private String firstName;
    private String lastName;
    private String country;
    private String residence;
    private String dateOfBirth;
    private String birthplace;
    private String height;
    private String weight;
    private String plays;
    private String status;
    private String flagKey;

    private final ItemList highlights = new ItemList(CareerHighlight.TYPE);

    private int id;

    private RecordResource flag;
    private RecordResource photo;

    public Player() {
        RecordResource.registry.addListener(this);
    }

    protected final void readData(DataInputStream in) throws IOException {
        this.id = in.readInt();
        this.firstName = in.readUTF();
        this.lastName = in.readUTF();
        this.residence = in.readUTF();
        this.dateOfBirth = in.readUTF();
        this.birthplace = in.readUTF();
        this.height = in.readUTF();
        this.weight = in.readUTF();
        this.plays = in.readUTF();
        this.status = in.readUTF();
        // Consumed and discarded to keep later fields aligned; the same holds for the int and
        // boolean read after country.
        in.readUTF();
        this.flagKey = in.readUTF().toLowerCase();
        this.country = in.readUTF();
        in.readInt();
        in.readBoolean();
        System.out.println("Player: ID " + id + ". " + firstName + " " + lastName);

        this.flag = RecordResource.findByKey(flagKey);
        // The photo key is built from the id, so id 42 gives "pl_42".
        this.photo = RecordResource.findByKey("pl_" + Integer.toString(id));

        highlights.readItems(in);
    }

    protected final boolean isLoaded() {
        return super.isLoaded() && flag.isLoaded() && photo.isLoaded();
    }

    /**
     * Example with first name "Abc Def", last name "Ghij" and width 10: the full 12-character name
     * is too long and "Abc D. Ghij" is 11, so the result is "A. D. Ghij". A first name without a
     * space becomes its initial, as in "A. Ghij".
     */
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

    public final RecordResource getPhoto() {
        return photo;
    }

    public final RecordResource getFlag() {
        return flag;
    }

    public final String getBirthplace() {
        return birthplace;
    }

    public final String getDateOfBirth() {
        return dateOfBirth;
    }

    public final String getResidence() {
        return residence;
    }

    public final String getHeight() {
        return height;
    }

    public final String getWeight() {
        return weight;
    }

    public final String getPlays() {
        return plays;
    }

    public final String getStatus() {
        return status;
    }

    public final Enumeration getHighlights() {
        return highlights.elements();
    }

    /**
     * Only a notification for this player's own flag triggers the dispatch; all others are
     * ignored.
     */
    public final void visit(ObjectRegistry type, Record r) {
        if (r == flag) {
            TYPE.dispatch(this);
        }
    }

    public final String toString() {
        return "Player " + this.firstName + " " + this.lastName + " (" + country + ")";
    }
}
