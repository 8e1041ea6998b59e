package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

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
		if ((stockCode == null) || (stockCode.length() == 0)) {
			return;
		}
		notifyChange(true, stockCode);
	}

	public void notifyRemoved(String stockCode) {
		notifyChange(false, stockCode);
	}
}
