/*
 * Shows one tournament day's matches as a vertical list of background tiles with player names. The
 * selected match opens into a scoreboard of set scores, score and other counters drawn from digit
 * images, with player photos. visit rebuilds the match list and the four name labels per match
 * each time the match registry notifies; the constructor registers the list with both the match
 * and set registries. Keys move the selection, resize the content and ask the enclosing
 * ScrollScreen to scroll. FIRE pushes a StatsScreen onto the container ViewPort when the match has
 * stats. paint, visit and onKeyPressed are synchronized, so a rebuild cannot change the vectors
 * during a paint.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class LiveScoreList extends BaseScreen implements Visitor
{
    /**
     * -1 means no row is selected; any other value is an index into matches.
     */
    private int selectedIndex;
    private final int day;
    private final Vector matches;
    /**
     * Holds four labels per match, in the order home, home partner, away, away partner. For
     * singles, the player label is added twice so that index i*4 always starts match i.
     */
    private final Vector labels;
    private final Tournament tournament;
    private final ScrollScreen scroller;
    /**
     * Slots 0 to 19 hold one image per number. Slot 20 holds a separate image, which paint draws
     * for a period or duration of -1.
     */
    private final CachedImage[] digitImages;
    /**
     * Set images are picked by the set's position in the match, and their files are numbered from
     * 1.
     */
    private final CachedImage[] setImages;
    private ViewPort container;
    private static final CachedImage selectedBackground;
    private static final CachedImage normalBackground;
    private final int rowSpacing;
    
    public LiveScoreList(final Tournament tournament, final int day, final ScrollScreen scroller, final ViewPort container) {
        super(scroller);
        this.rowSpacing = ScreenConfig.getMetric(16);
        this.tournament = tournament;
        this.day = day;
        this.scroller = scroller;
        this.container = container;
        this.matches = new Vector();
        this.labels = new Vector();
        this.selectedIndex = -1;
        this.digitImages = new CachedImage[21];
        for (int i = 0; i < this.digitImages.length; ++i) {
            // For i from 0 to 19 the file name is the number itself, for example "7.png". Slot 20
            // loads its own file.
            this.digitImages[i] = new CachedImage(ScreenConfig.resourcePath((i != 20) ? new StringBuffer().append("").append(i).append(".png").toString() : "a.png"));
        }
        this.setImages = new CachedImage[5];
        for (int j = 0; j < this.setImages.length; ++j) {
            this.setImages[j] = new CachedImage(ScreenConfig.resourcePath(new StringBuffer().append("livescore_set_").append(Integer.toString(j + 1)).append(".png").toString()));
        }
        // Runs one rebuild straight away, so the list is filled before any registry update
        // arrives.
        this.visit(MatchRecord.registry, null);
        MatchRecord.registry.addListener(this);
        // Both registries call visit. Only a match-registry call rebuilds the list; a set-registry
        // call just repaints, because paint reads sets live.
        SetResult.typeDescriptor.addListener(this);
    }
    
    private void addTeamLabels(final Player player, final Player player2) {
        final Font font = TextLabel.createFont(Font.FACE_PROPORTIONAL | Font.SIZE_SMALL);
        // The width leaves space for a photo plus a 2-pixel margin on each side of the tile.
        final TextLabel textLabel = new TextLabel(player.getDisplayName(18), font, LiveScoreList.normalBackground.getWidth() - 2 * (2 + ScreenConfig.getMetric(17)), ScreenConfig.getMetric(9));
        this.labels.addElement(textLabel);
        // For singles, the same label is added again to keep four entries per match.
        if (player2 == null) {
            this.labels.addElement(textLabel);
            return;
        }
        final TextLabel textLabel2 = new TextLabel(player2.getDisplayName(18), font, LiveScoreList.normalBackground.getWidth() - 2 * (2 + ScreenConfig.getMetric(17)), ScreenConfig.getMetric(9));
        this.labels.addElement(textLabel2);
    }
    
    @Override
	public final void showNotify() {
        LiveScoreList.selectedBackground.acquire();
        LiveScoreList.normalBackground.acquire();
        for (int i = 0; i < this.digitImages.length; ++i) {
            this.digitImages[i].acquire();
        }
        for (int j = 0; j < this.setImages.length; ++j) {
            this.setImages[j].acquire();
        }
    }
    
    @Override
	public final void hideNotify() {
        LiveScoreList.selectedBackground.release();
        LiveScoreList.normalBackground.release();
        for (int i = 0; i < this.digitImages.length; ++i) {
            this.digitImages[i].release();
        }
        for (int j = 0; j < this.setImages.length; ++j) {
            this.setImages[j].release();
        }
    }
    
    @Override
	public final synchronized boolean onKeyPressed(final int n) {
        // With no matches, every key is left to the parent.
        if (this.matches.size() == 0) {
            return false;
        }
        switch (this.getGameAction(n)) {
            case Canvas.UP: {
                // UP on the first row, or with nothing selected, ends at -1 and deselects. The
                // height goes back to all normal tiles: for example, 3 rows of height 40 with
                // spacing 5 give 135.
                if (this.selectedIndex == -1 || --this.selectedIndex == -1) {
                    this.setSize(this.getWidth(), (LiveScoreList.normalBackground.getHeight() + this.rowSpacing) * this.matches.size());
                    break;
                }
                break;
            }
            case Canvas.DOWN: {
                if (this.selectedIndex == -1) {
                    // The first DOWN selects a row, so one normal tile in the height is swapped
                    // for the taller selected tile.
                    this.setSize(this.getWidth(), (LiveScoreList.normalBackground.getHeight() + this.rowSpacing) * (this.matches.size() - 1) + LiveScoreList.selectedBackground.getHeight() + this.rowSpacing);
                }
                // Stops at the last row. With 3 matches, DOWN at index 2 stays at 2.
                this.selectedIndex = Math.min(this.selectedIndex + 1, this.matches.size() - 1);
                break;
            }
            case Canvas.FIRE: {
                final MatchRecord match;
                // Needs a selected row whose match has stats; otherwise FIRE does nothing.
                if (this.selectedIndex != -1 && (match = (MatchRecord) this.matches.elementAt(this.selectedIndex)).getStats() != null) {
                    this.container.pushScreen(new StatsScreen(this.container, match));
                    break;
                }
                break;
            }
            case 7338: {
                // stop listening for record updates
                MatchRecord.registry.removeListener(this);
                SetResult.typeDescriptor.removeListener(this);
                return false;
            }
            default: {
                return false;
            }
        }
        // Rows above the selected one are normal height, so its top lies at (tile height +
        // spacing) * index. At -1 this is negative and scrollTo clamps it to 0.
        this.scroller.scrollTo(0, (LiveScoreList.normalBackground.getHeight() + this.rowSpacing) * this.selectedIndex);
        this.repaint();
        // The key counts as consumed only while a row is selected. At -1 the parent gets UP and
        // can move focus.
        return this.selectedIndex != -1;
    }
    
    @Override
	public final boolean onKeyRepeated(final int n) {
        return this.onKeyPressed(n);
    }
    
    @Override
	public final synchronized void visit(final ObjectRegistry objectRegistry, final Record record) {
        if (objectRegistry == MatchRecord.registry) {
            this.matches.removeAllElements();
            this.labels.removeAllElements();
            final Enumeration enumeration = this.tournament.getMatches();
            while (enumeration.hasMoreElements()) {
                final MatchRecord match = (MatchRecord) enumeration.nextElement();
                // Keeps only the matches whose day equals the day given at construction.
                if (match.getDay() == this.day) {
                    this.matches.addElement(match);
                    this.addTeamLabels(match.getHomePlayer(), match.getHomePartner());
                    this.addTeamLabels(match.getAwayPlayer(), match.getAwayPartner());
                }
            }
            // Keeps the selection inside the new list. An empty list gives -1.
            this.selectedIndex = Math.min(this.selectedIndex, this.matches.size() - 1);
            // The width follows the scroller's view width, which leaves out the scrollbar.
            this.setSize(this.scroller.getViewWidth(), (LiveScoreList.normalBackground.getHeight() + this.rowSpacing) * this.matches.size());
        }
        this.repaint();
    }
    
    private static void drawPhoto(final Player player, final Graphics graphics, final int x, final int y, final int anchor) {
        // Builds a CachedImage of the photo at the metric size on every call.
        graphics.drawImage(new CachedImage(player.getPhoto(), ScreenConfig.getMetric(17), ScreenConfig.getMetric(18), 0).getImage(), x, y, anchor);
    }
    
    public final synchronized void paint(final Graphics graphics) {
        // Each row draws its tile at 0,0 and then shifts the Graphics down by its own height. Row
        // i therefore sits at the sum of the earlier rows' heights.
        for (int i = 0; i < this.matches.size(); ++i) {
            final MatchRecord match = (MatchRecord) this.matches.elementAt(i);
            final CachedImage cachedImage = (i == this.selectedIndex) ? LiveScoreList.selectedBackground : LiveScoreList.normalBackground;
            graphics.drawImage(cachedImage.getImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xFFFFFF);
            final int width = cachedImage.getWidth();
            final int height = cachedImage.getHeight();
            if (i == this.selectedIndex) {
                int x = ScreenConfig.getMetric(19);
                int column = 0;
                final int homeY = ScreenConfig.getMetric(22);
                final int awayY = ScreenConfig.getMetric(23);
                final Enumeration sets = match.getSets();
                while (sets.hasMoreElements()) {
                    graphics.drawImage(this.setImages[column++].getImage(), x, ScreenConfig.getMetric(20), Graphics.TOP | Graphics.LEFT);
                    final SetResult set = (SetResult)sets.nextElement();
                    // Set scores index the digit images directly, so each score is drawn as one
                    // image.
                    graphics.drawImage(this.digitImages[set.getFirstScore()].getImage(), x, homeY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(this.digitImages[set.getSecondScore()].getImage(), x, awayY, Graphics.TOP | Graphics.LEFT);
                    x += ScreenConfig.getMetric(21);
                }
                final int homeScore = match.getHomeScore();
                final int awayScore = match.getAwayScore();
                // A negative score draws nothing.
                if (homeScore >= 0) {
                    graphics.drawImage(this.digitImages[homeScore].getImage(), ScreenConfig.getMetric(24), homeY, Graphics.TOP | Graphics.LEFT);
                }
                if (awayScore >= 0) {
                    graphics.drawImage(this.digitImages[awayScore].getImage(), ScreenConfig.getMetric(24), awayY, Graphics.TOP | Graphics.LEFT);
                }
                final int shots = match.getShots();
                final int fouls = match.getFouls();
                if (shots >= 0) {
                    // Values of 10 or more are split into tens and units. For example, 14 draws 1
                    // at the tens column and 4 one step right; values below 10 draw only the unit,
                    // so numbers stay right-aligned.
                    if (shots >= 10) {
                        graphics.drawImage(this.digitImages[shots / 10].getImage(), ScreenConfig.getMetric(25), homeY, Graphics.TOP | Graphics.LEFT);
                    }
                    graphics.drawImage(this.digitImages[shots % 10].getImage(), ScreenConfig.getMetric(25) + ScreenConfig.getMetric(21), homeY, Graphics.TOP | Graphics.LEFT);
                }
                if (fouls >= 0) {
                    if (fouls >= 10) {
                        graphics.drawImage(this.digitImages[fouls / 10].getImage(), ScreenConfig.getMetric(25), awayY, Graphics.TOP | Graphics.LEFT);
                    }
                    graphics.drawImage(this.digitImages[fouls % 10].getImage(), ScreenConfig.getMetric(25) + ScreenConfig.getMetric(21), awayY, Graphics.TOP | Graphics.LEFT);
                }
                final int period = match.getPeriod();
                final int duration = match.getDuration();
                if (period >= 0) {
                    if (period >= 10) {
                        graphics.drawImage(this.digitImages[period / 10].getImage(), ScreenConfig.getMetric(26), homeY, Graphics.TOP | Graphics.LEFT);
                    }
                    graphics.drawImage(this.digitImages[period % 10].getImage(), ScreenConfig.getMetric(26) + ScreenConfig.getMetric(21), homeY, Graphics.TOP | Graphics.LEFT);
                }
                else if (period == -1) {
                    graphics.drawImage(this.digitImages[20].getImage(), ScreenConfig.getMetric(26) + ScreenConfig.getMetric(21), homeY, Graphics.TOP | Graphics.LEFT);
                }
                if (duration >= 0) {
                    if (duration >= 10) {
                        graphics.drawImage(this.digitImages[duration / 10].getImage(), ScreenConfig.getMetric(26), awayY, Graphics.TOP | Graphics.LEFT);
                    }
                    graphics.drawImage(this.digitImages[duration % 10].getImage(), ScreenConfig.getMetric(26) + ScreenConfig.getMetric(21), awayY, Graphics.TOP | Graphics.LEFT);
                }
                else if (duration == -1) {
                    graphics.drawImage(this.digitImages[20].getImage(), ScreenConfig.getMetric(26) + ScreenConfig.getMetric(21), awayY, Graphics.TOP | Graphics.LEFT);
                }
            }
            // four labels per match: top-left, top-right, bottom-left, bottom-right
            ((TextLabel) this.labels.elementAt(i << 2)).drawText(graphics, ScreenConfig.getMetric(17) + 4, 0, Graphics.TOP | Graphics.LEFT);
            // Label index i*4 is this match's home entry, and +1 to +3 follow the order used by
            // addTeamLabels.
            if (i == this.selectedIndex) {
                drawPhoto(match.getHomePlayer(), graphics, 1, 1, Graphics.TOP | Graphics.LEFT);
            }
            // Partner labels and photos are drawn only for doubles. For singles, entries +1 and +3
            // are the duplicates and are skipped.
            if (match.isDoubles()) {
                ((TextLabel) this.labels.elementAt((i << 2) + 1)).drawText(graphics, width - ScreenConfig.getMetric(17) - 4, ScreenConfig.getMetric(18), Graphics.BOTTOM | Graphics.RIGHT);
                if (i == this.selectedIndex) {
                    drawPhoto(match.getHomePartner(), graphics, width - 1, 1, Graphics.TOP | Graphics.RIGHT);
                }
            }
            ((TextLabel) this.labels.elementAt((i << 2) + 2)).drawText(graphics, ScreenConfig.getMetric(17) + 4, height - ScreenConfig.getMetric(18), Graphics.TOP | Graphics.LEFT);
            if (i == this.selectedIndex) {
                drawPhoto(match.getAwayPlayer(), graphics, 1, height - 1, Graphics.BOTTOM | Graphics.LEFT);
            }
            if (match.isDoubles()) {
                ((TextLabel) this.labels.elementAt((i << 2) + 3)).drawText(graphics, width - ScreenConfig.getMetric(17) - 4, height, Graphics.BOTTOM | Graphics.RIGHT);
                if (i == this.selectedIndex) {
                    drawPhoto(match.getAwayPartner(), graphics, width - 1, height - 1, Graphics.BOTTOM | Graphics.RIGHT);
                }
            }
            // The shift uses this row's tile height, so a selected tile pushes the following rows
            // down by its extra height.
            graphics.translate(0, cachedImage.getHeight() + this.rowSpacing);
        }
    }
    
    static {
        // Static tiles shared by every list.
        selectedBackground = new CachedImage(ScreenConfig.resourcePath("livescore_bkg.png"));
        normalBackground = new CachedImage(ScreenConfig.resourcePath("matches_bkg_off.png"));
    }
}
