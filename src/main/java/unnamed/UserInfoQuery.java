/*
 * Handles the user info reply for the id it registers at construction, falling back to -1 when
 * registration fails. receive caches the raw reply and parses it as XML into a ListResult. It then
 * copies mobile, token, online time, channel and device type into the shared UserInfo and, when an
 * activity is present, stores a userid-to-mobile entry in shared preferences. It notifies that
 * loading finished once all of this is done.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class UserInfoQuery implements PageDataReceiver {
	private int requestId;
	private boolean registered = false;
	
	public UserInfoQuery() {
		try {
			setRequestId(ClientIdRegistry.allocateId(this));
		} catch (RegisterException e) {
			e.printStackTrace();
			setRequestId(-1);
		}
	}
	
	@Override
	public void receive(CachedResult data){
		
		ClientIdRegistry.findClient(requestId);
		
		if (data instanceof CodedBytes) {
			CodedBytes cb = (CodedBytes) data;
			
			// The raw bytes are cached before parsing, so even a reply that fails the column
			// checks below is still saved.
			AppFacade.getDataRequester().saveUserInfoCache(cb.getData());
			
			ByteArrayInputStream bin = new ByteArrayInputStream(cb.getData());
			JsonValue jsonObj = XmlMapper.parseXml(null, bin);

			if (jsonObj instanceof ListResult) {
				
				ListResult list = (ListResult) jsonObj;
				// Without both ckemail and ckmobile the method returns early: UserInfo keeps its
				// previous values and notifyLoadFinished is not called.
				if (list.getColumn("ckemail") == null || list.getColumn("ckmobile") == null) {
					return;
				}
				
				String [] ckmobileValue = list.getColumn("ckmobile");
				String [] ckemailValue = list.getColumn("ckemail");
				String mobile = ckmobileValue[0];
				String email = ckemailValue[0];
				// Optional columns become null when absent instead of stopping the update.
				String channel = (list.getColumn("ckmobile_sp") == null) 
						? null : list.getColumn("ckmobile_sp")[0];
                String deviceType = (list.getColumn("ckmobile_area") == null) 
                        ? null : list.getColumn("ckmobile_area")[0];
                
				String onlineTime;
				String[] onlineTimeValue = list.getColumn("online");
				onlineTime = onlineTimeValue[0];
				
                //用户信息以及在线时长
				UserInfo info = AppFacade.getUserInfo();
				info.setMobileRecord(mobile);
				// The ckemail value is stored as the token.
				info.setToken(email);
				info.setOnlineTime(onlineTime);
				info.setChannel(channel);
				info.setDeviceType(deviceType);
				
                //userid与手机号码写入共享参数
                BaseUiManager mainFrame = AppFacade.getActivity();
                if (mainFrame != null){
                	// A missing userid column yields "", which skips the preferences write, as
                	// does an empty mobile value.
                	String userid = (list.getColumn("userid") != null) 
                			? list.getColumn("userid")[0] : "";
                	
                	if (!"".equals(userid) && !"".equals(mobile)) {
                		SharedPrefsHelper.putString(mainFrame.getActivity().getApplicationContext(),
                                                          "sp_userinfo_mobile_record", userid, mobile);
                	}
                }
				// Runs after every field is set, whether or not an activity was available for the
				// preferences write.
				info.notifyLoadFinished();
			} 
		}
	}
	
	@Override
	public void request(){
	}
	
	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}
	
	public void setRegistered(boolean registered) {
		this.registered = registered;
	}
}
