package unnamed;

/**
 * Saved first visible row of a landscape table, kept in HexinApplication's slots so a returning
 * page reloads from where it was left; -1 means none.
 */
public class DataChannel {
    /**
     * Starts at -1, so a new channel restores no position.
     */
    public int position = -1;
}
