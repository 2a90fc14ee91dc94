import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel {

    /**
     * Ordered largest to smallest; the fitting constructor walks this order.
     */
    private static final int[] fontStyles = new int[] {Font.SIZE_LARGE, Font.SIZE_MEDIUM, Font.SIZE_SMALL};

    private static final int[] noBreaks = new int[0];

    private int[] breakOffsets = noBreaks;

    private final Font font;

    private final int height;

    private final String text;

    public final Font getFont() {
        return font;
    }

    public static Font createFont(int descriptor) {
        try {
            // Masks keep only the proportional face bit, the bold/italic bits and the size bits.
            // Any other bits in the descriptor are dropped.
            return Font.getFont(descriptor & 0x40, descriptor & 0x03, descriptor & 0x18);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return Font.getDefaultFont();
        }
    }

    /**
     * Creates a label with automatic font sizing to fit description
     * 
     * @param s text of the label
     * @param font style of the label
     * @param w maximum width of the label
     * @param h maximum height of the label
     */
    public TextLabel(String s, Font font, int w, int h) {

        // Sizes larger than the given font are skipped, smaller ones are tried until the text fits
        boolean skipSize = font.getSize() != fontStyles[0];

        for (int i = 0; i < fontStyles.length; ) {

            // Fits only if strictly lower than h and strictly narrower than w. If no size fits,
            // the smallest font tried is kept.
            if (!skipSize && (font = createFont(font.getFace() | font.getStyle() | fontStyles[i])).getHeight() < h && font.stringWidth(s) < w) {
                break;
            }

            ++i;
            // Once false it stays false, so fontStyles[3] is never read.
            skipSize = skipSize && font.getSize() != fontStyles[i];
        }

        this.font = font;
        text = s;
        height = font.getHeight();

    }

    /**
     * Creates a label with word wrapping.
     * 
     * @param s text
     * @param font style
     * @param w maximum width
     */
    public TextLabel(String s, Font font, int w) {

        this.font = font;

        final int length = s.length();

        int offset = 0;
        int linecount = 0;
        // Each pass fixes one line end. Empty text gives no lines and a height of 0.
        while (offset < length) {

            int last = offset;
            for (int i = offset; i < length;) {

                int spaceat = s.indexOf(' ', i + 1);
                if (spaceat == -1) {
                    spaceat = length;
                }

                // The line ends at the last space before the text reaches w.
                if (font.substringWidth(s, offset, spaceat - offset) >= w) {
                    break;
                } else {
                    i = last = spaceat;
                }

            }

            // A single word wider than w ends at its first space, or just after a dash if that
            // comes first. Such a line may be wider than w.
            if (last == offset) {
                int spaceat = s.indexOf(' ', offset);
                if (spaceat == -1) {
                    spaceat = length;
                }
                int dashat = s.indexOf('-', offset);
                if (dashat == -1) {
                    dashat = length;
                }
                // a dash stays at the end of its line
                last = (dashat < spaceat) ? dashat + 1 : spaceat;
            }

            if (breakOffsets.length == linecount) {
                // Grows five slots at a time; unused slots stay 0.
                int[] newOffsets = new int[linecount + 5];
                System.arraycopy(breakOffsets, 0, newOffsets, 0, linecount);
                breakOffsets = newOffsets;
            }
            breakOffsets[linecount++] = last;
            // One space at a break is dropped so the next line does not start with it.
            offset = (last < length && s.charAt(last) == ' ') ? last + 1 : last;

        }

        text = s;
        height = font.getHeight() * linecount;

    }

    public final int getTextHeight() {
        return height;
    }

    public final void drawText(Graphics graphics, int x, int y, int anchor) {

        graphics.setFont(font);

        if (breakOffsets.length == 0) {

            graphics.drawString(text, x, y, anchor);

        } else {

            int start = 0;
            // A zero slot marks the end of the used break offsets.
            for (int i = 0; i < breakOffsets.length && breakOffsets[i] > 0; ++i) {

                graphics.drawSubstring(text, start, breakOffsets[i] - start, x, y, anchor);
                // Skips the break space the same way the constructor does.
                start = (breakOffsets[i] < text.length() && text.charAt(breakOffsets[i]) == ' ') ? breakOffsets[i] + 1 : breakOffsets[i];
                y += font.getHeight();

            }

        }

    }

}
