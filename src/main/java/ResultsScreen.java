import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Lists career highlights under SINGLES/DOUBLES headings, each split into Winner and Finalist
 * groups with counts.
 */
final class ResultsScreen extends BaseScreen {

	private static final String[] outcomeLabels = new String[] { "Winner",
			"Finalist" };

	private final Vector rows;

	private Font sectionFont;

	private Font groupFont;

	private Font itemFont;

	public ResultsScreen(Player player,  int width, Window parent) {
		super(parent);
		rows = new Vector();
		sectionFont = TextLabel.createFont(Font.FACE_PROPORTIONAL | Font.STYLE_BOLD | Font.SIZE_SMALL);
		groupFont = TextLabel.createFont(Font.FACE_PROPORTIONAL | Font.STYLE_BOLD | Font.SIZE_SMALL);
		itemFont = TextLabel.createFont(Font.FACE_PROPORTIONAL | Font.SIZE_SMALL);
		Vector[] groups = new Vector[4];
		groups[0] = new Vector();
		groups[1] = new Vector();
		groups[2] = new Vector();
		groups[3] = new Vector();
		for (Enumeration highlights = player.getHighlights(); highlights
				.hasMoreElements();) {
			CareerHighlight highlight = (CareerHighlight) highlights
					.nextElement();
			// Group = (doubles ? 2 : 0) + outcome - 1, so outcome must be 1 or 2. Example: a
			// doubles finalist goes to 2 + 2 - 1 = 3.
			groups[(highlight.isDoubles() ? 2 : 0) + highlight.getOutcome() - 1]
					.addElement(highlight);
		}
		// Groups 0–1 are singles and 2–3 doubles. A heading is added once per pair, and only if
		// one of its groups is non-empty.
		for (int group = -1, i = 0; i < 4; ++i) {
			if (groups[i].size() == 0)
				continue;
			if (group != i / 2) {
				rows.addElement(new TextLabel((i > 1 ? "DOUBLES" : "SINGLES"),
						sectionFont, getWidth() - 8));
				group = i / 2;
			}
			rows
					.addElement(new TextLabel(outcomeLabels[i % 2] + " ("
							+ Integer.toString(groups[i].size()) + ")",
							groupFont, getWidth() - 8));
			for (int j = 0; j < groups[i].size(); ++j) {
				if (j == 0) {
					rows.addElement(new TextLabel("  ", itemFont, getWidth()
							- 8));
				}
				CareerHighlight highlight = (CareerHighlight) groups[i]
						.elementAt(j);
				rows.addElement(new TextLabel(Integer.toString(highlight
						.getSeason()), itemFont, getWidth()
						- 8));
				rows.addElement(new TextLabel(highlight.getVenue(), itemFont,
						getWidth() - 8));
				rows
						.addElement(new TextLabel("  ", itemFont, getWidth()
								- 8));
			}
		}
		// Must match paint: the 4 px top offset, plus each row's height, plus 4 px after heading
		// and group rows. Fonts are compared by reference.
		int totalHeight = 4;
		for (int i = 0; i < rows.size(); ++i) {
			TextLabel row = (TextLabel) rows.elementAt(i);
			totalHeight += row.getTextHeight()
					+ ((sectionFont == row.getFont()) ? 4
							: (groupFont == row.getFont()) ? 4 : 0);
		}
		setSize(width, totalHeight);
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		// The 4 px top offset is counted in the height set by the constructor.
		graphics.translate(12, 4);
		for (int i = 0; i < rows.size(); ++i) {
			TextLabel label = (TextLabel) rows.elementAt(i);
			label.drawText(graphics, 0, 0, Graphics.TOP | Graphics.LEFT);
			graphics.translate(
					0,
					label.getTextHeight()
							+ ((sectionFont == label.getFont()) ? 4
									: (groupFont == label.getFont()) ? 4 : 0));
		}
	}

}
