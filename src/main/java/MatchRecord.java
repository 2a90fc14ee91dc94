/*
 * Holds one match decoded from a binary stream: its day, a singles or doubles flag, up to four
 * players, scores, shot and foul counts, period, duration, and lists of set results and
 * statistics. readData is the only code that sets these private fields, and the getters expose
 * them afterwards. Players are resolved by id through Player.TYPE.obtain, so several records can
 * share one cached Player object.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

public final class MatchRecord extends Record {

	/**
	 * Per-class registry that caches MatchRecord instances by id and notifies its listeners about
	 * loaded records.
	 */
	public static final ObjectRegistry registry = new ObjectRegistry(MatchRecord.class);

	private int day;

	private Player homePlayer;

	private Player homePartner;

	private Player awayPlayer;

	private Player awayPartner;

	private boolean doubles;

	private final ItemList sets = new ItemList(SetResult.typeDescriptor);

	private final ItemList stats = new ItemList(SeasonStats.TYPE);

	private int homeScore;

	private int awayScore;

	private int period;

	private int duration;

	private int shots;

	private int fouls;

	/**
	 * The read order must match the stream layout exactly: the unnamed ints and strings are read
	 * and discarded only to move past those fields, and dropping or reordering any read shifts
	 * every later value.
	 */
	protected final void readData(DataInputStream stream) throws IOException {
		day = stream.readInt();
		stream.readInt();
		doubles = stream.readBoolean();
		stream.readUTF();
		stream.readInt();
		stream.readInt();
		stream.readUTF();
		int id;
		// Ids of zero or below leave the slot null, so a singles match stored with partner id 0
		// keeps its partner null; this guard also keeps the ids 0 and -1 away from obtain, which
		// throws for them.
		if ((id = stream.readInt()) > 0) {
			homePlayer = (Player) Player.TYPE.obtain(id);
		}
		if ((id = stream.readInt()) > 0) {
			homePartner = (Player) Player.TYPE.obtain(id);
		}
		if ((id = stream.readInt()) > 0) {
			awayPlayer = (Player) Player.TYPE.obtain(id);
		}
		if ((id = stream.readInt()) > 0) {
			awayPartner = (Player) Player.TYPE.obtain(id);
		}

		homeScore = stream.readInt();
		awayScore = stream.readInt();
		shots = stream.readInt();
		fouls = stream.readInt();
		period = stream.readInt();
		duration = stream.readInt();
		// Sets come before stats in the stream, so these two reads must stay in this order.
		sets.readItems(stream);
		stats.readItems(stream);
	}

	/**
	 * Returns only the first entry of the stats list, or null when the list is empty.
	 */
	public final SeasonStats getStats() {
		final Enumeration e = stats.elements();
		return e.hasMoreElements() ? (SeasonStats) e.nextElement() : null;
	}

	public final boolean isDoubles() {
		return doubles;
	}

	public final int getDay() {
		return day;
	}

	public final Player getHomePlayer() {
		return homePlayer;
	}

	public final Player getHomePartner() {
		return homePartner;
	}

	public final Player getAwayPlayer() {
		return awayPlayer;
	}

	public final Player getAwayPartner() {
		return awayPartner;
	}

	public final Enumeration getSets() {
		return sets.elements();
	}

	/**
	 * Each set is followed by a space, so two sets "a" and "b" give "Match (a b )".
	 */
	public final String toString() {
		String string = "Match (";
		final Enumeration e = sets.elements();
		while (e.hasMoreElements()) {
			string = string + e.nextElement().toString() + " ";
		}
		return string + ")";
	}

	public final int getHomeScore() {
		return homeScore;
	}

	public final int getAwayScore() {
		return awayScore;
	}

	public final int getShots() {
		return shots;
	}

	public final int getFouls() {
		return fouls;
	}

	public final int getPeriod() {
		return period;
	}

	public final int getDuration() {
		return duration;
	}
}
