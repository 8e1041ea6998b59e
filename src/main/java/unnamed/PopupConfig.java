package unnamed;

/**
 * Size, arrow and bar options of a PopupView; PopupView normalizes them in applyOptions and
 * PopupLayoutParams copies them for each layout pass.
 */
public class PopupConfig {
	public int width;
	public int height;
	/**
	 * 1 arrow at top, 2 at bottom, 3 at left, 4 at right.
	 */
	public int arrowPlacement;
	/**
	 * Arrow position as a fraction of the edge; -1 places it from the anchor.
	 */
	public double arrowRatio;
	public boolean hasTopBar;
	public boolean hasBottomBar;
	public boolean flipEnabled;

	/**
	 * Values are stored as given. PopupView's applyOptions normalizes them, not this constructor.
	 */
	public PopupConfig(int width, int height, int arrowPlacement, double arrowRatio,
			boolean hasTopBar, boolean hasBottomBar, boolean flipEnabled) {
		this.width = width;
		this.height = height;
		this.arrowPlacement = arrowPlacement;
		this.arrowRatio = arrowRatio;
		this.hasTopBar = hasTopBar;
		this.hasBottomBar = hasBottomBar;
		this.flipEnabled = flipEnabled;
	}
}
