/*
 * Fills the tab-controller role with no behaviour. Every lifecycle, event and request callback is
 * empty, and both page getters return null. The constructor stores only the tab index; the text
 * argument is not kept.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

public class EmptyTabController extends BaseUiManager
{
    public EmptyTabController(Activity activity, Handler handler, int index,
            String text)
    {
        super(activity, handler);
        this.tabIndex = index;
    }

    @Override
    public void onForeground()
    {
    }

    @Override
    public void onBackground()
    {
    }

    @Override
    public LifecyclePage getCurrentPageView()
    {
        return null;
    }

    @Override
    public BaseComponent getCurrentPage()
    {
        return null;
    }

    @Override
    public void handleEvent(ListRow any)
    {
    }

    @Override
    public void handleRequest(TradeRequest request)
    {
    }

    @Override
    public void initialize()
    {
    }

    private int tabIndex;
}
