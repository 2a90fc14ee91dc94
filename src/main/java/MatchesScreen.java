/*
 * Match screen for a tournament. It has a header with one tab per day, an update button row, and a
 * ViewPort holding a scrollable LiveScoreList for the selected day. UP and DOWN move focus among
 * three stops: header tabs, the update row (this screen itself) and the list. A tab switch reaches
 * windowChanged with the header as argument and builds a fresh list for that day. Key 4, or FIRE
 * on the update row, shows an updating hint and starts a DownloadThread2 with the DataLoader. The
 * updating flag blocks a second start until onScoresUpdated clears it.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MatchesScreen extends WindowHost
{
    private Window focus;
    private TextLabel hintLabel;
    private final ViewPort list;
    private final DataLoader updater;
    private final HeaderBar header;
    private final Tournament tournament;
    private final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    private boolean updating = false;
    
    public MatchesScreen(final Tournament tournament, final DataLoader updater, final Window window) {
        super(window);
        this.updating = false;
        this.tournament = tournament;
        this.updater = updater;
        this.header = new HeaderBar(ScreenConfig.resourcePath("h_matches.png"), 0xFFFFFF, new CachedImage(ScreenConfig.resourcePath("header_matches.png")), this, Graphics.HCENTER | Graphics.TOP, true);
        this.focus = this;
        this.createHintLabel();
        this.calendar.setTime(new Date());
        final String[] tabs = new String[tournament.dayCount];
        for (int i = 0; i < tournament.dayCount; ++i) {
            // day is 1-based. For example, 22 gives 22 % 100 / 10 = 2, so it is not a teen, and 22
            // % 10 = 2 gives "22nd Day".
            final int day = i + 1;
            // 11th, 12th and 13th take "th" like the other teens
            tabs[i] = new StringBuffer().append(Integer.toString(day)).append((day % 100 / 10 == 1) ? "th" : ((day % 10 == 1) ? "st" : ((day % 10 == 2) ? "nd" : ((day % 10 == 3) ? "rd" : "th")))).append(" Day").toString();
            if (day == tournament.todayIndex) {
                tabs[i] = new StringBuffer().append(tabs[i]).append("  (Today)").toString();
            }
        }
        // todayIndex is 1-based and tabs are 0-based, so today's tab starts selected.
        this.header.setTabs(tabs, tournament.todayIndex - 1, true);
        // Must come after setTabs, because that call makes the header taller. The list is inset 4
        // pixels and starts below the header, the button and 8 pixels of gap.
        this.list = new ViewPort(4, this.header.getHeight() + MainScreen.updateOnImg.getHeight() +  8, this.getWidth() - 4, this.getHeight() - (this.header.getHeight() +  MainScreen.updateOnImg.getHeight() + 8), this);
        this.setWindow(this.list);
        // Fills the first list by running the same path a tab change takes.
        this.windowChanged(this.header);
    }
    
    /**
     * Restores the "Press [4]" hint and clears the flag, so another update can start.
     */
    public final void onScoresUpdated() {
        this.createHintLabel();
        this.repaint();
        this.updating = false;
    }
    
    private void createHintLabel() {
        this.hintLabel = new TextLabel("Press [4]", TextLabel.createFont(Font.FACE_PROPORTIONAL | Font.SIZE_SMALL), MainScreen.updateOnImg.getWidth(), MainScreen.updateOnImg.getHeight());
    }
    
    public final void windowChanged(final Window window) {
        if (window == this.header) {
            final ScrollScreen scroller = new ScrollScreen(0xCC0000, 1, this.list);
            // The list gets the tab index plus 1 as its 1-based day. Each tab change makes a new
            // scroller and list.
            scroller.setWindow(new LiveScoreList(this.tournament, this.header.getSelectedTab() + 1, scroller, this.list));
            this.list.setWindow(scroller);
        }
    }
    
    public final void showNotify() {
        MainScreen.updateOnImg.acquire();
        MainScreen.updateOffImg.acquire();
        MainScreen.gradientBg.acquire();
        this.header.showNotify();
        super.showNotify();
    }
    
    public final void hideNotify() {
        MainScreen.updateOnImg.release();
        MainScreen.updateOffImg.release();
        MainScreen.gradientBg.release();
        this.header.hideNotify();
        super.hideNotify();
    }
    
    public final boolean onKeyPressed(final int n) {
        // A focused header or list sees the key first, and this screen handles only what it
        // leaves.
        if (this.focus != this && this.focus.onKeyPressed(n)) {
            return true;
        }
        // Key 4 starts an update from any focus, as long as the focused child did not consume it.
        if (!this.updating && n == Canvas.KEY_NUM4) {
            this.updating = true;
            this.hintLabel = new TextLabel("UPDATING SCORES", TextLabel.createFont(Font.FACE_PROPORTIONAL | Font.SIZE_SMALL),  MainScreen.updateOnImg.getWidth(),  MainScreen.updateOnImg.getHeight());
            this.repaint();
            final DownloadThread2 refresh = new DownloadThread2(this, this.updater);
            refresh.setPriority(Thread.MAX_PRIORITY);
            refresh.start();
            return true;
        }
        switch (this.getGameAction(n)) {
            case Canvas.UP: {
                // UP moves list to update row to header; DOWN moves the other way. The list passes
                // UP up only when nothing is selected.
                if (this.focus == this.list) {
                    this.focus = this;
                }
                else if (this.focus == this) {
                    this.header.setFocused(true);
                    this.focus = this.header;
                }
                this.repaint();
                return true;
            }
            case Canvas.DOWN: {
                if (this.focus == this.header) {
                    this.header.setFocused(false);
                    this.focus = this;
                }
                else if (this.focus == this) {
                    this.focus = this.list;
                    // Passes the same DOWN on to the hosted list, so it selects its first row at
                    // once.
                    super.onKeyPressed(n);
                }
                this.repaint();
                return true;
            }
            case Canvas.FIRE: {
                if (this.focus != this) {
                    break;
                }
                if (this.updating) {
                    break;
                }
                this.updating = true;
                this.hintLabel = new TextLabel("UPDATING SCORES", TextLabel.createFont(Font.FACE_PROPORTIONAL | Font.SIZE_SMALL),  MainScreen.updateOnImg.getWidth(),  MainScreen.updateOnImg.getHeight());
                this.repaint();
                final DownloadThread2 refresh = new DownloadThread2(this, this.updater);
                refresh.setPriority(Thread.MAX_PRIORITY);
                refresh.start();
                break;
            }
        }
        // FIRE returns false even when it has started an update.
        return false;
    }
    
    public final boolean onKeyReleased(final int n) {
        return this.header.onKeyReleased(n) || super.onKeyReleased(n);
    }
    
    public final boolean onKeyRepeated(final int n) {
        return this.onKeyPressed(n);
    }
    
    public final void paint(final Graphics graphics) {
        graphics.drawImage( MainScreen.gradientBg.getImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
        this.header.paint(graphics);
        final int n = (this.getWidth() -  MainScreen.updateOnImg.getWidth()) / 2;
        final int n2 = this.header.getHeight() + 4;
        // The button is drawn highlighted only while the update row has focus.
        if (this == this.focus) {
            graphics.drawImage( MainScreen.updateOnImg.getImage(), n, n2, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xFFFFFF);
            // Centres the hint vertically on the button and raises it 1 pixel.
            this.hintLabel.drawText(graphics, ScreenConfig.getMetric(15), n2 + ( MainScreen.updateOnImg.getHeight() - this.hintLabel.getTextHeight()) / 2 - 1, Graphics.TOP | Graphics.LEFT);
        }
        else {
            graphics.drawImage( MainScreen.updateOffImg.getImage(), n, n2, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xCC0000);
            this.hintLabel.drawText(graphics, ScreenConfig.getMetric(15), n2 + ( MainScreen.updateOnImg.getHeight() - this.hintLabel.getTextHeight()) / 2 - 1, Graphics.TOP | Graphics.LEFT);
        }
        super.paint(graphics);
    }
}
