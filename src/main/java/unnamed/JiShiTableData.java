/*
 * Holds one table snapshot for JiShiDDETable as row-major arrays: ids gives the column id at each
 * column position, and texts and colors are indexed by row and then that position. getText and
 * getColor find an id's position by linear scan, where the first match wins. They fall back to
 * "--" or -1 when the table is empty, the row is out of range or the id is absent.
 */
package unnamed;

import com.evtanix.android.component.JiShiDDETable;

public class JiShiTableData {
   final JiShiDDETable owner;

   public int rowCount;
   public int colCount;

   public int offset;
   public int pinnedCount;

   public String[] headers;

   public String[][] texts;
   public int[][] colors;
   public int[] ids;

   public JiShiTableData(JiShiDDETable table) {
      this.owner = table;
   }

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
      int i = -1;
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
            // The OR forces full alpha, e.g. a stored 0xFF0000 becomes opaque red 0xFFFF0000.
            i = 0xFF000000 | this.colors[row][k];
         }
      }
      return i;
   }
}
