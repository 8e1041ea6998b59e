package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.curve.CurveCtrl;

/**
 * 
 * class: CurveCtrlHandler
 * describe: 处理CurveCtrl中的定时消息,控制定位信息视图的显示时长
 */
public class CurveCtrlHandler extends Handler
{
    // 曲线视图控制对象
    final CurveCtrl ctrl;
    
    /**
     * Constructor:
     * @param controller 曲线视图控制对象
     */
    public CurveCtrlHandler(CurveCtrl controller)
    {
        this.ctrl = controller;
    }

    /**
     * (non-Javadoc)
     * @Method: handleMessage
     * @param message 消息
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            // 分发CurveCtrlTimerTask消息
            case 1:
                //延时4秒后关闭定位信息
                CurveCtrl.getTimer(ctrl).schedule(new CurveCtrlDelayedTask(this), 4000L);
                break;
                
            // 由CurveCtrlDelayedTask发出,关闭定位信息
            case 2:
                // This runs on the handler's thread, so the popup is dismissed there and not on
                // the timer thread.
                CurveCtrl.dismissPopUpFor(ctrl);
        }
    }
}
