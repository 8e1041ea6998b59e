package unnamed;

/**
 * Type of the bubble popup window (PopupView).
 */
public interface PopupHost {
}
