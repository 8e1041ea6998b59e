package unnamed;

/**
 * Build switches read by the pages.
 */
public class AppConfig {

	/** Leaves VOL out of the indicator lists. */
	public static boolean hideVolume = false;
}
