/*
 * Dialog click listener that confirms the pending JavaScript result from a web page, whatever
 * button was pressed. The client it stores is not used in onClick.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * 网页弹窗的确认监听器。
 *
 */
class JsConfirmListener implements DialogInterface.OnClickListener {
	final BrowserChromeClient client;
	final JsResult result;

	JsConfirmListener(BrowserChromeClient client, JsResult result) {
		this.client = client;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.result.confirm();
	}
}
