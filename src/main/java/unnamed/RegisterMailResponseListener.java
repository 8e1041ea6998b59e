/*
 * Handles the registration lookup result: a CodedBytes with code 4 is parsed as user XML, and its
 * account value goes to the page's handler as message 0, even when null.
 */
package unnamed;

import android.os.Message;

import com.evtanix.android.component.RegisterMail;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

public class RegisterMailResponseListener implements PageDataReceiver {

	private int requestId;
	final RegisterMail mail;

	public RegisterMailResponseListener(RegisterMail registermail) {
		mail = registermail;
	}

	@Override
	public void receive(CachedResult arg0) {
		ClientIdRegistry.findClient(requestId);
		if ((arg0 instanceof CodedBytes)){
			CodedBytes cbs = (CodedBytes) arg0;
			// Any other result type or code is ignored.
			if (cbs.getCode() == 4){
				byte[] data = cbs.getData();
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				HashMap hashmap = UserXmlParser.parse(bis);
				if (hashmap != null){
					String s = (String) hashmap.get("account");
					Message msg = new Message();
					msg.what = 0;
					msg.obj = s;
					RegisterMail.getHandler(mail).sendMessage(msg);
				}
			}
		}

	}

	@Override
	public void request() {

	}

}
