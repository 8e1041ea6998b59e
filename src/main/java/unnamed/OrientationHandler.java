/*
 * Posts a screen orientation message to the activity handler on page jumps, and maps codes between
 * the two columns of orientationPairs. The constructor registers this object with the app frame's
 * PageJumpManager, so the frame must exist first.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class OrientationHandler implements PageJumpListener {

	public static int[][] orientationPairs = {
		{2214, 2215},
		{2216, 2217},
		{2223, 2224},
		{2225, 2226},
		{2246, 2248},
		{2247, 2249},
		{2256, 2257},
		{2794, 2796},
		{2793, 2795},
		{2201, 2238},
		{2202, 2239},
		{2203, 2240},
		{2204, 2241},
		{2221, 2242},
		{2255, 2258},
		{2294, 2297}
	};
	private static int[] codes = {
		2055, 2782, 2056, 2301,
		2054, 2003, 2711, 2101, 2787,
		2788, 2791, 2789, 1721
	};
	
	private int page;
	private int orientation;

	public OrientationHandler(){
		this.page = 0;
		this.orientation = 0;
		((AppFrame) AppComponentHolder.getAppFrame()).getPageJumpManager().addListener(this);
	}

	/**
	 * Only a change posts, as message what 11 carrying screenOrientation; with no handler the new
	 * value is still stored, but nothing is sent.
	 */
	private void notifyOrientation(int orientation) {
		if (this.orientation != orientation) {
			this.orientation = orientation;
			final Handler handler = AppFacade.getActivity()
					.getHandler();
			if (handler != null) {
				final Message message = new Message();
				message.what = 11;
				final Bundle data = new Bundle();
				data.putInt("screenOrientation", orientation);
				message.setData(data);
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Stores the value without posting, so a later notify with the same value is suppressed.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * byParent 1 maps a second-column code to its first-column partner and 0 does the reverse, so
	 * mapCode(2215, 1) returns 2214 and mapCode(2214, 0) returns 2215. Any other byParent both
	 * compares and returns column 0, and an unknown code gives 0.
	 */
	public static int mapCode(final int sourceCode, final int byParent) {
		int index_from = 0;
		int index_to = 0;
		if (byParent == 1) {
			index_from = 1;
			index_to = 0;
		} else if (byParent == 0) {
			index_from = 0;
			index_to = 1;
		}
		int result = 0;
		final int len = orientationPairs.length;
		for (int i = 0; i < len; ++i) {
			if (orientationPairs[i][index_from] == sourceCode) {
				result = orientationPairs[i][index_to];
				break;
			}
		}
		return result;
	}

	@Override
	public void onPageJump(int page) {
		if(this.page != page){
			this.notifyOrientation(0);
		}
	}
}
