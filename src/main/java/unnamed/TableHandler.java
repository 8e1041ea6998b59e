/*
 * Handler that lays out the given table again on message 1 and ignores every other message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.view.AndroidSelfDrawTable;

public class TableHandler extends Handler {

    final AndroidSelfDrawTable table;

    public TableHandler(AndroidSelfDrawTable table) {
        this.table = table;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Case 1 falls through to default, which only returns.
                AndroidSelfDrawTable.relayoutTable(this.table);
		default:
				return;
        }
    }
}
