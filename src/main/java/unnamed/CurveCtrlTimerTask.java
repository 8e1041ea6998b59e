package unnamed;

import android.os.Message;

import com.evtanix.android.component.curve.CurveCtrl;

import java.util.TimerTask;

/**
 * 
 * class: CurveCtrlTimerTask
 * describe: 启动定位框延时关闭的Task
 */
public class CurveCtrlTimerTask extends TimerTask
{
    // 曲线视图控制对象
    final CurveCtrl ctrl;
    
    /**
     * Constructor: CurveCtrlTimerTask
     * @param curveCtrl 曲线视图控制对象
     */
    public CurveCtrlTimerTask(CurveCtrl curveCtrl)
    {
        ctrl = curveCtrl;
    }

    /**
     * (non-Javadoc)
     * @Method: run
     * @see java.util.TimerTask#run()
     */
    @Override
    public void run()
    {
        Message message = new Message();
        // 设置消息标记
        message.what = 1;
        // Message 1 makes the handler schedule the close, which follows 4000 ms later.
        CurveCtrl.getHandler(ctrl).sendMessage(message);
    }
}
