/*
 * Handles message 2, a long press on a CurveGraph: it marks the graph long-pressed and asks its
 * CurveCtrl to locate at the touch-down point, adding the horizontal scroll to x so it is in
 * content coordinates.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.curve.CurveGraph;

public class CurveGraphHandler extends Handler
{
    final CurveGraph graph;
    
    public CurveGraphHandler(CurveGraph controller)
    {
        graph = controller;
    }
    
    @Override
    public void handleMessage(Message message)
    {
        switch (message.what) 
        {
            // 长按消息
            case 2: 
                // 设置长按标识
                CurveGraph.setLongPressed(this.graph, true);
                
                // 按长按位置触发定位
                CurveGraph.getCurveCtrl(graph).onGraphClickOrLongPress(graph.getScrollX() + CurveGraph.getTouchDownX(graph), CurveGraph.getTouchDownY(graph), 
                                                      0, 0, 0);
                break;
                
            default:
                // Any other message code throws a RuntimeException on the handler thread.
                throw new RuntimeException("Unknown message "+message);
        }
    }
}
