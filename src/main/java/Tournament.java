/*
 * Tournament record read from a stream in this order: a leading string that is read and dropped,
 * the day count, today's day index, then the players and the matches. Each list is read by an
 * ItemList tied to its registry. allTypes returns the registry of every record type in one array.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

public final class Tournament extends Record
{
    public static final ObjectRegistry TYPE = new ObjectRegistry(Tournament.class);
    private final ItemList players;
    private final ItemList matches;
    public int dayCount = 0;
    public int todayIndex = 0;
    
    public Tournament()
    {
        players = new ItemList(Player.TYPE);
        matches = new ItemList(MatchRecord.registry);
    }
    
    protected final void readData(final DataInputStream dataInputStream) throws IOException {
        dataInputStream.readUTF();
        dayCount = dataInputStream.readInt();
        // MatchesScreen compares this with 1-based day numbers.
        todayIndex = dataInputStream.readInt();
        players.readItems(dataInputStream);
        matches.readItems(dataInputStream);
    }
    
    public final Enumeration getMatches() {
        return this.matches.elements();
    }
    
    public final Enumeration getPlayers() {
        return this.players.elements();
    }
    
    public final String toString() {
        return "Tournament";
    }
    
    public static ObjectRegistry[] allTypes() {
         return new ObjectRegistry[] { RecordResource.registry, TYPE, Player.TYPE, CareerHighlight.TYPE, MatchRecord.registry, SetResult.typeDescriptor, SeasonStats.TYPE, AdItem.ADI_ITEM_TYPE };
    }
}
