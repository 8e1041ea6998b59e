/*
 * On a message with what 1, copies StockCJMX's text rows and color rows into new lists while
 * holding the component's lock. It then hands the copies to the adapter and moves the selection to
 * the last row unless the list has focus. Because the copies are made under the lock, later
 * changes to the source lists do not affect what the adapter shows.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.StockCJMX;

import java.util.ArrayList;
import java.util.List;

public class TransactionDetailHandler extends Handler {

    final StockCJMX owner;
    
    public TransactionDetailHandler(StockCJMX component) {
        owner = component;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (Integer.valueOf(msg.what)) {
            case 1:
                synchronized (StockCJMX.lockOf(owner)) {
                    if (StockCJMX.adapterOf(owner) != null
                            && StockCJMX.rowsOf(owner) != null
                            && StockCJMX.colorRowsOf(owner) != null) {
                        List textList = new ArrayList();
                        List colorList = new ArrayList();
                        textList.addAll(StockCJMX.rowsOf(owner));
                        colorList.addAll(StockCJMX.colorRowsOf(owner));
                        StockCJMX.adapterOf(owner).setData(textList, colorList);
                        // 最后置底显示
                        int count = StockCJMX.adapterOf(owner).getCount();
                        // With 25 rows the selection goes to index 24. While the list has focus,
                        // the selection is left alone.
                        if (count > 0 && !owner.hasFocus()) {
                            owner.setSelection(count - 1);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Every message, whatever its code, is also passed on to Handler's default handling.
        super.handleMessage(msg);
    }
}
