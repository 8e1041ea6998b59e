/*
 * Runnable that pushes one TvMarketTableData snapshot into a MarketTableTV, applying the data and
 * then its colors, in the same way as MarketTableRefresher.
 */
package unnamed;

import com.evtanix.android.component.MarketTableTV;

public class TvTableRefresher implements Runnable {
   final MarketTableTV table;
   final TvMarketTableData data;

   public TvTableRefresher(MarketTableTV table, TvMarketTableData data) {
      this.table = table;
      this.data = data;
   }

   @Override
   public void run() {
      MarketTableTV.applyTableData(this.table, this.data);
      MarketTableTV.applyTableColors(this.table, this.data);
   }
}
