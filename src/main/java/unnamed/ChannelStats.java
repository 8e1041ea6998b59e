/*
 * Holds a count and a timestamp tied to one HttpSession.
 */
package unnamed;

class ChannelStats {

	int count;
	long timestamp;
	final HttpSession session;

	ChannelStats(HttpSession session) {
		this.session = session;
	}
}
