/*
 * Shows a player's profile as seven heading and value pairs, each heading in the title font and
 * each value in the subtitle font, with the values taken from ProfileScreen.getPlayer. The
 * constructor measures the fourteen rows to size the panel, and paint lays them out with the same
 * spacing rule, so the two loops must stay in step.
 */
import javax.microedition.lcdui.Graphics;

final class PlayerDetailsPanel extends BaseScreen {

	private final TextLabel[] rows;

	private final ProfileScreen player;

	public PlayerDetailsPanel(ProfileScreen player, int width, Window parent) {
		super(parent);
		this.player = player;
		rows = new TextLabel[14];
		rows[0] = new TextLabel("Residence", player.titleFont, width);
		rows[1] = new TextLabel(ProfileScreen.getPlayer(player).getResidence(), player.subtitleFont, width);
		rows[2] = new TextLabel("Date of Birth", player.titleFont, width);
		rows[3] = new TextLabel(ProfileScreen.getPlayer(player).getDateOfBirth(), player.subtitleFont,
				width);
		rows[4] = new TextLabel("Birthplace", player.titleFont, width);
		rows[5] = new TextLabel(ProfileScreen.getPlayer(player).getBirthplace(), player.subtitleFont, width);
		rows[6] = new TextLabel("Height", player.titleFont, width);
		rows[7] = new TextLabel(ProfileScreen.getPlayer(player).getHeight(), player.subtitleFont, width);
		rows[8] = new TextLabel("Weight", player.titleFont, width);
		rows[9] = new TextLabel(ProfileScreen.getPlayer(player).getWeight(), player.subtitleFont, width);
		rows[10] = new TextLabel("Plays", player.titleFont, width);
		rows[11] = new TextLabel(ProfileScreen.getPlayer(player).getPlays(), player.subtitleFont,
				width);
		rows[12] = new TextLabel("Status", player.titleFont, width);
		rows[13] = new TextLabel(ProfileScreen.getPlayer(player).getStatus(), player.subtitleFont,
				width);

		// The height starts at 4 and adds every row's text height, plus 10 before each title row
		// after the first. With six such rows that is 4 + 60 + the sum of the row heights.
		int totalHeight = 4;
		for (int i = 0; i < rows.length; i++) {
			// Rows are matched by font identity, so a value row whose font is the same object as
			// titleFont would also get the gap.
			if ((i > 0) && (player.titleFont == rows[i].getFont())) {
				totalHeight += 10;
			}
			totalHeight += rows[i].getTextHeight();
		}
		setSize(width, totalHeight);
	}

	public final void paint(Graphics g) {
		// Every row is drawn in white.
		g.setColor(0xffffff);
		int y = 0;
		for (int i = 0; i < rows.length; i++) {
			int margin = 0;
			if ((i > 0) && (player.titleFont == rows[i].getFont())) {
				margin = 10;
			}
			// The margin is passed as the y offset for the text. Translating by the row height
			// plus the margin then moves the origin below that row, so the next row is drawn under
			// it.
			rows[i].drawText(g, 0, margin, Graphics.TOP | Graphics.LEFT);
			g.translate(0, rows[i].getTextHeight() + margin);
		}
	}
}
