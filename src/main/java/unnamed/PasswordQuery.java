/*
 * Asks for the password stored for an account and writes it into the shared user info. send
 * registers this object with ClientIdRegistry and keeps the returned id, and buildQueryString
 * produces the request text. receive handles the reply: a CodedBytes with code 4 is parsed as XML
 * into a ListResult, and a "code" of "0" stores the first "passwd" value and refreshes the
 * listener.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class PasswordQuery implements PageDataReceiver {
	private int requestId;
	private PasswordQueryListener listener;
	
	public PasswordQuery() {
	}
	
	@Override
	public void receive(CachedResult data){
		
		ClientIdRegistry.findClient(requestId);
		
		if (data instanceof CodedBytes) {
			CodedBytes cb = (CodedBytes) data;
			// Replies with any other code are dropped without logging.
			if (cb.getCode() == 4) {

				byte [] bytes = cb.getData();
				
				ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
			    JsonValue parseResult = XmlMapper.parseXml(null, bin);				
				if (parseResult instanceof ListResult) {
					ListResult listRet = (ListResult) parseResult;
					String [] codeValue = listRet.getColumn("code");
					String [] msgValue = listRet.getColumn("msg");
					String code = codeValue[0];
					String msg = msgValue[0];
					
					// Any other code only logs the first msg value and leaves the user info and
					// the listener untouched.
					if (code.equals("0")) {
						String [] passwdValue = listRet.getColumn("passwd");
						String passwd = passwdValue[0];
						AppFacade.getUserInfo().setPhone(passwd);	
						if (listener != null) {
							listener.refresh();
						}
					} else {
						AppLog.logError("ThsMD5Query", "msg=" + msg);
					}
				} 
			}
		}
	}
	
	@Override
	public void request(){
	}
	
	public int send(){
		
		try {
			requestId = ClientIdRegistry.allocateId(this);
		} catch (RegisterException e) {
			e.printStackTrace();
			// When registration fails, the id becomes -1, and send returns that value.
			requestId = -1;
		}
        
		return requestId;
	}
	
	/**
	 * Joins a host line and a url line with CRLF; for account "abc" the url line ends with
	 * "account=abc&notcheck=1&fieldid=2".
	 */
	public String buildQueryString(String account) {
		StringBuilder urlRet = new StringBuilder();
		
		urlRet.append("host=");
		urlRet.append("thsauth");
		urlRet.append("\r\nurl=");
		urlRet.append("verify?reqtype=query_account&account=");
		urlRet.append(account);
		urlRet.append("&notcheck=1&fieldid=2");
		
		return urlRet.toString();
	}
	
	public void setListener(PasswordQueryListener listener) {
		this.listener = listener;
	}

}
