package unnamed;

/**
 * Notified when the stock switches to newCode and newName; the boolean result goes back to the
 * caller.
 */
public interface CurveEventListener {

    /**
     * 股票变化
     * 
     * @param newCode
     *            新代码
     * @param newName
     *            新名称
     */
    public boolean onStockChanged(String newCode, String newName);

}
