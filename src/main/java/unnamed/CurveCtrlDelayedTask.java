/*
 * Fired four seconds after CurveCtrlHandler receives message 1; it sends message 2 back to the
 * CurveCtrl's handler, which then dismisses the positioning pop-up.
 */
package unnamed;

import android.os.Message;

import com.evtanix.android.component.curve.CurveCtrl;

import java.util.TimerTask;

/**
 * 
 * class: CurveCtrlDelayedTask
 * describe: 延时关闭定位框的Task
 */
class CurveCtrlDelayedTask extends TimerTask
{
    final CurveCtrlHandler owner;
    
    /**
     * Constructor: CurveCtrlDelayedTask
     * @param ctrlHandler
     */
    CurveCtrlDelayedTask(CurveCtrlHandler ctrlHandler)
    {
        owner = ctrlHandler;
    }

    /**
     * (non-Javadoc)
     * @Method: run
     * @see java.util.TimerTask#run()
     */
    @Override
    public void run()
    {
        // Going through the handler moves the dismissal off the Timer thread onto the handler's
        // thread.
        Message message;
        message = new Message();
        message.what = 2;
        CurveCtrl.getHandler(owner.ctrl).sendMessage(message);
    }
}
