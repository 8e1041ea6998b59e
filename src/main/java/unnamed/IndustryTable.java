/*
 * Holds one page of table data for an industry board, with texts and colors indexed by row
 * position and column position. A cell is looked up by row position and column id. Both getters
 * return a placeholder, "--" or 0, when the table is empty, the row is out of range, or the id is
 * not in columnIds.
 */
package unnamed;

import com.evtanix.android.component.StockListBoardSimpleIndustry;

/**
 * 数据表
 * 
 */
public class IndustryTable {

    final StockListBoardSimpleIndustry owner;
    
    /** 行数 */
    public int rowCount;
    /** 列数 */
    public int colCount;
    public int startRow;
    public int startCol;
    /** 总行数 (34056) */
    public int totalCount;
    /** 字段列逻辑号 */
    public int[] columnIds;
    public String[] headers;
    /** 内容文本 */
    public String[][] texts;
    /** 颜色值 */
    public int[][] colors;
    
    public IndustryTable(StockListBoardSimpleIndustry component) {
        owner = component;
    }
    
    /**
     * Finds the column by a linear scan of columnIds, taking the first match. For example, with
     * columnIds {10, 55, 4} and id 55, col becomes 1 and the result is texts[pos][1].
     */
    public String getText(int pos, int id) {
        if (rowCount <= 0 || colCount <= 0) {
            return "--";
        }
        if (pos < 0 || pos >= rowCount) {
            return "--";
        }
        int col = -1;
        for (int i = 0; i < columnIds.length; i++) {
            if (columnIds[i] == id) {
                col = i;
                break;
            }
        }
        if (col != -1) {
            return texts[pos][col];
        }
        return "--";
    }

    /**
     * Uses the same checks and column lookup as getText, reading from colors instead.
     */
    public int getColor(int pos, int id) {
        if (rowCount <= 0 || colCount <= 0) {
            return 0;
        }
        if (pos < 0 || pos >= rowCount) {
            return 0;
        }
        int col = -1;
        for (int i = 0; i < columnIds.length; i++) {
            if (columnIds[i] == id) {
                col = i;
                break;
            }
        }
        if (col != -1) {
            // Forces the alpha byte to 0xff, so a stored 0x00ff0000 is returned as the opaque
            // 0xffff0000.
            return 0xff000000 | colors[pos][col];
        }
        return 0;
    }

}
