package unnamed;

import java.util.Vector;

/**
 * Writes the text of a data request. One packet is
 * <pre>
 * [frame]\r\nid=&lt;frameId&gt;\r\n
 * pageList=&lt;instanceId&gt;,&lt;instanceId&gt;,...\r\n
 * </pre>
 * followed, for each page, by
 * <pre>
 * [page]\r\nid=&lt;pageId&gt;\r\ninstance=&lt;instanceId&gt;
 * </pre>
 * then "\r\n" unless the caller's text starts with a line break, the caller's text, and "\r\n".
 * The caller's text holds the page's parameters as key=value lines (stockcode=600000, ...).
 * Raw text (page id -1, no page section) follows the frame header as
 * <pre>
 * instance=&lt;instanceId&gt;\r\n&lt;text&gt;
 * </pre>
 * so that the reply is sent back to that instance.
 */
public class RequestEncoder {

	public static void appendFrame(StringBuffer sb, int frameId) {
		sb.append("[frame]\r\nid=").append(frameId).append("\r\n");
	}

	/**
	 * The page list of the buffered requests (PacketInfo, instance id in size).
	 */
	public static void appendPageList(StringBuffer sb, Vector requests,
			boolean buffered, int frameId) {
		// A null vector gives an empty id list, so "pageList=\r\n" is still written.
		int[] ids = new int[requests != null ? requests.size() : 0];
		for (int i = 0; i < ids.length; i++) {
			// The order of the requests sets the order of the ids in pageList.
			ids[i] = ((PacketInfo) requests.get(i)).size;
		}
		appendPageList(sb, ids, buffered, frameId);
	}

	public static void appendPageList(StringBuffer sb, int[] ids,
			boolean buffered, int frameId) {
		sb.append("pageList=");
		for (int i = 0; ids != null && i < ids.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(ids[i]);
		}
		sb.append("\r\n");
	}

	public static void appendText(StringBuffer sb, int instanceId, String text) {
		// No line break is added after the text, so the caller's text must end the packet itself.
		sb.append("instance=").append(instanceId).append("\r\n").append(text);
	}

	public static void appendPage(StringBuffer sb, int pageId, int instanceId,
			String text) {
		sb.append("[page]\r\nid=").append(pageId).append("\r\ninstance=")
				.append(instanceId);
		// Example: "\r\nstockcode=600000" is appended directly, while "stockcode=600000" gets
		// "\r\n" first. A null text leaves "instance=<id>\r\n\r\n".
		if (text == null || !(text.startsWith("\r\n") || text.startsWith("\n"))) {
			sb.append("\r\n");
		}
		if (text != null) {
			sb.append(text);
		}
		sb.append("\r\n");
	}

	/**
	 * Writes one page section per buffered request, adds its page id to pageIds and returns the
	 * number of sections.
	 */
	public static int appendPages(StringBuffer sb, Vector requests, Vector pageIds) {
		int count = 0;
		for (int i = 0; requests != null && i < requests.size(); i++) {
			count += appendPage(sb, (PacketInfo) requests.get(i), pageIds);
		}
		return count;
	}

	public static int appendPage(StringBuffer sb, PacketInfo request, Vector pageIds) {
		// A null request writes nothing and adds no id, so the returned count matches the sections
		// written.
		if (request == null) {
			return 0;
		}
		appendPage(sb, request.sequence, request.size, request.tag);
		// pageIds gets the page id (sequence), not the instance id written into pageList.
		pageIds.add(Integer.valueOf(request.sequence));
		return 1;
	}
}
