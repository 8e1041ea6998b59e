/*
 * Acts on the handler's thread. A message with what 1 pushes the index bar's current marquee data
 * into its marquee view, and any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.IndexBarHandle;

public class IndexBarModelHandler extends Handler
{
	final IndexBarHandle indexBar;

	public IndexBarModelHandler(IndexBarHandle indexBarHandle) {  
		indexBar = indexBarHandle;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		default:
			break;
		case 1:
			IndexBarHandle.getMarqueeView(indexBar).setModel(IndexBarHandle.getMarqueeData(indexBar));
		}
	}
}
