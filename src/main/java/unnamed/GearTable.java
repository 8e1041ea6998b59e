/*
 * Holds a grid of label strings and matching color indices for a FiveGearsTable. It picks sell
 * labels, buy labels or empty cells by the table's shadow state. loadTable fills the grid and
 * counts at construction and again through reload.
 */
package unnamed;

import com.evtanix.android.component.FiveGearsTable;

public class GearTable {
	public int columnCount;

	public String[][] values;
	
	public int rowCount;

	final FiveGearsTable table;

	private int[][] indices;

	public static int[][] getIndices(GearTable geartable) {
		return geartable.indices;
	}

	public static int[][] setIndices(GearTable geartable, int values[][]) {
		geartable.indices = values;
		return values;
	}

	public static void reload(GearTable geartable) {
		geartable.loadTable();
	}

	public GearTable(FiveGearsTable FiveGearsTable) {
		this.table = FiveGearsTable;
		loadTable();
	}

	private void loadTable() {
		if (FiveGearsTable.isRightShadow(table)) {
			this.values = FiveGearsTable.getSellLabels();
		} else if (FiveGearsTable.isLeftShadow(table)) {
			this.values = FiveGearsTable.getBuyLabels();
		} else {
			values = FiveGearsTable.getEmptyCells();
		}
		this.indices = FiveGearsTable.getCellColors();
		this.rowCount = values.length;
		// Width comes from the first row, so values needs at least one row.
		this.columnCount = values[0].length;
	}

	/**
	 * i is the column and j the row; out-of-range positions give -1 instead of throwing.
	 */
	public int getValue(int i, int j) {
		if ((j < 0) || (j >= rowCount) || (i < 0) || (i >= columnCount))
			return -1;
		return indices[j][i];
	}

	/**
	 * Same bounds as getValue; out-of-range positions give null.
	 */
	public String getText(int i, int j) {
		if ((j < 0) || (j >= rowCount) || (i < 0) || (i >= columnCount))
			return null;
		return values[j][i];
	}
	
	public int getRowCount() {
		return rowCount;
	}
	public int getColumnCount() {
		return columnCount;
	}
}
