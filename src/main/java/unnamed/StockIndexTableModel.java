/*
 * Holds a StockIndexTableTV's data in public parallel arrays that callers fill directly. texts and
 * colors are indexed [row][column position], and columnIds maps column ids to positions. Lookups
 * scan columnIds linearly and fall back to a default when either count is zero, the row is out of
 * range, or the id is absent.
 */
package unnamed;

import com.evtanix.android.component.StockIndexTableTV;

public class StockIndexTableModel
{
  final StockIndexTableTV table;
  public String[] columnTitles;
  public String[][] texts;
  public int[][] colors;
  public int[] columnIds;
  public int rowCount;
  public int colCount;
  public int sortColumn;
  public int sortOrder;

  public StockIndexTableModel(StockIndexTableTV table)
  {
    this.table = table;
  }

  /**
   * Forces the alpha byte to 0xFF, so colors come back opaque. A miss gives 0.
   */
  public int getCellColor(int row, int columnId)
  {
    if ((this.rowCount > 0) && (this.colCount > 0) && (row >= 0) && (row < this.rowCount))
    {
      int i = -1;
      for (int j = 0; j < this.columnIds.length; j++)
      {
        if (this.columnIds[j] == columnId)
        {
          i = j;
          break;
        }
      }
      if (i != -1)
        return this.colors[row][i] | 0xFF000000;
    }
    return 0;
  }

  /**
   * Any miss gives "--" instead of a cell text.
   */
  public String getCellText(int row, int columnId)
  {
    if ((this.rowCount > 0) && (this.colCount > 0) && (row >= 0) && (row < this.rowCount))
    {
      int i = -1;
      for (int j = 0; j < this.columnIds.length; j++)
      {
        if (this.columnIds[j] == columnId)
        {
          i = j;
          break;
        }
      }
      if (i != -1)
        return this.texts[row][i];
    }
    return "--";
  }
}
