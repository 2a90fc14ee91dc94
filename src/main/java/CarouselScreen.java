/*
 * A one-line option picker the size of the shared selector image. It shows the current option's
 * label centred, with an arrow on each side only when there is an earlier or later option. Left
 * and right game actions step through the options only while the picker is active. Each step
 * notifies the parent window and repaints. The arrow and selector images are acquired when shown
 * and released when hidden.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class CarouselScreen extends BaseScreen {

	private TextLabel[] items;

	private static CachedImage arrowImage = new CachedImage(ScreenConfig
			.resourcePath("arrow.png"));

	/**
	 * Centres the arrow vertically within the selector. For example, a selector 30 high and an
	 * arrow 10 high give y = 10.
	 */
	private final static int arrowY = (MainScreen.selectorImg.getHeight() - arrowImage
			.getHeight()) / 2;

	/**
	 * A 12-pixel edge margin, plus the arrow width, plus a 3-pixel gap. Labels get the width less
	 * twice this, so text never runs under either arrow.
	 */
	private final static int contentInset = 12 + arrowImage.getWidth() + 3;

	private int index;

	private boolean showBackground;

	private boolean active = false;

	public CarouselScreen(String[] options, int initialIndex,
			boolean showBackground, Window parent) {
		super(parent);
		setSize(MainScreen.selectorImg.getWidth() , MainScreen.selectorImg
				.getHeight());
		items = new TextLabel[options.length];
		for (int i = 0; i < options.length; ++i) {
			// The sizing constructor tries the given font size and then smaller ones until the
			// label is narrower than the space between the arrows and shorter than the selector.
			items[i] = new TextLabel(options[i], TextLabel.createFont(Font.FACE_PROPORTIONAL | Font.STYLE_BOLD | Font.SIZE_SMALL),
					getWidth() - (contentInset << 1), MainScreen.selectorImg
							.getHeight());
		}
		// paint reads items[index] directly, so initialIndex must lie within the options array.
		index = initialIndex;
		this.showBackground = showBackground;
	}

	public final void showNotify() {
		arrowImage.acquire();
		MainScreen.selectorImg.acquire();
		super.showNotify();
	}

	public final void hideNotify() {
		arrowImage.release();
		MainScreen.selectorImg.release();
		super.hideNotify();
	}

	public final int getIndex() {
		return index;
	}

	public final void paint(Graphics graphics) {

		// The highlight background needs both the constructor flag and the active state, so an
		// inactive picker draws text and arrows only.
		if (showBackground && active) {
			graphics.drawImage(MainScreen.selectorImg.getImage(), 0, 0,
					Graphics.TOP | Graphics.LEFT);
		}

		graphics.setColor(0xFFFFFF);

		items[index].drawText(graphics, getWidth() / 2, (getHeight() - items[index]
				.getTextHeight()) / 2, Graphics.TOP | Graphics.HCENTER);

		if (index > 0) {
			// The left arrow is the same image rotated 180 degrees and drawn 12 pixels from the
			// left edge.
			graphics.drawRegion(arrowImage.getImage(), 0, 0, arrowImage.getWidth(),
					arrowImage.getHeight(), Sprite.TRANS_ROT180, 12, arrowY,
					Graphics.TOP | Graphics.LEFT);
		}

		if (index < items.length - 1) {
			// The right arrow is anchored by its right edge, 12 pixels in from the selector's
			// right side, which mirrors the left arrow.
			graphics
					.drawImage(arrowImage.getImage(), MainScreen.selectorImg.getWidth()
							- 12, arrowY, Graphics.TOP | Graphics.RIGHT);
		}

	}

	public final boolean onKeyRepeated(int keyCode) {
		// Repeats are treated as presses, so holding a key keeps stepping.
		return onKeyPressed(keyCode);
	}

	public final boolean onKeyPressed(int keyCode) {

		int action = getGameAction(keyCode);
		boolean handled = false;

		// index stays within 0..length-1. At either end, or while inactive, the key is not handled
		// and false lets the caller process it.
		if (active && action == Canvas.LEFT && index > 0) {
			--index;
			handled = true;
		} else if (active && action == Canvas.RIGHT && index < items.length - 1) {
			++index;
			handled = true;
		}

		if (handled) {
			notifyWindowChanged();
			repaint();
		}

		return handled;
	}

	public final void setActive(boolean active) {
		this.active = active;
		repaint();
	}

}
