import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

public final class MatchRecord extends Record {

	public static final ObjectRegistry registry = new ObjectRegistry(MatchRecord.class);

	private int matchId;

	private Player homeTeam;

	private Player awayTeam;

	private Player referee;

	private Player stadium;

	private boolean finished;

	private final ItemList players = new ItemList(SetResult.typeDescriptor);

	private final ItemList events = new ItemList(SeasonStats.TYPE);

	private int homeScore;

	private int awayScore;

	private int period;

	private int duration;

	private int shots;

	private int fouls;

	protected final void readData(DataInputStream stream) throws IOException {
		matchId = stream.readInt();
		stream.readInt();
		finished = stream.readBoolean();
		stream.readUTF();
		stream.readInt();
		stream.readInt();
		stream.readUTF();
		int id;
		if ((id = stream.readInt()) > 0) {
			homeTeam = (Player) Player.TYPE.obtain(id);
		}
		if ((id = stream.readInt()) > 0) {
			awayTeam = (Player) Player.TYPE.obtain(id);
		}
		if ((id = stream.readInt()) > 0) {
			referee = (Player) Player.TYPE.obtain(id);
		}
		if ((id = stream.readInt()) > 0) {
			stadium = (Player) Player.TYPE.obtain(id);
		}

		homeScore = stream.readInt();
		awayScore = stream.readInt();
		shots = stream.readInt();
		fouls = stream.readInt();
		period = stream.readInt();
		duration = stream.readInt();
		players.readItems(stream);
		events.readItems(stream);
	}

	public final SeasonStats getFirstEvent() {
		final Enumeration e = events.elements();
		return e.hasMoreElements() ? (SeasonStats) e.nextElement() : null;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final int getMatchId() {
		return matchId;
	}

	public final Player getHomeTeam() {
		return homeTeam;
	}

	public final Player getAwayTeam() {
		return awayTeam;
	}

	public final Player getReferee() {
		return referee;
	}

	public final Player getStadium() {
		return stadium;
	}

	public final Enumeration getPlayers() {
		return players.elements();
	}

	public final String toString() {
		String string = "Match (";
		final Enumeration e = players.elements();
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
