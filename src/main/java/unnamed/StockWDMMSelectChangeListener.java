package unnamed;

/**
 * Told the price of the row picked on a StockWDMMView.
 */
public interface StockWDMMSelectChangeListener {
    /**
     * The price arrives as a String; any parsing is left to the listener.
     */
    public void onSelectPriceChanged(String price);
}
