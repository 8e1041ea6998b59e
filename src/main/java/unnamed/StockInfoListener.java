/*
 * Single-method callback that is handed a stock info string.
 */
package unnamed;

public abstract interface StockInfoListener
{
  public abstract void stockInfoChanged(String info);
}
