package unnamed;

/**
 * Notified by LifecyclePage when its mode switches to 2 or 1.
 */
public interface ComponentContainerListener {
    public void onComponentContainerForeground();

    public void onComponentContainerBackground();

}
