/*
 * Dialog click listener that dismisses the dialog whichever button was pressed, and keeps a
 * reference to the GuzhiFenShiMenuParse it was given.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.GuzhiFenShiMenuParse;

public class DismissClickListener implements DialogInterface.OnClickListener
{
    public DismissClickListener(GuzhiFenShiMenuParse parse)
    {
        this.parse = parse;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    final GuzhiFenShiMenuParse parse;
}
