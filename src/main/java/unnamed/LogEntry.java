package unnamed;

/**
 * One pending statistics record: its text, the time it was made and the user it belongs to.
 */
public class LogEntry {
	public String content;
	/**
	 * time is kept as text, in whatever form the maker wrote it.
	 */
	public String time;
	public String user;

	public LogEntry(String content, String time, String user) {
		this.content = content;
		this.time = time;
		this.user = user;
	}
}
