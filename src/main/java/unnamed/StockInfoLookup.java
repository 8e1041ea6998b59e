/*
 * Static helpers that pick a LookedStockRecord from the app config's list of viewed stocks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class StockInfoLookup {

	/**
	 * 在已浏览的股票中查找匹配项，找不到时按默认股票构造一项
	 *
	 * @return LookedStockRecord 股票信息
	 */
	public static LookedStockRecord findStockInfo(final int stockCode) {
		// The stock cache is read even when the viewed list is empty, since the fallback below
		// also needs it.
		final StockIdConvertor stockCache = AppComponentHolder
				.getAppFrame().getStockCache();
		final StockPageState config = AppFacade.getAppConfig();
		LookedStockRecord stockInfo = null;
		ArrayList<LookedStockRecord> lookedStocks;
		if ((config != null)
				&& ((lookedStocks = config.getLookedStocks()) != null)) {
			final Iterator<LookedStockRecord> it = lookedStocks.iterator();
			while (it.hasNext()) {
				final LookedStockRecord info = it.next();
				try {
					// The first record whose parsed market field and code match the requested code
					// wins; a record whose field is not a number is logged and skipped.
					if (stockCache.matchesTech(stockCode,
							Integer.parseInt(info.field), info.code)) {
						stockInfo = info;
						break;
					}
				} catch (NumberFormatException e) {
					final String message = e.getMessage();
					final StringBuilder errorLog = new StringBuilder()
							.append(message)
							.append(" getLookedStockInfo() the market is ")
							.append(info.field);
					AppLog.logError("EQChargeFunctionManager",
							errorLog.toString());
				}
			}
		}
		if (stockInfo == null) {
			final String stockCodeString = stockCache
					.getDefaultStock(stockCode);
			if (stockCodeString != null) {
				final String stockName = AppFacade
						.getStockName(stockCodeString);
				final String stockMarket = AppFacade
						.getStockField(stockCodeString);
				// When no record matches and the cache has no default stock for the code, null is
				// returned; the record built here passes -1 as its last argument.
				stockInfo = new LookedStockRecord(stockCodeString, stockName,
						stockMarket, -1);
			}
		}
		return stockInfo;
	}

	/**
	 * 获取最初的一个股票信息
	 *
	 * @return LookedStockRecord 股票信息
	 */
	public static LookedStockRecord getFirstStockInfo() {
		final StockPageState config = AppFacade.getAppConfig();
		if (config != null) {
			final ArrayList<LookedStockRecord> lookedStocks = config
					.getLookedStocks();
			// Returns null when there is no config, no list or an empty list.
			if ((lookedStocks != null) && (lookedStocks.size() > 0))
				return lookedStocks.get(0);
		}
		return null;
	}
}
