/*
 * Match statistics screen. A header shows the player photos, two for singles and four for doubles,
 * above a scrolling table built from fourteen captions and the home and away stat values. Layout
 * sizes come from ScreenConfig metrics in the constructor. Photos are acquired when shown and
 * released when hidden. One game action pops the screen from its container.
 */
import javax.microedition.lcdui.Graphics;

public final class StatsScreen extends WindowHost {

    private final CachedImage leftImage;

    private final CachedImage leftSetImage;

    private final CachedImage rightImage;

    private final CachedImage rightSetImage;

    private ViewPort container;

    /**
     * These defaults are overwritten by metrics in the constructor.
     */
    private int headerHeight = 56;

    private int marginTop = 4;

    private int marginLeft = 4;

    private int marginRight = 8;

    private int imageHeight;

    private int imageWidth;

    private MatchRecord match;

    public StatsScreen(ViewPort container, MatchRecord match) {

        super(container);
        this.container = container;
        this.match = match;

        imageHeight = ScreenConfig.getMetric(18);
        imageWidth = ScreenConfig.getMetric(17);
        headerHeight = ScreenConfig.getMetric(27);
        marginTop = ScreenConfig.getMetric(28);
        marginLeft = ScreenConfig.getMetric(29);
        marginRight = ScreenConfig.getMetric(30);

        String[] captions = new String[14];
        captions[0] = new String("Aces");
        captions[1] = new String("Double Faults");
        captions[2] = new String("1st Serve %");
        captions[3] = new String("1st Serve pts won");
        captions[4] = new String("2nd Serve pts won");
        captions[5] = new String("Break pts saved");
        captions[6] = new String("Service games played");
        captions[7] = new String("1st return pts won");
        captions[8] = new String("2nd return pts won");
        captions[9] = new String("Break pts won");
        captions[10] = new String("Return games played");
        captions[11] = new String("Total service pts won");
        captions[12] = new String("Total return pts won");
        captions[13] = new String("Total pts won");

        // The scrolling area starts below the header and fills the remaining height.
        ViewPort viewPort = new ViewPort(0, headerHeight, getWidth(), getHeight() - headerHeight, this);
        setWindow(viewPort);

        ScrollScreen scroll = new ScrollScreen(0xCC0000, 1, viewPort);
        viewPort.setWindow(scroll);
        scroll.setWindow(new StatsScreen2(captions, match.getStats().getLeftValues(), match.getStats().getRightValues(),
                scroll));

        leftImage = new CachedImage(match.getHomePlayer().getPhoto(), imageWidth, imageHeight, 0);
        rightImage = new CachedImage(match.getAwayPlayer().getPhoto(), imageWidth, imageHeight, 0);

        // Partner photos exist only for doubles; otherwise they stay null, which showNotify and
        // hideNotify check.
        if (match.isDoubles()) {
            leftSetImage = new CachedImage(match.getHomePartner().getPhoto(), imageWidth, imageHeight, 0);
            rightSetImage = new CachedImage(match.getAwayPartner().getPhoto(), imageWidth, imageHeight, 0);
        } else {
            leftSetImage = null;
            rightSetImage = null;
        }
        
    }

    /**
     * The host is notified first, then the photos are acquired.
     */
    public final void showNotify() {
        super.showNotify();
        leftImage.acquire();
        rightImage.acquire();
        if (leftSetImage != null) {
            leftSetImage.acquire();
        }
        if (rightSetImage != null) {
            rightSetImage.acquire();
        }
    }

    public final void hideNotify() {
        super.hideNotify();
        leftImage.release();
        rightImage.release();
        if (leftSetImage != null) {
            leftSetImage.release();
        }
        if (rightSetImage != null) {
            rightSetImage.release();
        }
    }

    public final void paint(Graphics graphics) {

        super.paint(graphics);

        graphics.drawImage(leftImage.getImage(), marginLeft, marginTop, Graphics.TOP | Graphics.LEFT);
        // The right photo is anchored by its right edge, marginRight from the screen edge.
        graphics.drawImage(rightImage.getImage(), getWidth() - marginRight, marginTop, Graphics.TOP | Graphics.RIGHT);

        // Relies on isDoubles returning what it did at construction, since the partner images
        // exist only in that case.
        if (match.isDoubles()) {

            // The partner photo sits one pixel past the main photo. For example, marginLeft 4 and
            // a width of 40 give x = 45.
            graphics.drawImage(leftSetImage.getImage(), leftImage.getWidth() + 1 + marginLeft, marginTop, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(rightSetImage.getImage(), getWidth() - rightImage.getWidth() - 1 - marginRight, marginTop, Graphics.TOP
                    | Graphics.RIGHT);

        }

    }

    public final boolean onKeyPressed(int key) {

        // Game action 7338 pops this screen and consumes the key; any other key goes to the host.
        if (getGameAction(key) == 7338) {
            container.popScreen();
            return true;
        }

        return super.onKeyPressed(key);
    }

}
