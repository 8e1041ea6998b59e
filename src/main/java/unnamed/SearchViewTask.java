package unnamed;

import com.evtanix.android.component.HXStockSearchView;

/**
 * Runnable that keeps a reference to an HXStockSearchView; its run method does nothing.
 */
public class SearchViewTask implements Runnable
{
    public SearchViewTask(HXStockSearchView view)
    {
        this.view = view;
    }

    public void run()
    {
    }

    final HXStockSearchView view;
}
