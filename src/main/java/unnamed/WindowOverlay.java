/*
 * Base for a view shown directly through the WindowManager. show and dismiss can be called from
 * any thread: off the main thread they post their runnable to a main-looper handler, where window
 * changes belong. The first show adds the view with the stored params, and later shows only make
 * it visible. Removal forgets the view, so setView is needed again before the next show.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

public abstract class WindowOverlay {
    protected final Runnable removeRunnable = new RemoveViewRunnable(this);

    protected Handler handler;

    private WindowManager.LayoutParams layoutParams;
    private boolean added;
    View contentView;
    final WindowManager windowManager;
    final Context context;

    public WindowOverlay(Context ctx) {
        this.context = ctx;
        this.windowManager = (WindowManager)ctx.getSystemService("window");
        this.handler = new Handler(Looper.getMainLooper());
        this.layoutParams = new WindowManager.LayoutParams();
        // Gravity 17 is CENTER and -2 is WRAP_CONTENT, so the overlay starts centred at its own
        // size.
        this.layoutParams.gravity = 17;
        this.layoutParams.width = -2;
        this.layoutParams.height = -2;
    }

    public void setGravity(int gravity) {
        this.layoutParams.gravity = gravity;
    }

    public void setView(View content) {
        this.contentView = content;
    }

    public void show() {
        if(Looper.myLooper() != Looper.getMainLooper()) {
            this.handler.post(new ShowViewRunnable(this));
        } else {
            this.showView();
        }

    }

    public void setLayoutParams(WindowManager.LayoutParams wmParams) {
        // These params, like the value set by setGravity, are only read when the view is added.
        // Changes made after the first show have no effect until the view is removed and shown
        // again.
        this.layoutParams.copyFrom(wmParams);
    }

    protected void dismiss() {
        if(Looper.myLooper() != Looper.getMainLooper()) {
            this.handler.post(this.removeRunnable);
        } else {
            this.removeRunnable.run();
        }
    }

    synchronized void removeView() {
        if(this.contentView != null) {
            // A failed removal is only logged; finally still clears the view and the added flag.
            try {
                this.windowManager.removeView(this.contentView);
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
            	this.contentView = null;
                this.added = false;
			}
        }

    }

    void showView() {
        if(this.contentView != null) {
            if(this.added) {
                if(this.contentView != null) {
                	this.contentView.setVisibility(View.VISIBLE);
                }

            } else {
            	this.windowManager.addView(this.contentView, this.layoutParams);
                this.added = true;
            }
        }

    }
}
