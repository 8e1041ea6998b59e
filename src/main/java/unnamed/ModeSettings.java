package unnamed;

/**
 * Whether the main client has handed the service back (true) or holds it in front (false).
 */
public class ModeSettings {
	/**
	 * Starts false, that is, held in front, until set.
	 */
	private static boolean modeFlag = false;

	public static void setModeFlag(boolean flag) {
		modeFlag = flag;
	}
}
