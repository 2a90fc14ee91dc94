/*
 * Supplies an InputStream on demand; CachedImage closes each one it opens.
 */
import java.io.InputStream;

public interface StreamSource {
    public abstract InputStream openStream();
}
