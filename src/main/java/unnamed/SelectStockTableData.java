/*
 * Holds one block of the stock selection result as a row-by-column grid of texts and colours, with
 * columnKeys mapping each grid column to a column id from SelectStockInCommonUseTable. Lookups
 * find the grid column by id and fall back to -- or -1 when the row or id is missing.
 */
package unnamed;

import com.evtanix.android.component.SelectStockInCommonUseTable;

public class SelectStockTableData {
	final SelectStockInCommonUseTable table;
	public int rowCount;
	public int columnCount;
	public String texts[][];
	public int colors[][];
	public String titles[];
	public int totalCount;
	public int columnKeys[];
	public int rowOffset;

	public String getText(int rowIndex, int columnKey){
		int i = -1;
		int startIndex;
		if (rowCount > 0 && columnCount > 0 && rowIndex >= 0 && rowIndex < rowCount){
			startIndex = 0;
			// Linear search for the first matching key; e.g. keys {4, 10, 55} and id 10 give
			// column 1.
			do	{
					if (startIndex >= columnKeys.length)
					{
						startIndex = -1;
						break;
					}
					if (columnKeys[startIndex] == columnKey)
						break;
					startIndex++;
			} while (true);
			if (startIndex != -1)
				i = startIndex;
			startIndex = i;
		} else {
			startIndex = -1;
		}
		if (startIndex != -1)
			return texts[rowIndex][startIndex];
		else
			return "--";
	}
	
	public int getColor(int rowIndex, int columnKey){
		int i = -1;
		int startIndex;
		if (rowCount > 0 && columnCount > 0 && rowIndex >= 0 && rowIndex < rowCount){
			startIndex = 0;
			do	{
					if (startIndex >= columnKeys.length)
					{
						startIndex = -1;
						break;
					}
					if (columnKeys[startIndex] == columnKey)
						break;
					startIndex++;
			} while (true);
			if (startIndex != -1)
				i = startIndex;
			startIndex = i;
		} else {
			startIndex = -1;
		}
		if (startIndex != -1)
			return 0xff000000 | colors[rowIndex][startIndex];
		else
			return -1;
	}

	public SelectStockTableData(SelectStockInCommonUseTable selectstockincommonusetable)
	{
		table = selectstockincommonusetable;
		columnKeys = SelectStockInCommonUseTable.getColumnIds();
	}
}
