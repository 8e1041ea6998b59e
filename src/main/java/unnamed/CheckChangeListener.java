package unnamed;

/**
 * Told when a row of the self-stock setting list is checked or unchecked, so the page can enable
 * its OK button.
 */
public interface CheckChangeListener {
	/**
	 * checked is the new state of the row that changed.
	 */
	void changeOkButton(boolean checked);
}
