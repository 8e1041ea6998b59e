/*
 * Progress dialog anchored at the bottom of the screen, with a message and a spinning icon. The
 * constructor sets up the window. onStart starts the icon turning through SpinnerRunnable, which
 * reposts itself every 80 ms on the dialog's handler, and onStop removes that callback to end the
 * loop. The back key also notifies an optional CancelListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

public class LoadingDialog extends Dialog {

	private CancelListener cancelListener;
	private View root;
    ImageView icon;
    Handler handler = new Handler();
    Runnable rotateRunnable = new SpinnerRunnable(this);
    public LoadingDialog(Context context) {
        super(context,R.style.HXProgressDialogStyle);

		WindowManager.LayoutParams p = new WindowManager.LayoutParams();
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);	
		p.gravity = Gravity.BOTTOM;
		// The offset from the bottom is 50 dp in pixels, e.g. 100 px at density 2.0.
		p.y = (int) (metrics.density * 50);
		p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		p.dimAmount = 0.5f;
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		this.getWindow().setAttributes(p);
		LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = inflater.inflate(R.layout.view_progress_dialog, null);
		icon = (ImageView) root.findViewById(R.id.icon);
		this.setContentView(root);
    }

    public void setMessage(String msg) {
        TextView messageText = (TextView) root.findViewById(R.id.message);
		messageText.setText(msg);
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		// Starting after 80 ms matches the interval SpinnerRunnable uses between frames.
		if (icon != null) 
			handler.postDelayed(rotateRunnable, 80);
	}
    
	@Override
	protected void onStop() {
		super.onStop();
		// Without removing the callback, the spinner would keep reposting itself after the dialog
		// stops.
		if (icon != null) 
			handler.removeCallbacks(rotateRunnable);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The listener runs before the default back handling, which may also close the dialog.
			if (cancelListener != null)
				cancelListener.onCancel();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

}
