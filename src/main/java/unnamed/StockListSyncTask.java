/*
 * Turns one stock-list reply into a table with one row per stock and saves it as that market's
 * group. Columns 0 to 4 come from the reply's string arrays with ids 0x8511, 4, 55, 0x8510 and 2.
 * Three derived columns follow at getTotal(), +1 and +2: the market type from marketToType, then
 * the keypad keys of ids 0x8510 and 4 from toNumericKey.
 */
package unnamed;

/**
 * 线程处理收到的股票列表数据
 */
class StockListSyncTask extends Thread {
	final StockListSyncManager owner;
	final CachedResult event;

	StockListSyncTask(StockListSyncManager paramStockListSyncManager,
			CachedResult paramCachedResult) {
		this.owner = paramStockListSyncManager;
		this.event = paramCachedResult;
	}

	@Override
	public void run() {
		int[] dim = new int[2];

		StringTable result = (StringTable) event;

		Integer maxVersion = (Integer) result.getObject(0x8512);

		Integer market = (Integer) result.getObject(0x8513);

		int row = result.getCount();
		dim[0] = row;

		int len = result.getTotal();

		AppLog.logDebug("StockListSyncManager", "row=" + row + "|marketType="
				+ market + "|newVersion = " + maxVersion);

		// keys names eight columns, which matches this width when getTotal() returns 5.
		dim[1] = len + 3;

		String[][] table = (String[][]) java.lang.reflect.Array.newInstance(
				String.class, dim);

		String[] keys = new String[] { "", "code", "name", "pinyin", "market",
				"market_order", "pinyin_key", "code_key" };
		int[] ids = new int[] { 0x8511, 4, 55, 0x8510, 2 };

		for (int j = 0; j < ids.length; j++) {
			String[] colDatas = (String[]) result.getStringArray(ids[j]);

			// A missing column stays null in every row.
			if (colDatas == null)
				continue;

			for (int i = 0; i < row; i++) {
				table[i][j] = colDatas[i];

				switch (ids[j]) {
				case 2:
					table[i][len] = owner.marketToType(colDatas[i]);
					break;
				case 0x8510:
					table[i][len + 1] = owner.toNumericKey(colDatas[i]);
					break;
				case 4:
					table[i][len + 2] = owner.toNumericKey(colDatas[i]);
					break;
				}
			}
		}
		try {
			// Skipped once the manager is stopped; a missing version object throws inside the try,
			// so nothing is saved.
			if (!owner.stopped) {
				synchronized (owner.lock) {
					AppFacade.saveStockGroup("" + market, keys, table,
							maxVersion.intValue(), owner.isReady());
					AppLog.logSpeed(0x2328, 0x1f40, event.getSize(), 10,
							"COMPONENT_SHOW_ENTILY");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
};
