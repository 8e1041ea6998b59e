package unnamed;

/**
 * Marks for the indicator rows.
 */
public class SignHelper {

	/**
	 * The indicators the server computes (requested with tech=...) have no parameters to set.
	 */
	public static boolean isOptimized(int techId) {
		// Besides the ranges AppUtils checks, the single id 7115 also counts.
		return AppUtils.isInSecondOrFourthRange(techId) || techId == 7115;
	}
}
