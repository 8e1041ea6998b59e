/*
 * Runnable that sets the given styled text on a CurveColorText when run, so the update can be
 * posted to another thread.
 */
package unnamed;

import android.text.Spanned;

import com.evtanix.android.component.curve.CurveColorText;

public class CurveTextUpdateTask implements Runnable
{
    final CurveColorText text;
    final Spanned spanned;
    
    public CurveTextUpdateTask(CurveColorText controller, Spanned sp)
    {
        text = controller;
        spanned = sp;
    }

    @Override
    public void run()
    {
        text.setText(spanned);
    }
}
