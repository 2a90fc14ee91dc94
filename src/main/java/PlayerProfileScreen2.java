/*
 * Hosts a header bar with a single "PLAYER PROFILE" tab above a scrolling viewport that holds a
 * ListScreen for the tournament. Key events go to the header first and then to the host. The
 * shared gradient background is acquired on show and released on hide, and paint draws it beneath
 * the header and the content.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PlayerProfileScreen2 extends WindowHost {

	private final ViewPort list;

	private final HeaderBar header;

	private final Tournament session;

	private MainScreen navigator;

	public PlayerProfileScreen2(Tournament s, int unused, Window parent,
			MainScreen navigator) {
		super(parent);
		session = s;
		this.navigator = navigator;
		header = new HeaderBar(ScreenConfig.resourcePath("h_players.png"),
				0xffffff, new CachedImage(ScreenConfig
						.resourcePath("header_players.png")), this,
				Graphics.HCENTER | Graphics.TOP, true);
		header.setTabs(new String[] { "PLAYER PROFILE" }, 0, true);
		// The viewport starts right below the header and fills the rest of the screen height.
		list = new ViewPort(0, header.getHeight(), getWidth(), getHeight()
				- header.getHeight(), this);
		setWindow(list);
		// Calling this with the header builds the initial content for the selected tab.
		windowChanged(header);
	}

	public final void windowChanged(Window child) {
		if (child == header) {
			// Only tab 0 is handled, so any other index leaves the current content unchanged.
			switch (header.getSelectedTab()) {
			case 0:
				list.setWindow(new ListScreen(session, list, navigator));
			}
		}
	}

	public final void showNotify() {
		MainScreen.gradientBg.acquire();
		header.showNotify();
		super.showNotify();
	}

	public final void hideNotify() {
		MainScreen.gradientBg.release();
		header.hideNotify();
		super.hideNotify();
	}

	public final boolean onKeyPressed(int code) {
		// The header consumes keys first. Up that the content does not use, for example at the top
		// of the list, moves focus to the header, and Up is always reported as handled. Down
		// clears header focus and then falls through to the host.
		if (!header.onKeyPressed(code)) {
			switch (getGameAction(code)) {
			case Canvas.UP:
				if (!super.onKeyPressed(code)) {
					header.setFocused(true);
				}
				return true;

			case Canvas.DOWN:
				header.setFocused(false);
			}
			return super.onKeyPressed(code);
		}
		return true;
	}

	public final boolean onKeyReleased(int code) {
		// The header gets the first chance at the event, and the host is tried only if the header
		// declines it.
		return header.onKeyReleased(code) || super.onKeyReleased(code);
	}

	public final boolean onKeyRepeated(int code) {
		return header.onKeyRepeated(code) || super.onKeyRepeated(code);
	}

	public final void paint(Graphics g) {
		g.drawImage(MainScreen.gradientBg.getImage(), 0, 0, Graphics.LEFT
				| Graphics.TOP);
		header.paint(g);
		super.paint(g);
	}
}
