package unnamed;

/**
 * What a sortable table header needs from its table: the control id that picks the saved sort
 * keys, and the column ids and names in display order.
 */
public interface SortModel {
    public int getCtrlId();

    /**
     * getHeaderText uses entry 0 of the names when no market name is saved.
     */
    public int[] getColumnIds();

    public String[] getColumnNames();
}
