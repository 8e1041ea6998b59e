/*
 * Polls a verification URL for an ad and records the server's answer in the FirstPageQueue it was
 * built with. The URL comes from a string resource. Each run bumps the queue's poll count, fetches
 * the body and un-gzips it if needed, then expects "flag,time" text. It saves both parts and, when
 * the flag is true and the time lies ahead, marks the ad verified and triggers it. The finally
 * block then either schedules a fresh task on the queue's scheduler or shuts that scheduler down,
 * so the queue's poll count, scheduler, delay and time unit are shared across runs.
 */
package unnamed;

import android.net.Proxy;

import com.evtanix.android.component.FirstPageQueue;
import com.evtanix.plat.androidTV.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AdTimerTask implements Runnable {
	
	final FirstPageQueue queue;

	private AdTimerTask(FirstPageQueue firstPageQueue) {
		queue = firstPageQueue;
	}
	
	/**
	 * Public constructor; the marker argument is ignored and only the queue is kept.
	 */
	public AdTimerTask(FirstPageQueue firstPageQueue, ConstructorMarker autoupdate) {
		this(firstPageQueue);
	}

	public void run() {
		InputStream inputStream = null;
		// 校验时间已解析保存后不再继续轮询
		boolean finished = false;
		// Counted before any work, so a run that fails early still uses up one of the polls
		// checked in the finally block.
		FirstPageQueue.nextPollCount(queue);
		try {
			String verifyUrl = null;
			// Without both the app frame and an activity, no URL is read, no request is made, and
			// the run counts as an unfinished poll.
			if (AppComponentHolder.getAppFrame() != null
					&& AppFacade.getActivity() != null) {
				verifyUrl = AppFacade.getActivity().getActivity()
						.getResources().getString(R.string.ad_time_verify);
			}
			if (verifyUrl != null) {
				HttpGet request = new HttpGet(verifyUrl);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				// When a proxy is in use, requests go through the system default proxy host,
				// always on port 80.
				if (AppFacade.checkProxyIp()) {
					String host = Proxy.getDefaultHost();
					if (host != null) {
						HttpHost httpHost = new HttpHost(host, 80);
						httpClient.getParams().setParameter(
								"http.route.default-proxy", httpHost);
					}
				}
				// Sets only the connection timeout, 10 seconds.
				httpClient.getParams().setParameter(
						"http.connection.timeout", 10000);
				HttpResponse response = httpClient
						.execute(request);
				int statusCode = response.getStatusLine()
						.getStatusCode();
				if (statusCode == 200) {
					InputStream content = response.getEntity().getContent();
					String contentEncoding;
					// getFirstHeader gives null when the header is absent; the resulting exception
					// is caught and treated as no encoding.
					try {
						contentEncoding = response
								.getFirstHeader("Content-Encoding")
								.getValue();
					} catch (Exception ex) {
						contentEncoding = null;
					}
					if (contentEncoding != null
							&& "gzip".equals(contentEncoding)) {
						inputStream = new GZIPInputStream(content);
					} else {
						inputStream = content;
					}
					if (inputStream != null) {
						ByteArrayOutputStream outStream = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						// Copies the whole body into memory in chunks of up to 1024 bytes until
						// read returns -1.
						while (true) {
							int index = inputStream.read(buffer);
							if (-1 == index) {
								break;
							}
							outStream.write(buffer, 0, index);
						}
						// Decoded with the platform default charset.
						String result = new String(
								outStream.toByteArray());
						if (result != null) {
							// Needs at least two comma-separated fields; extra fields are ignored,
							// and fewer leave finished false, so the task retries.
							String[] resultArr = result.split(",");
							if (resultArr != null
									&& resultArr.length >= 2) {

								String verifyContent = resultArr[0]
										.trim();
								String timeContent = resultArr[1]
										.trim();
								boolean verifyFlag;
								// Exact, case-sensitive match: "TRUE" or "yes" give false.
								if ("true".equals(verifyContent)) {
									verifyFlag = true;
								} else {
									verifyFlag = false;
								}
								// Saved before the time is parsed, so the flag is stored even when
								// the time field fails to parse.
								FirstPageQueue.saveAdVerify(queue,
										queue.getContext(), verifyFlag);
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyyMMddHHmm");
								try {
									// Parsed as yyyyMMddHHmm in the default time zone; a parse
									// failure is caught below and leaves finished false, so
									// polling continues.
									long millis = sdf.parse(timeContent).getTime();
									FirstPageQueue.saveAdTime(queue,
											queue.getContext(),
											"" + millis);
									// Set once the time is stored, so a false flag or a past time
									// still stops polling.
									finished = true;

									if (verifyFlag
											&& millis > (new Date())
													.getTime()) {
										FirstPageQueue.setAdVerified(queue, true);
										FirstPageQueue.triggerAd(queue);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						inputStream.close();
					}
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			// 主机无法解析时不打印
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 未完成校验且轮询次数小于4时继续调度，否则停止调度器
			if (!finished
					&& FirstPageQueue.getPollCount(queue) < 4) {
				// No new task is scheduled if the scheduler has already been cleared.
				if (FirstPageQueue.getScheduler(queue) != null) {
					FirstPageQueue
							.getScheduler(queue)
							.schedule(
									new AdTimerTask(queue),
									FirstPageQueue.getDelayTime(queue),
									FirstPageQueue.getTimeUnit(queue));
				}
			} else {
				try {
					// A null scheduler throws here; the exception is caught, so the field is still
					// cleared.
					FirstPageQueue.getScheduler(queue).shutdownNow();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				FirstPageQueue.setScheduler(queue, null);
			}
		}
	}
}
