/*
 * Lazily created singleton that runs the logcat command. clearLogcat empties the system log.
 * dumpLogcat writes the current log to a file under /sdcard/log, creating the folder and file
 * first. clearLogBuffer only empties the instance's own buffer.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogCatcher{
	private static LogCatcher instance=null;
	private StringBuffer logBuffer;
	private Date startTime;
	
	public static LogCatcher getInstance(){
		if(instance==null){
			instance =new LogCatcher();
		}
		return instance;
	}
	
	public LogCatcher(){
		logBuffer = new StringBuffer();
		startTime = new Date();
	}
	
	/**
	 * 清除logcat缓存的数据
	 */
	public void clearLogcat() {
        try{
        	Runtime.getRuntime().exec("logcat -c");  
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	/**
	 * Keyword net gives /sdcard/log/hexin_net.log; a null or empty keyword gives hexin_all.log.
	 */
	private String getLogPath(String keyWord) {
		String sdcard_path = "/sdcard/";
		String log_dir = "log/";
		String pre_path = "hexin_";
		if (keyWord == null || keyWord.length() == 0) {
			keyWord = "all";
		}
		String log_pre = sdcard_path + log_dir + pre_path;
		String mPath = log_pre + keyWord + ".log";
		return mPath;
	}
	
	private void ensureLogFile(String keyWord) {
		try {
			String sdcard_path = "/sdcard/";
			String log_dir = "log/";
			if (keyWord == null || keyWord.length() == 0) {
				keyWord = "all";
			}
			File mDir = new File(sdcard_path + log_dir);
			File mFile = new File(getLogPath(keyWord));
			if (!mDir.exists()) {
				mDir.mkdirs();
			}
			if (!mFile.exists()) {
				mFile.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dumpLogcat(String keyWord){	
		try{
			ensureLogFile(keyWord);
			List mList=new ArrayList();
			mList.add("logcat");
			mList.add("-d");
			mList.add("-f");
			mList.add(getLogPath(keyWord));
			mList.add("-v");
			mList.add("time");
			// -d dumps the log and exits, -f writes it to the file and -v time adds timestamps.
			// With a keyword, -s silences every tag except that one, kept at verbose level.
			if (keyWord != null && keyWord.length() > 0) {
				mList.add("-s");
				mList.add(keyWord + ":V");
			}
			String[] ret = (String[]) mList.toArray(new String[mList.size()]);
        	Runtime.getRuntime().exec(ret);  
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	/**
	 * 清空logBuffer
	 * */
	public void clearLogBuffer(){
		if(logBuffer!=null){
			logBuffer.setLength(0);
		}
	}
}
