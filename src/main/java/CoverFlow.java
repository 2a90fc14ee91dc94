/*
 * Draws a horizontal carousel of MenuButton images around the selected entry and animates moves to
 * a neighbour. A left or right key sets index next to selected and starts a ProgressTimerTask;
 * scrollProgress turns its progress into an angle offset, layoutItems converts each nearby item's
 * angle into a sine-shaped pixel frame, and paint draws up to five items at those frames.
 * resetState makes selected equal index again.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CoverFlow extends BaseScreen {
    private boolean visible;

    private MenuButton[] items;
    private int index;
    private int count;
    private int selected;
    private boolean animating;
    private int offset;
    private int spacing;

    public CoverFlow(MenuButton[] items, Window window, int buttonWidth, int buttonHeight) {
        super(window);
        // Turns sine values scaled by 1000 into pixels: with a 240-pixel screen and 80-pixel
        // buttons it is 2000 / 200 = 10, so 90 degrees gives 100 pixels.
        this.spacing = 2000 / (getWidth() - buttonWidth / 2);
        this.count = items.length;
        this.items = items;
        resetState();
        visible = true;
        repaint();
    }

    public final void paint(Graphics g) {
        int y = getHeight() / 2 - 20;
        // Draws around the old selection until the offset falls below 22 in either direction, then
        // around index; with offset = 45 * (100 - value) / 100 the switch comes at value 52.
        int c = (offset < 22 && offset > -22 ? index : selected);
        // Farther neighbours are drawn first with small images and nearer ones after with normal
        // images, so closer items overlap farther ones and the centre item ends on top.
        if (c + 2 < count) {
            MenuButton item = items[c + 2];
            if (visible) {
                g.drawImage(item.smallImage.getImage(), getWidth() / 2 + item.frame, y, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
        if (c - 2 >= 0) {
            MenuButton item = items[c - 2];
            if (visible) {
                g.drawImage(item.smallImage.getImage(), getWidth() / 2 + item.frame, y, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
        if (c + 1 < count) {
            MenuButton item = items[c + 1];
            if (visible) {
                g.drawImage(item.normalImage.getImage(), getWidth() / 2 + item.frame, y, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
        if (c - 1 >= 0) {
            MenuButton item = items[c - 1];
            if (visible) {
                g.drawImage(item.normalImage.getImage(), getWidth() / 2 + item.frame, y, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
        if (items.length > 0) {
            MenuButton item = items[c];
            g.drawImage(item.image.getImage(), getWidth() / 2 + item.frame, y, Graphics.VCENTER | Graphics.HCENTER);
        }

        y = getHeight() - 20;
        g.drawString(items[selected].label, getWidth() / 2, y, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * At value 0 the offset is 45 degrees, negative when moving left, so the old selection starts
     * centred; at 100 it is 0 and the item at index is centred.
     */
    public final void scrollProgress(int value) {
        if (index < selected) {
            offset = -45 * (100 - value) / 100;
        }
        if (index > selected) {
            offset = 45 * (100 - value) / 100;
        }
        layoutItems();
        repaint();
    }

    /**
     * sin(angle) * 1000 in 5 degree steps from 0 to 90 degrees.
     */
    private static final int[] OFFSETS = {
        0, 87, 174, 259, 342, 423, 500, 574, 643, 707, 766, 819, 866, 906, 940, 966, 985, 996, 1000
    };

    /**
     * Covers three items before index to two after; each angle is offset plus 45 per step from
     * index, so at offset 0 the next item sits at 45 degrees.
     */
    private void layoutItems() {
        for (int i = index - 3; i < index + 3; i++) {
            if (i >= 0 && i < count) {
                int rdiv = (i - index);
                int mdiv = offset + rdiv * 45;
                MenuButton item = items[i];
                int frame;
                int step;
                if (0 <= mdiv && mdiv <= 180) {
                    // mirror so the table lookup stays within 0..90 degrees
                    if (90 < mdiv && mdiv <= 180) {
                        mdiv = 180 - mdiv;
                    }
                    // Interpolates between 5-degree entries: mdiv 47 gives slot 9 and step 2, 2 *
                    // (766 - 707) / 5 + 707 = 730, and with spacing 10 a frame of 73.
                    int slot = mdiv / 5;
                    frame = (step = mdiv % 5) == 0 ? OFFSETS[slot] / spacing
                            : (int) (step * (OFFSETS[slot + 1] - OFFSETS[slot]) / 5L + OFFSETS[slot]) / spacing;
                } else {
                    if (mdiv < -90 && mdiv >= -180) {
                        mdiv = -180 - mdiv;
                    }
                    int slot = -mdiv / 5;
                    frame = (step = -mdiv % 5) == 0 ? -OFFSETS[slot] / spacing
                            : -(int) (step * (OFFSETS[slot + 1] - OFFSETS[slot]) / 5L + OFFSETS[slot]) / spacing;
                }
                item.frame = frame;
            }
        }
    }

    public final void reset() {
        resetState();
        repaint();
    }

    private void resetState() {
        this.selected = index;
        this.animating = false;
        this.offset = 0;

        updateVisibility();
        layoutItems();
        repaint();
    }

    public final boolean onKeyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case Canvas.LEFT:
                if (animating) {
                    // consume the key while animating
                } else if (index > 0) {
                    // Steps from selected, not index; the key is still consumed, returning true,
                    // while an animation runs.
                    index = (selected - 1);
                    ProgressTimerTask.start(this, 250);
                    animating = true;
                } else {
                    break;
                }
                return true;
            case Canvas.RIGHT:
                if (animating) {
                    // consume the key while animating
                } else if (index < count - 1) {
                    index = (selected + 1);
                    ProgressTimerTask.start(this, 250);
                    animating = true;
                } else {
                    break;
                }
                return true;
            default:
                break;
        }
        return false;
    }

    public final boolean onKeyRepeated(int keyCode) {
        return onKeyPressed(keyCode);
    }

    public final int getSelected() {
        return selected;
    }

    public final void showNotify() {
        updateVisibility();
    }

    public final void hideNotify() {
        for (int i = 0; i < count; i++) {
            items[i].deactivate();
        }
    }

    private void updateVisibility() {
        // Visits selected - 4 to selected + 3; the abs test fails only for selected - 4, which is
        // deactivated, while the seven items around selected are activated.
        for (int i = selected - 4; i < selected + 4; i++) {
            if (i >= 0 && i < count) {
                if (Math.abs(i - selected) < 4) {
                    items[i].activate();
                } else {
                    items[i].deactivate();
                }
            }
        }
    }
}
