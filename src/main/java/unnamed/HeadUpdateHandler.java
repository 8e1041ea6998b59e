/*
 * Handler tied to a FirstPage. For messages whose what is 1, it casts the message object to a
 * Drawable; other messages are ignored.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.FirstPage;

public class HeadUpdateHandler extends Handler {
	
	final FirstPage firstPage;

	private HeadUpdateHandler(FirstPage firstpage) {
		super();
		firstPage = firstpage;
	}
	
	public HeadUpdateHandler(FirstPage firstpage, ConstructorMarker headupdatesyntheticarg) {
		this(firstpage);
	}

	public void handleMessage(Message message) {
		switch (message.what) {
			case 1:
				// Throws ClassCastException if obj is not a Drawable.
				Drawable drawable = (Drawable) message.obj;
				break;
		}
		return;
	}
}
