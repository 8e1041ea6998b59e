package unnamed;

/**
 * request() is called on components when their page enters mode 6.
 */
public interface PageDataReceiver {
    public void request();
    public void receive(CachedResult result);
}
