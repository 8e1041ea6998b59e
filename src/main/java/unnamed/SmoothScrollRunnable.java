/*
 * Animates a list's vertical scroll from startOffset to endOffset over 190 ms with an
 * accelerate-decelerate curve. It reposts itself on the given handler every 16 ms until it reaches
 * endOffset or stop is called. The first run only records the start time; each later run computes
 * the elapsed fraction and scrolls to the interpolated offset.
 */
package unnamed;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.evtanix.android.view.PullToRefreshExpandableListView;

public final class SmoothScrollRunnable implements Runnable {
    final PullToRefreshExpandableListView listView;
    private boolean running;
    private long startTime;
    private final int startOffset;
    private final int endOffset;
    private final Interpolator interpolator;
    private int currentOffset;
    private final Handler handler;

    public SmoothScrollRunnable(final PullToRefreshExpandableListView listView, final Handler handler, 
    		final int startOffset, final int endOffset) {
        super();
        this.listView = listView;
        running = true;
        startTime = -1L;
        currentOffset = -1;
        this.handler = handler;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        interpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    public void run() {
        long offset = 0;

        if (startTime == -1L) {
            startTime = System.currentTimeMillis();
        } else {
        	// Elapsed time is mapped onto 0 to 1000 parts of 190 ms; e.g. 95 ms gives 500, and
        	// anything past 190 ms gives 1000.
        	offset = Math.max(Math.min((System.currentTimeMillis() - startTime) * 1000L / 190L, 1000L), 0L);
        	
        	float f = startOffset - endOffset;
            int i = Math.round(interpolator.getInterpolation((float) offset / 1000F) * f);

            // At 1000 the interpolator returns 1, so i is the full span and currentOffset lands
            // exactly on endOffset, which ends the reposts.
            currentOffset = startOffset - i;
            
            listView.scrollVerticalTo(currentOffset);
        }

        // currentOffset starts at -1, so the first run reposts unless endOffset is -1.
        if (running && endOffset != currentOffset)
            handler.postDelayed(this, 16L);
    }

    /**
     * Clearing running keeps a run already in progress from reposting, and removing callbacks
     * drops any queued run.
     */
    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }
}
