/*
 * Holds one screen of market table cells, looked up by row index and column id, with "--" and
 * opaque white as fallbacks.
 */
package unnamed;

import com.evtanix.android.component.MarketTableTV;

public class TvMarketTableData {
	public TvMarketTableData(MarketTableTV  table2) {
		table = table2;
	}

	final MarketTableTV table;

	public int[] columnIds;
	
	public int rowOffset;
	
	public int colOffset;
	
	public int rowCount;
	
	public int columnCount;
	
	public String[] titles;
	
	public String[][] cellTexts;
	
	public int[][] cellColors;
  
  /**
   * Example: with columnIds {10, 55, 4}, getCellText(2, 55) returns cellTexts[2][1]; an empty
   * table, a row outside 0 to rowCount-1 or an unknown id gives "--".
   */
  public String getCellText(int rows, int cols)
  {
	  
	  
	if(rowCount>0 && columnCount>0 && rows>=0 && rows<rowCount)
	{
	    // cols is a column id; find its position in columnIds
	    int index = -1;
	    for(int i=0; i<columnIds.length; i++) {
	    	if(columnIds[i] == cols) {
	    		index = i;
	    		break;
	    	}
	    }
	    
	    if(index!=-1) {
	    	return cellTexts[rows][index];
	    }
	}
	return "--";
	  
  }
  
  /**
   * Uses the same lookup as getCellText; a stored 0x00ff00 comes back as 0xff00ff00.
   */
  public int getCellColor(int rows, int cols)
  {
	if (rowCount>0 && columnCount>0 && rows>=0 && rows<rowCount)	
	{
		int index = -1;
	    for(int i=0; i<columnIds.length; i++) {
	    	if(columnIds[i] == cols) {
	    		index = i;
	    		break;
	    	}
	    }
	    
	    if(index!=-1) {
	    	// force an opaque alpha channel
	    	return 0xff000000 | cellColors[rows][index];
	    }
	}
	// 0xffffffff is opaque white, returned in the same cases where getCellText gives "--".
	return 0xffffffff;
  }
}
