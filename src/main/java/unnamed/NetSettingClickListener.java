/*
 * Dialog click listener that, on any button, looks up the ShowAppSetLayout with id netsetDialog
 * inside the dialog's view and calls writeIpPortForXml on it. Nothing happens when the view has no
 * such layout.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.evtanix.android.component.HXStockSearchView;
import com.evtanix.android.component.ShowAppSetLayout;
import com.evtanix.plat.androidTV.R;

public class NetSettingClickListener implements DialogInterface.OnClickListener
{
    public NetSettingClickListener(HXStockSearchView container, View dialogView)
    {
        this.container = container;
        this.view = dialogView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ShowAppSetLayout layout = (ShowAppSetLayout) view.findViewById(R.id.netsetDialog);
        if (layout != null)
            layout.writeIpPortForXml();
    }

    final View view;
    final HXStockSearchView container;
}
