import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Image;

/**
 * A cached object, i.e. an object which is dynamically created but
 * persisted to reduce the performance overhead from regenerating
 * it each time it is accessed.
 */
public final class CachedImage {
    /**
     * Shadow image used in place of a null GC reference.
     */
    private static final Image placeholder = Image.createImage(1, 1);

    /**
     * GC reference to the cached image.
     */
    private Reference imageRef;

    /**
     * Hard reference to the cached image, used when the object is
     * in use.
     */
    private Image image;

    /**
     * The source for creating the image.
     */
    private final StreamSource source;

    /**
     * Scaled image parent.
     */
    private final CachedImage parent;

    /**
     * Flag which specifies whether the image is scaled or its alpha adjusted.
     */
    private final boolean scaled;

    /**
     * Width of the image.
     */
    private int width;

    /**
     * Height of the image.
     */
    private int height;

    /**
     * Right shift applied to the alpha channel of each pixel.
     */
    private int alphaShift;

    /**
     * Reference count.
     */
    private int refCount;

    /**
     * Starts with the placeholder as hard reference and an empty weak reference, so the first
     * getImage call always loads. The image counts as scaled when any of width, height or alpha
     * shift is non-zero; a zero width or height is filled in from the loaded image.
     */
    private CachedImage(StreamSource source, CachedImage parent, int width, int height, int alphaShift) {
        this.parent = parent;
        this.source = source;
        this.image = placeholder;

        imageRef = new WeakReference(null);
        this.width = width;
        this.height = height;
        this.alphaShift = alphaShift;
        scaled = (width != 0 || height != 0 || alphaShift != 0);
    }

    /**
     * Creates a new cache image with the given filename.
     */
    public CachedImage(String fileName) {
        this(new ResourceSource(fileName), null, 0, 0, 0);
    }

    /**
     * Creates a new cache image from a stream source.
     */
    public CachedImage(StreamSource source) {
        this(source, null, 0, 0, 0);
    }

    /**
     * Creates a new cache image from a stream source, performing scaling.
     */
    public CachedImage(StreamSource source, int width, int height, int alpha) {
        this(source, null, width, height, alpha);
    }

    /**
     * Creates a new cache image from an existing image, performing scaling.
     */
    public CachedImage(CachedImage source, int width, int height, int alpha) {
        this(null, source, width, height, alpha);
    }

    /**
     * Increments the reference count.
     */
    public final void acquire() {
        // Pins the image with a hard reference so the collector cannot reclaim it while in use;
        // every acquire needs a matching release.
        image = getImage();
        refCount++;
    }

    /**
     * Decrements the reference count.
     */
    public final void release() {
        // When the last user releases, only the weak reference is left, so the image stays usable
        // until the collector clears it.
        if (--refCount == 0) {
            image = placeholder;
        }
    }

    /**
     * Gets the width.
     */
    public final int getWidth() {
        // Zero means not yet known, so this forces a load; it stays zero if loading fails.
        if (width == 0) {
            getImage();
        }
        return width;
    }

    /**
     * Gets the height.
     */
    public final int getHeight() {
        if (height == 0) {
            getImage();
        }
        return height;
    }

    /**
     * Gets the cached image.
     */
    public final Image getImage() {
        Image ret;

        // Reloads only when there is no hard reference and the weak one has been cleared.
        if ((ret = image) == placeholder &&
            ((ret = (Image) imageRef.get()) == null)) {
            InputStream stream = null;
            try {
                // A stream source takes precedence; otherwise the image is derived from the
                // parent's image, which may itself load.
                Image src = ((source != null) ? Image.createImage(stream = source.openStream()) : parent.getImage());
                imageRef = new WeakReference(ret = scaleImage(src));

                width = ret.getWidth();
                height = ret.getHeight();
            } catch (Throwable t) {
                t.printStackTrace();
                ret = placeholder;
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return ret;
    }

    /**
     * Scales an image to the width and height and shifts the
     * alpha channel of each pixel right by the alpha shift.
     */
    private Image scaleImage(Image image) {
        // Unscaled images are returned as decoded, so a child of an unscaled parent works from the
        // same Image object.
        if (!scaled) {
            return image;
        }
        int srcW = image.getWidth();
        int srcH = image.getHeight();

        int[] rgb = new int[srcW * srcH];
        image.getRGB(rgb, 0, srcW, 0, 0, srcW, srcH);

        int[] rgb2 = new int[width * height];

        for (int y = 0; y < height; y++) {
            int dY = y * width;
            // Nearest-neighbour sampling: with srcH 40 and height 20, output row 5 reads source
            // row 10.
            int sZ = y * srcH / height;
            sZ = sZ * srcW;

            for (int x = 0; x < width; x++) {
                int sX = x * srcW / width;
                int v = rgb[sZ + sX];
                // Colour bits are kept; only the top byte takes the shifted alpha. A shift of 1
                // turns alpha 0xff into 0x7f; a shift of 8 or more gives alpha 0.
                rgb2[dY + x] = (v & 0xffffff) | ((v >>> alphaShift) & 0xff000000);
            }
        }
        return Image.createRGBImage(rgb2, width, height, true);
    }
}
