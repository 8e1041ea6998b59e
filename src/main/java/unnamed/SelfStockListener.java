/*
 * Receives whether a stock code was added to or removed from the self-stock list.
 */
package unnamed;

public abstract interface SelfStockListener {
	public abstract void selfStockChange(boolean isAddedIn, String stockCode);
}
