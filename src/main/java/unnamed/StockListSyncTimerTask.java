/*
 * Runs one step of the stock-list sync per timer tick. In per-market mode it requests the market
 * at index sentCount, and in ready mode it sends the summary request. When sentCount reaches the
 * market count in either mode, it stops the manager, releases its id, cancels this task and
 * records the finish time in shared preferences.
 */
package unnamed;

import java.util.TimerTask;

class StockListSyncTimerTask extends TimerTask {
    final StockListSyncManager owner;

    StockListSyncTimerTask(StockListSyncManager paramStockListSyncManager) {
        owner = paramStockListSyncManager;
    }

    @Override
    public void run() {
        if (!owner.stopped) {
            if (owner.isReady()) {
                // The summary request pushes sentCount past the market count, so this branch stops
                // on the tick after it.
                if (owner.sentCount >= owner.marketCodes.length) {
                    owner.stopped = true;
                    ClientIdRegistry.releaseId(StockListSyncManager.instance);
                    if (owner.pollTask != null) {
                        owner.pollTask.cancel();
                        owner.pollTask = null;
                    }

                    SharedPrefsHelper.putLong(AppFacade.getActivity().getActivity(), "_sp_syn_time_after_auth_success", "syn_stocklist", System.currentTimeMillis());
                } else {
                    owner.sendSnapshot(StockListSyncManager.summaryIndex);
                }
            } else {
                if (owner.sentCount < owner.marketCodes.length) {
                    owner.sendSnapshot(owner.sentCount);
                } else {
                    owner.stopped = true;
                    ClientIdRegistry.releaseId(StockListSyncManager.instance);
                    // Only this task is cancelled; the Timer stays alive until refresh cancels it.
                    if (owner.pollTask != null) {
                        owner.pollTask.cancel();
                        owner.pollTask = null;
                    }

                    SharedPrefsHelper.putLong(AppFacade.getActivity().getActivity(), "_sp_syn_time_after_auth_success", "syn_stocklist", System.currentTimeMillis());
                }
            }
        }
    }
};
