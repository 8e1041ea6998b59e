package unnamed;

import com.evtanix.android.component.curve.CurveCtrl;

public class CurveShowTask implements Runnable
{
    // 宿主曲线控制对象
    final CurveCtrl ctrl;
    // 需要展示的二元表对象
    final DoubleTable data;
    
    /**
     * Constructor: CurveShowTask
     * @param controller 宿主曲线控制对象
     * @param model 二元表对象
     */
    public CurveShowTask(CurveCtrl controller, DoubleTable model)
    {
        ctrl = controller;
        data = model;
    }
    
    /**
     * (non-Javadoc)
     * @Method: run
     * @Description: 创建一个Task放入任务队列
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        // Each run builds a new QueueEntry, so running this task twice queues the same table
        // twice.
        TaskDispatcher.getInstance().enqueue(new QueueEntry(data, ctrl));
    }
}
