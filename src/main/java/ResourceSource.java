import java.io.InputStream;

/**
 * StreamSource for local res files.
 */
final class ResourceSource implements StreamSource
{
	// name of this resource
	private final String path;
	
	public ResourceSource(String resourcePath) { this.path = resourcePath; }
	/**
	 * Opens a new stream on each call; null when no resource matches the path.
	 */
	public final InputStream openStream() { return getClass().getResourceAsStream(path); }
	public final String toString() { return path; }

}
