/*
 * Runnable that sets the given styled text on a CurveFloater when run, so the update can be posted
 * to another thread.
 */
package unnamed;

import android.text.Spanned;

import com.evtanix.android.component.curve.CurveFloater;

public class CurveFloaterTextTask implements Runnable
{
    final CurveFloater floater;
    final Spanned spanned;
    
    public CurveFloaterTextTask(CurveFloater controller, Spanned sp)
    {
        floater = controller;
        spanned = sp;
    }

    @Override
    public void run()
    {
        floater.setText(spanned);
    }
}
