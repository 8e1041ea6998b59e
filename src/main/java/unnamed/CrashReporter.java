/*
 * Stores and uploads crash reports. initialize fills the fixed CrashInfo values and starts the
 * setup thread. Reports saved by CrashHandler are read back into CrashInfo and posted as a
 * URL-encoded form, and old .stacktrace files are found through StacktraceFilter and deleted.
 * initialize must run first, because the file directory, upload URL and app version it sets are
 * used by the other methods and by CrashHandler.
 */
package unnamed;

import android.content.Context;
import android.util.Xml;

import com.evtanix.plat.androidTV.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CrashReporter {
	public static String TAG = "ExceptionsHandler";
	/**
	 * Cache of the first directory listing; later calls return the same names even after files are
	 * added or deleted.
	 */
	private static String[] reportFiles = null;

	public static boolean initialize(Context context) {
		CrashInfo.filesDir = context.getFilesDir().getAbsolutePath();
		CrashInfo.uploadUrl = context.getResources().getString(R.string.crash_upload_url);
		CrashInfo.appVersion = "GT037.08.55.1.33";
		UserInfo mUserInfo = AppFacade.getUserInfo();
		if (null != mUserInfo) {
			String name = mUserInfo.getUserName();
			if (null != name) {
				CrashInfo.userName = name;
			}
		}
		// Listed before the setup thread starts, so the result reflects reports left from earlier
		// runs even though that thread then deletes them.
		boolean hasReport = listReportFiles().length > 0;
		new CrashSetupThread(context).start();

		return hasReport;
	}

	private static String[] listReportFiles() {
		String[] listOfFiles = null;
		if (reportFiles != null) {
			listOfFiles = reportFiles;
		} else {
			File filesDir = new File(CrashInfo.filesDir + "/");
			// mkdir makes sure the directory exists before listing, since File.list returns null
			// for a missing directory.
			filesDir.mkdir();
			StacktraceFilter filter = new StacktraceFilter();
			listOfFiles = filesDir.list(filter);
			reportFiles = listOfFiles;
		}
		return listOfFiles;
	}

	/**
	 * Reloads every field from the saved file first, so the stored values are what gets sent. It
	 * then posts the ten fields as UTF-8 form data to uploadUrl on the calling thread; the
	 * response is not read.
	 */
	public static void sendReport(Context context, String filename) throws IOException, XmlPullParserException {
		loadReport(context, filename);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(CrashInfo.uploadUrl);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("USERNAME", CrashInfo.userName));
		nvps.add(new BasicNameValuePair("APP_VERSION", CrashInfo.appVersion));
		nvps.add(new BasicNameValuePair("SVN_VERSION", CrashInfo.svnVersion));
		nvps.add(new BasicNameValuePair("PHONE", CrashInfo.phoneModel));
		nvps.add(new BasicNameValuePair("ANDROID_VERSION",
				CrashInfo.androidVersion));
		nvps.add(new BasicNameValuePair("EXCEPTION_TYPE",
				CrashInfo.exceptionType));
		nvps.add(new BasicNameValuePair("EXCEPTION_INFO",
				CrashInfo.exceptionInfo));
		nvps.add(new BasicNameValuePair("TIME", CrashInfo.time));
		nvps.add(new BasicNameValuePair("APP_PHASE", CrashInfo.appPhase));
		nvps.add(new BasicNameValuePair("EXTENDED_INFO",
				CrashInfo.extendedInfo));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");

		httpPost.setEntity(entity);
		httpClient.execute(httpPost);
	}

	public static void deleteReports(Context context) {
		try {
			String[] listReportFiles = listReportFiles();
			// Uses the cached listing, so only names seen on the first listing are removed. Any
			// exception stops the loop and is only printed.
			for (int n = 0; n < listReportFiles.length; n++) {
				File file = new File(CrashInfo.filesDir + "/"
						+ listReportFiles[n]);
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the XML events. For each known start tag, nextText reads the element text into the
	 * matching CrashInfo field; unknown tags leave the fields as they were.
	 */
	public static void loadReport(Context context, String filename) throws IOException, XmlPullParserException {
		FileInputStream fileInputStream = context.openFileInput(filename);
		XmlPullParser newPullParser = Xml.newPullParser();
		newPullParser.setInput(fileInputStream, "UTF-8");
		int eventType = newPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = newPullParser.getName();
				if ("USERNAME".equals(name)) {
					CrashInfo.userName = newPullParser.nextText();
				} else if ("APP_VERSION".equals(name)) {
					CrashInfo.appVersion = newPullParser.nextText();
				} else if ("SVN_VERSION".equals(name)) {
					CrashInfo.svnVersion = newPullParser.nextText();
				} else if ("PHONE".equals(name)) {
					CrashInfo.phoneModel = newPullParser.nextText();
				} else if ("ANDROID_VERSION".equals(name)) {
					CrashInfo.androidVersion = newPullParser.nextText();
				} else if ("EXCEPTION_TYPE".equals(name)) {
					CrashInfo.exceptionType = newPullParser.nextText();
				} else if ("EXCEPTION_INFO".equals(name)) {
					CrashInfo.exceptionInfo = newPullParser.nextText();
				} else if ("TIME".equals(name)) {
					CrashInfo.time = newPullParser.nextText();
				} else if ("APP_PHASE".equals(name)) {
					CrashInfo.appPhase = newPullParser.nextText();
				} else if ("EXTENDED_INFO".equals(name)) {
					CrashInfo.extendedInfo = newPullParser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			case XmlPullParser.TEXT:
				break;
			default:
				break;
			}
			eventType = newPullParser.next();
		}
	}
}
