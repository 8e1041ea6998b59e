/*
 * Holds one table snapshot for MarketTableBase as row-major arrays: ids gives the column id at
 * each column position, and texts and colors are indexed by row and then that position. Lookups
 * scan ids linearly, where the first match wins. getText falls back to "--", and getColor falls
 * back to 0, which is fully transparent, when the table is empty, the row is out of range or the
 * id is absent.
 */
package unnamed;

import com.evtanix.android.component.MarketTableBase;

public class MarketTableData {
   final MarketTableBase owner;

   public MarketTableData(MarketTableBase table) {
      this.owner = table;
   }

   public int rowCount;
   public int colCount;

   public int offset;
   public int pinnedCount;

   public String[] headers;
   public String[][] texts;
   public int[][] colors;
   public int[] ids;

   public String getText(int row, int id) {
      String str = "--";
      if ((this.rowCount > 0) && (this.colCount > 0) && (row >= 0)
            && (row < this.rowCount)) {
         int i = 0;
         int j;
         while (true) {
            if (i >= this.ids.length) {
               j = -1;
               break;
            } else if (this.ids[i] != id) {
               ++i;
            } else {
               j = i;
               break;
            }
         }
         if (j != -1) {
            str = this.texts[row][j];
         }
      }
      return str;
   }

   public int getColor(int row, int id) {
      int i = 0;
      if ((this.rowCount > 0) && (this.colCount > 0) && (row >= 0)
            && (row < this.rowCount)) {
         int j = 0;
         int k;
         while (true) {
            if (j >= this.ids.length) {
               k = -1;
               break;
            } else if (this.ids[j] != id) {
               ++j;
            } else {
               k = j;
               break;
            }
         }
         if (k != -1) {
            // The OR forces full alpha, so a stored 0x00FF00 becomes opaque green 0xFF00FF00.
            i = 0xFF000000 | this.colors[row][k];
         }
      }
      return i;
   }
}
