package unnamed;

/**
 * Receives a new pair of size values.
 */
public interface OnSizeChangedListener {
	void onSizeChanged(int i, int j);
}
