/*
 * Crash handler that, once installed as the default uncaught exception handler, fills the shared
 * CrashInfo fields with device, version, stack trace and service state. It then dumps logcat,
 * writes those fields as an XML file in app-private storage and uploads them through
 * CrashReporter. Failures during dumping, writing or uploading are caught and printed. Finally the
 * crash is passed on to the handler it wrapped.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Xml;

import com.evtanix.plat.androidTV.CommunicationService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.xmlpull.v1.XmlSerializer;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler(Context context, Thread.UncaughtExceptionHandler pDefaultHandler) {
		this.context = context;
		this.defaultHandler = pDefaultHandler;
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Random random = new Random();
		// nextInt(99999) gives 0 to 99998, so a name looks like <appVersion>-4711.stacktrace. The
		// .stacktrace suffix is what StacktraceFilter matches when old reports are listed and
		// deleted.
		int int1 = random.nextInt(99999);
		String filename = CrashInfo.appVersion + "-" + Integer.toString(int1) + ".stacktrace";
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		CrashInfo.time = simpleDateFormat.format(date);
		CrashInfo.phoneModel = Build.MODEL;
		CrashInfo.androidVersion = Build.VERSION.RELEASE;
		HangqingConfigManager hcm = new HangqingConfigManager(context);
		CrashInfo.svnVersion = hcm.getVersionProperty("svnver");

		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			StringBuffer sbf = new StringBuffer(500);
			sbf.append(sw.toString());

			String classname = ex.getClass().getName();
			// Keeps only the simple class name, so java.lang.IllegalStateException becomes
			// IllegalStateException; a name without a dot leaves exceptionType unchanged.
			if (classname != null && classname.contains(".")) {
				CrashInfo.exceptionType = classname.substring(classname.lastIndexOf(".") + 1);
			}

			CrashInfo.exceptionInfo = sbf.toString();

			CommunicationService nCommunicationService = CommunicationService.getInstance();
			if (nCommunicationService != null) {
				//通信信息记录
				CrashInfo.appPhase = nCommunicationService.getServiceMode() + "";
			}
		} catch (Throwable tt) {
			// If gathering details fails, the report carries that failure's stack trace instead of
			// the crash's.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			tt.printStackTrace(pw);
			CrashInfo.exceptionInfo = sw.toString();
		}

		try {
			//添加Logcat
			LogCatcher.getInstance().dumpLogcat(CrashInfo.exceptionInfo);
			// Must come before sendReport, which reads the fields back from this file rather than
			// using them directly.
			writeReport(context, filename);
			//发送崩溃信息到服务器
			CrashReporter.sendReport(context, filename);
		} catch (Throwable tt) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			tt.printStackTrace(pw);
		}
        
		// Runs after reporting, so the crash still reaches the handler that was the default before
		// this one.
		defaultHandler.uncaughtException(thread, ex);
	}
    
	/**
	 * Writes each CrashInfo field as a child element of an Exception root, using the tag names
	 * loadReport looks for. The file is opened with MODE_PRIVATE, which replaces any existing file
	 * of that name.
	 */
	public static void writeReport(Context context,String filename) throws IOException {
		FileOutputStream openFileOutput = context.openFileOutput(filename, Context.MODE_PRIVATE);
		OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput, "UTF-8");
		XmlSerializer newSerializer = Xml.newSerializer();
		newSerializer.setOutput(outputStreamWriter);
		newSerializer.startDocument("UTF-8", true);
		newSerializer.startTag(null, "Exception");
		newSerializer.startTag(null, "USERNAME");
		newSerializer.text(CrashInfo.userName);
		newSerializer.endTag(null, "USERNAME");
		newSerializer.startTag(null, "APP_VERSION");
		newSerializer.text(CrashInfo.appVersion);
		newSerializer.endTag(null, "APP_VERSION");
		newSerializer.startTag(null, "SVN_VERSION");
		newSerializer.text(CrashInfo.svnVersion);
		newSerializer.endTag(null, "SVN_VERSION");
		newSerializer.startTag(null, "PHONE");
		newSerializer.text(CrashInfo.phoneModel);
		newSerializer.endTag(null, "PHONE");
		newSerializer.startTag(null, "ANDROID_VERSION");
		newSerializer.text(CrashInfo.androidVersion);
		newSerializer.endTag(null, "ANDROID_VERSION");
		newSerializer.startTag(null, "EXCEPTION_TYPE");
		newSerializer.text(CrashInfo.exceptionType);
		newSerializer.endTag(null, "EXCEPTION_TYPE");
		newSerializer.startTag(null, "EXCEPTION_INFO");
		newSerializer.text(CrashInfo.exceptionInfo);
		newSerializer.endTag(null, "EXCEPTION_INFO");
		newSerializer.startTag(null, "TIME");
		newSerializer.text(CrashInfo.time);
		newSerializer.endTag(null, "TIME");
		newSerializer.startTag(null, "APP_PHASE");
		newSerializer.text(CrashInfo.appPhase);
		newSerializer.endTag(null, "APP_PHASE");

		newSerializer.startTag(null, "EXTENDED_INFO");
		newSerializer.text(CrashInfo.extendedInfo);
		newSerializer.endTag(null, "EXTENDED_INFO");

		newSerializer.endTag(null, "Exception");
		newSerializer.endDocument();
		outputStreamWriter.flush();
		outputStreamWriter.close();
	}
    
}
