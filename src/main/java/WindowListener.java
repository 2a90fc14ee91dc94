/**
 * Interface for callback events relating to screen change events.
 */
public interface WindowListener {
    /**
     * Implementations may ignore the argument, as MobileEvent does.
     */
    public abstract void windowChanged(Window window);
}
