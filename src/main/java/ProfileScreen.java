/*
 * Player profile screen: a photo on the left, and a scrollable details panel in a viewport to its
 * right. The window chain is this host, a ViewPort, a ScrollScreen, then a PlayerDetailsPanel. The
 * photo is acquired when shown and released when hidden.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class ProfileScreen extends WindowHost {

	private final Player player;

	private final CachedImage photo;

	final Font titleFont = TextLabel.createFont(Font.FACE_PROPORTIONAL | Font.STYLE_BOLD | Font.SIZE_SMALL);

	final Font subtitleFont = TextLabel.createFont(Font.FACE_PROPORTIONAL | Font.SIZE_SMALL);

	ProfileScreen(Player player, Window parent) {
		super(parent);
		this.player = player;
		// The photo is scaled to metrics 12 and 13 for the current layout.
		photo = new CachedImage(player.getPhoto(), ScreenConfig.getMetric(12), ScreenConfig
				.getMetric(13), 0);
		// The viewport starts after the photo plus gap metric 14 and takes the rest of the width
		// at full height.
		ViewPort detailsPort = new ViewPort(photo.getWidth()
				+ ScreenConfig.getMetric(14), 0, getWidth()
				- photo.getWidth() - ScreenConfig.getMetric(14), getHeight(),
				this);
		setWindow(detailsPort);
		ScrollScreen scroll = new ScrollScreen(0xCC0000, 5, detailsPort);
		detailsPort.setWindow(scroll);
		// The panel is 8 pixels narrower than the scroll view.
		scroll.setWindow(new PlayerDetailsPanel(this, scroll.getViewWidth() - 8, scroll));
	}

	public final void showNotify() {
		super.showNotify();
		photo.acquire();
	}

	public final void hideNotify() {
		super.hideNotify();
		photo.release();
	}

	public final void paint(Graphics graphics) {
		super.paint(graphics);
		// Drawn after the children so it sits on top, inset by half the gap on both axes.
		graphics.drawImage(photo.getImage(), ScreenConfig.getMetric(14) / 2, ScreenConfig.getMetric(14) / 2,
				Graphics.TOP | Graphics.LEFT);
	}

	static Player getPlayer(ProfileScreen profileScreen) {
		return profileScreen.player;
	}

}
