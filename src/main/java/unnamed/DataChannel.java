package unnamed;

/**
 * Type of the three saved-channel slots HexinApplication keeps; nothing fills or reads them.
 */
public class DataChannel {
}
