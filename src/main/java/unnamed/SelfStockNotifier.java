package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Broadcasts self-stock additions and removals to listeners, in the order they were added.
 */
public class SelfStockNotifier {
	private ArrayList listeners = new ArrayList();

	public void addListener(SelfStockListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(SelfStockListener listener) {
		this.listeners.remove(listener);
	}

	public void notifyChange(boolean isAddedIn, String stockCode) {
		if (this.listeners.size() > 0) {
			Iterator itr = this.listeners.iterator();
			while (itr.hasNext()) {
				SelfStockListener listener = (SelfStockListener) itr.next();
				listener.selfStockChange(isAddedIn, stockCode);
			}
		}
	}

	public void notifyAdded(String stockCode, String stockName) {
		// Additions with a null or empty code are dropped, and only the code is passed on.
		// Removals are not checked.
		if ((stockCode == null) || (stockCode.length() == 0)) {
			return;
		}
		notifyChange(true, stockCode);
	}

	public void notifyRemoved(String stockCode) {
		notifyChange(false, stockCode);
	}

	/**
	 * Reply to reqctrl=1401/1402 (AppFacade.addStock/removeStock). Those leave the code as the app
	 * config's search text and, on an add, the name as its hint ("" on a remove), so the local
	 * self-stock table and the listeners follow the server's list.
	 */
	public static void handleReply(CachedResult result) {
		StockPageState state = AppFacade.getAppConfig();
		// Only NamedItem replies are handled. Other results, or no app config, change nothing.
		if (!(result instanceof NamedItem) || state == null) {
			return;
		}
		String code = state.getSearchText();
		if (code == null || code.length() == 0) {
			return;
		}
		if ("".equals(state.getHint())) {
			AppFacade.removeFavorite(code);
		} else {
			AppFacade.saveStockAlias(code, state.getHint());
		}
		// Clearing the search text makes a repeated reply stop at the empty-code check.
		state.setSearchText("");
	}
}
