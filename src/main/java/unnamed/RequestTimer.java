/*
 * Stores the time of the first request in milliseconds; later calls keep that first value while it
 * is non-zero.
 */
package unnamed;

public class RequestTimer {
	private long requestTime = 0;
	private long responseTime = 0;
	private long totalTime = 0;
	
	public void recordRequest2() {
		if (requestTime == 0) {
			AppLog.logError("SpeedTester", "recordRequest()");
			requestTime = System.currentTimeMillis();
		}
	}
}
