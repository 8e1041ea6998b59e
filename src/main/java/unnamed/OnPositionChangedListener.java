package unnamed;

/**
 * Receives the new position.
 */
public interface OnPositionChangedListener {
	void onPositionChanged(int i);
}
