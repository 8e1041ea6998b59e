/*
 * Runnable that pushes one MarketTableData snapshot into its table through the table's static
 * helpers, applying the data first and then its colors.
 */
package unnamed;

import com.evtanix.android.component.MarketTableBase;

public class MarketTableRefresher implements Runnable {
   final MarketTableBase table;
   final MarketTableData data;

   public MarketTableRefresher(MarketTableBase table, MarketTableData data) {
      this.table = table;
      this.data = data;
   }

   @Override
   public void run() {
      MarketTableBase.applyTableData(this.table, this.data);
      MarketTableBase.applyTableColors(this.table, this.data);
   }
}
