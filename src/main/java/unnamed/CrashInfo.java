package unnamed;

/**
 * The fields of one crash report, shared by CrashHandler (fills and writes them) and
 * CrashReporter (reads them back from a report file and posts them).
 */
public class CrashInfo {
	/**
	 * All fields are static, so only one report is held at a time, and the handler and the
	 * reporter read and write the same values.
	 */
	public static String filesDir;
	public static String uploadUrl;
	public static String userName;
	public static String appVersion;
	public static String svnVersion;
	public static String phoneModel;
	public static String androidVersion;
	public static String exceptionType;
	public static String exceptionInfo;
	public static String time;
	public static String appPhase;
	// Nothing fills it; empty rather than null, which the report serializer rejects.
	public static String extendedInfo = "";
}
