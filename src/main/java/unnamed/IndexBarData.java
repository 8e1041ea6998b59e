/*
 * Holds one snapshot of index bar rows as row-major tables: ids gives the column id at each column
 * position, and texts and values are indexed by row and then by that position. findText finds an
 * id's position by linear scan, where the first match wins. It returns that row's text, or "--"
 * when the table is empty, the row is out of range or the id is absent.
 */
package unnamed;

import com.evtanix.android.component.IndexBarHandle;

public class IndexBarData {
   final IndexBarHandle owner;
   private int timeout;

   public IndexBarData(IndexBarHandle bar) {
      this.owner = bar;
      this.timeout = 4000;
      // Starts with the id array held by IndexBarHandle, so column positions follow that array
      // until ids is replaced.
      this.ids = IndexBarHandle.ids;
   }

   public int rowCount;
   public int colCount;

   public int[] ids;

   public int[][] values;
   public String[][] texts;

   public int getRowCount() {
      return this.rowCount;
   }

   public int[] getIds() {
      return this.ids;
   }

   public int getTimeout() {
      return this.timeout;
   }

   public int[][] getValues() {
      return this.values;
   }

   public String[][] getTexts() {
      return this.texts;
   }

   public String findText(int row, int id) {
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
}
