/*
 * Keeps the signed-in user's session data, parsed from an ampersand-separated key=value string.
 * The string is stored in a private app file after passing through a StreamCipher. Registered
 * SessionListeners are notified when the user name or sid is set. The constructor loads the given
 * string or, when that is empty, the saved copy. The head image loads on a HeadPortraitThread and
 * comes back through updateHeadPortrait to the HeadUpdateListener; the default head shows until
 * then. Users whose name starts with mt_ skip head loading.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evtanix.plat.androidTV.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
   /**
    * Package-private so HeadPortraitThread can read it; setDeviceId also triggers a head refresh
    * check.
    */
   String  deviceId;
   Context context;
   private String userId;
   private String phone;
   private boolean mtUser;
   /**
    * Package-private for HeadPortraitThread; null until a string containing uname is loaded.
    */
   String  userName;    //用户名
   private String onlineTime;
   /**
    * Raw Vector of SessionListener objects; elements are cast back when notified.
    */
   private Vector listeners;
   private String deviceType;
   private String mobileRecord = null;
   private String password;
   private String channel;
   private String signValid;
   private String sid;
   private String token;
   /**
    * False until the first refreshHeadIfChanged call, which then requests the head.
    */
   private boolean loaded = false;
   private StreamCipher cipher;
   private HeadUpdateListener headListener;
   private UserInfoLoadListener loadListener;
   private Drawable headDrawable;
   private Drawable defaultHead;
   
    /**
     * The cipher and listener list are built before loadUserInfo, because loading may read the
     * saved file through the cipher and notify listeners. mtUser starts true, so head loading
     * stays off until a name without mt_ is loaded.
     */
    public UserInfo(String userinfo, Context context)
    {
        this.context = context;
        byte[] KEY_BUFFER = "CIPHER_KEY_PLACEHOLDER".getBytes();
        cipher = new StreamCipher(KEY_BUFFER);
        listeners = new Vector();
        mtUser = true;
        defaultHead = context.getResources().getDrawable(R.drawable.default_user_head);
        headDrawable = defaultHead;
        loadUserInfo(userinfo);
    }
   
   public Vector getListeners() {
      return listeners;
   }
   /**
    * A null argument keeps the current listener, so this cannot clear it.
    */
   public void setLoadListener(UserInfoLoadListener loadListener) {
       if(loadListener != null)
           this.loadListener = loadListener;
   }
   
   /**
    * Null is ignored, so an existing head listener cannot be removed this way.
    */
   public void setHeadListener(HeadUpdateListener headListener) {
       if(headListener != null && headListener != this.headListener)
           this.headListener = headListener;
   }
   
   /**
    * Reads user_info.dat in one read sized by available(), runs the cipher over it in place with
    * the flag false, and returns the text. Returns null when there is no context, no file, an
    * empty file or a read error.
    */
   private String readSavedInfo() {
      String userInfo = null;
      java.io.InputStream input = null;
      if (context != null)
      {
            try 
            {
                input = context.openFileInput("user_info.dat");                
            } 
            catch (FileNotFoundException e) 
            {
                e.printStackTrace();
            }
            
            if (input != null)
            {
                try {
                    int len = input.available();
                    if (len > 0)
                    {
                        byte[] data = new byte[len];
                        input.read(data);
                        cipher.decode(data, data.length, false);
                        userInfo = new String(data);
                    }
                } catch (IOException e) {
                    AppLog.logError("UserInfo", "IOException when getSavedInfo");
                }
                finally {
                    try {
                        input.close();
                    } catch (IOException e2) {
                    }
                }
            }
      }
      return userInfo;
   }
   
    /**
     * Runs the cipher over the string's bytes with the flag true and overwrites user_info.dat in
     * private mode. Null or empty input leaves the file untouched, and I/O errors are only logged.
     */
    private void saveUserInfo(String userInfo)
    {
        if (userInfo == null || userInfo.length() == 0) return;
        
        java.io.OutputStream fos = null;
        if (context != null)
        {
            try {
                fos = context.openFileOutput("user_info.dat", Context.MODE_PRIVATE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            
            if (fos != null)
            {
                try
                {
                    byte[] chipData = userInfo.getBytes();
                    cipher.decode(chipData, chipData.length, true);
                    fos.write(chipData);
                } catch (IOException e) {
                    AppLog.logError("UserInfo", "IOException when saveUserInfo");
                }
                finally {
                    try {
                        fos.close();
                    } catch (IOException e2) {
                    }
                }
            }
        }
    }
   
    /**
     * A non-empty string is saved first and then parsed; an empty or null one is replaced by the
     * saved copy, and if that is missing too nothing changes. Keys are lower-cased, and pieces
     * that do not split into at least two parts are skipped. Only uname, passwd, signvalid and sid
     * are read; keys that are absent keep their old values. Every listener then gets
     * onNameChanged, even when the name is unchanged.
     */
    public void loadUserInfo(String userInfo)
    {
        if(userInfo == null || userInfo.length() == 0)
        {
            userInfo = readSavedInfo();
            if(userInfo == null || userInfo.length() == 0)
                return ;
        }
        else
        {
            saveUserInfo(userInfo);
        }
        String[] item = AppUtils.splitString(userInfo, "&");
        Hashtable table = new Hashtable(item.length);
        for(int i = 0; i < item.length; i++)
        {
            String[] str = AppUtils.splitString(item[i], "=");
            if(str == null || str.length < 2)
                continue;
            table.put(str[0].toLowerCase(), str[1]);
        }

        String oldUser = userName;
        Object object = table.get("uname");
        if(object != null)
        {
            userName = (String)object;
            // Recomputed on every uname, so a later name without the mt_ prefix turns head loading
            // on.
            mtUser = userName.startsWith("mt_");
            // Only a new or first user name resets the page state's pending-update flag.
            if (oldUser == null || !oldUser.equals(userName)) {
                StockPageState state = AppFacade.getAppConfig();
                if (state != null) {
                    state.setPendingUpdate(false);
                }
            }
        }
        object = table.get("passwd");
        if(object != null)
            password = (String)object;
        object = table.get("signvalid");
        if(object != null)
            signValid = (String)object;
        object = table.get("sid");
        if(object != null)
            setSid((String)object);
        // Clears the in-memory record, so getMobileRecord falls back to shared preferences.
        setMobileRecord(null);
        
        // The count is read once before the loop; if the Vector shrinks meanwhile, the index error
        // is rethrown with the size, the index and both names.
        int cnt = listeners.size();
        for (int i = 0; i < cnt; i ++)
        {
            try {
                ((SessionListener)listeners.elementAt(i)).onNameChanged(oldUser, userName);
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new ArrayIndexOutOfBoundsException("UserInfo loadContent size=" + listeners.size() + ", i=" +
                        i + ", oldUser=" + oldUser + ", userName=" + userName);
            }
        }
    }
    
    /**
     * The first call requests the head; loadHeadPortrait still skips mt_ users. Later calls reload
     * only when the device id differs from lastDeviceId and the user is not mt_. setLoaded(false)
     * makes the next call behave as the first again.
     */
    public void refreshHeadIfChanged(String lastDeviceId) {
        if(!loaded) {
            loaded = true;
            loadHeadPortrait();
        } else {
            if(deviceId != null && !deviceId.equals(lastDeviceId)) {
                if(!mtUser) {
                    loadHeadPortrait();
                }
            }
        }
    }
    
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
    
    /**
     * Shows the default head while the fetch runs; the thread later replaces headDrawable and
     * calls the listener from that worker thread.
     */
    private void loadHeadPortrait() {
        if(!isMtUser()) {
            HeadPortraitThread thread = new HeadPortraitThread(this);
            thread.start();
            headDrawable = this.defaultHead;
        }
    }
    
    /**
     * Expects JSON with an imgurl field, downloads that image and wraps it in a drawable. An empty
     * response, a missing field, bad JSON or a failed download all fall back to the default head,
     * and the listener is notified in every case.
     */
    final void updateHeadPortrait(String headUrl, String lastUser) {
        if(headUrl != null && headUrl.length() > 0) {
            try {
                JSONObject json = new JSONObject(headUrl);
                String imgUrl = json.getString("imgurl");
                Bitmap bmp = AppUtils.fetchBitmap(imgUrl);
                if(bmp != null)
                    headDrawable = new BitmapDrawable(bmp);
                else 
                    headDrawable = defaultHead;
            } catch (JSONException e) {
                headDrawable = defaultHead;
                e.printStackTrace();
            }
        } else {
            headDrawable = defaultHead;
        }

        if(headListener != null)
            headListener.onUpdateHead(headDrawable);
    }
  
   /**
    * Never returns null; a name that has not been loaded reads as empty.
    */
   public String getUserName()
   {
      String str;
      if(userName == null)
         str = "";
      else
         str = userName;
      return str;
   }
   
	public String getPassword() {
		return password;
	}
	
   public String getSignValid() {
      return signValid;
   }

   public String getSid() {
      return sid;
   }
   
   public boolean isMtUser()
   {
      return mtUser;
   }
   
   /**
    * Clears sid first, then keeps the second comma-separated part only if it contains nothing but
    * 0s and 1s. For example, if splitting gives ["x", "1010"] the sid becomes 1010, while ["x",
    * "12"] or a single part leaves it null. Listeners are told only when a value is accepted.
    */
   public void setSid(String strSid) {
      sid = null;
      if(strSid != null)
      {
         String[] strs = AppUtils.splitString(strSid, ",");
         if(strs != null && strs.length > 1 && isBinaryString(strs[1]))
         {
            String oldSid = sid;
            sid = strs[1];
            int cnt = listeners.size();
            for(int i = 0; i < cnt; i++)
            {
                try {
                    ((SessionListener)listeners.elementAt(i)).onSidChanged(oldSid, sid);
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new ArrayIndexOutOfBoundsException("UserInfo setSid size=" + listeners.size() + ", i=" +
                            i + ", oldSid=" + oldSid + ", this.sid=" + sid);
                }
            }
         }
      }
   }

   /**
    * Listeners without a license string are ignored. Before adding, one existing listener with the
    * same license is dropped unless the new one is multiable, so listeners that are not multiable
    * replace each other.
    */
   public void addListener(SessionListener sessionListener) {
      if(sessionListener != null && sessionListener.getUserLicense() != null) {
         removeDuplicateListener(sessionListener);
         listeners.add(sessionListener);
      }
   }
   
   private void removeDuplicateListener(SessionListener sessionListener)
   {
      if(sessionListener == null || ((SessionListener) sessionListener).isMultiable() || sessionListener.getUserLicense() == null) 
         return;
      String sourceRegStr = sessionListener.getUserLicense();
      for(int i=0, cnt = listeners.size(); i < cnt; i++)
      {
         if(sourceRegStr.equals(((SessionListener)listeners.elementAt(i)).getUserLicense()))
         {
            listeners.removeElementAt(i);
            break;
         }
      }
   }
   
   /**
    * Matches by identity and removes only the first occurrence.
    */
   public void removeListener(SessionListener sessionListener) {
      for(int i = 0, cnt = listeners.size(); i < cnt; i++)
         if(sessionListener == (SessionListener)listeners.elementAt(i))
         {
             listeners.removeElementAt(i);
             break;
         }
   }
   
    /**
     * True only for a non-empty string made up entirely of 0 and 1 characters.
     */
    private boolean isBinaryString(String s) {
        boolean flag = false;
        if (s != null && s.length() != 0)
        {       
            int len = s.length();
            for (int i = 0; i < len; i++)
            {
                char ch = s.charAt(i);
                if (ch != '0' && ch != '1') return flag;
            }
            flag = true;
        }
        return flag;
    }

	public void setMobileRecord(String record) {
		this.mobileRecord = record;
	}
	
	/**
	 * Prefers the in-memory record; otherwise asks SharedPrefsHelper for the stored mobile record,
	 * passing the device id, and maps null to an empty string.
	 */
	public String getMobileRecord() {
		String result;
		if(mobileRecord != null && !"".equals(mobileRecord))
			result = mobileRecord;
		else {
			result = SharedPrefsHelper.getString(context, "sp_userinfo_mobile_record", deviceId);
            if (result == null) {
                result = "";
            }
		}
		return result;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * The id is stored first, and refreshHeadIfChanged then receives the previous one, so it can
	 * detect a device change.
	 */
	public void setDeviceId(String deviceId) {
        String lastDeviceId = this.deviceId;
		this.deviceId = deviceId;
        refreshHeadIfChanged(lastDeviceId);
	}
	
	public void setUserId(String userId){
		this.userId = userId;
	}
	
	public String getUserId(){
		return userId;
	}
	
	public void setPhone(String phone){
		this.phone = phone;
	}
	
	public String getPhone(){
		return phone;
	}
	
	public void setChannel(String channel){
		this.channel = channel;
	}
	
	public void setDeviceType(String deviceType){
		this.deviceType = deviceType;
	}
	
	public String getOnlineTime(){
		return onlineTime;
	}
	
	public void setOnlineTime(String onlineTime){
		AppLog.logError("jan", "userInfo -> setOnLineTime -> " + onlineTime);
		this.onlineTime = onlineTime;
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

    public Drawable getHeadDrawable() {
        return headDrawable;
    }
    
    public void notifyLoadFinished() {
        if(loadListener != null)
            loadListener.onLoadUserInfoFinish();
    }
}
