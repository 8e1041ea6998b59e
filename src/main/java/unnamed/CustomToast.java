/*
 * Shows a toast-like overlay with a message and an optional icon, and keeps the latest toast in a
 * static instance that the next static show call cancels first. The static show builds the window
 * parameters, inflates the toast layout, picks the icon from a type code, stores the duration and
 * returns the toast. The instance show() is what displays it, unless the communication service is
 * in mode 3 or 4, and it then posts the toast's removal after the duration. cancel drops that
 * pending removal before dismissing.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.plat.androidTV.CommunicationService;

public class CustomToast extends WindowOverlay {
    private int duration;
    /**
     * Icon of the most recently built toast, replaced on each static show call.
     */
    private static ImageView iconView;
    private static CustomToast instance;

    /**
     * i is the window gravity and i2 a vertical offset in density-independent units, scaled by
     * screen density; e.g. 50 at density 2.0 gives y 100. Because the toast registers itself as
     * instance, removeCurrent can also reach a toast built directly.
     */
    public CustomToast(Context context, int i, int i2) {
        super(context);
        instance = this;
        WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        layoutparams.gravity = i;
        layoutparams.y = (int)(displaymetrics.density * (float)i2);
        layoutparams.flags = 24;
        layoutparams.format = -2;
        layoutparams.width = -2;
        layoutparams.height = -2;
        layoutparams.type = 2003;
        layoutparams.windowAnimations = 0 + com.evtanix.plat.androidTV.R.style.hxToast;
        setLayoutParams(layoutparams);
    }

    /**
     * i is the duration in ms and j the icon type: 1 to 4 each pick an icon, and any other value
     * hides it. k is the gravity and l the offset.
     */
    public static CustomToast show(Context context, CharSequence charsequence, int i, int j, int k,
	    int l) {
    	if (instance != null){
    		instance.cancel();
    	}
    	
        instance = new CustomToast(context, k, l);
        View view = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(com.evtanix.plat.androidTV.R.layout.view_toast, null);
        iconView = (ImageView)view.findViewById(com.evtanix.plat.androidTV.R.id.icon);
        switch (j) {
	   	    case 1:
	    		iconView.setVisibility(View.VISIBLE);
	    		iconView.setImageResource(com.evtanix.plat.androidTV.R.drawable.dialog_default_icon);
	    	    break;
	    	case 2:
	    		iconView.setVisibility(View.VISIBLE);
	    		iconView.setImageResource(com.evtanix.plat.androidTV.R.drawable.tips);
	    	    break;
	    	case 3:
	    		iconView.setVisibility(View.VISIBLE);
	    		iconView.setImageResource(com.evtanix.plat.androidTV.R.drawable.dialog_alert_icon);
	    	    break;
	    	case 4:
	    		iconView.setVisibility(View.VISIBLE);
	    		iconView.setImageResource(com.evtanix.plat.androidTV.R.drawable.dialog_err_icon);
	    		break;
	    	default:
	    		iconView.setVisibility(View.GONE);
        }
        TextView textview = (TextView)view.findViewById(com.evtanix.plat.androidTV.R.id.message);
        textview.setText(charsequence);
        instance.setView(view);
        instance.setDuration(i);
        return instance;
    }

    public static CustomToast showWithOffset(Context context, CharSequence charsequence, int i, int j,
	    int k){
    	return show(context, charsequence, i, j, 80/*Gravity.BOTTOM*/, k);
    }

    public static CustomToast showDefault(Context context, CharSequence charsequence, int i, int j){
    	return show(context, charsequence, i, j, 80/*Gravity.BOTTOM*/, 50);
    }
   
    public static void removeCurrent() {
    	if (instance != null){
    		instance.cancel();
    	}
    }

    @Override
    public void show() {
    	CommunicationService cs = CommunicationService.getInstance();
		// a missing service counts as mode 1
		int serviceMode = 1;
		if (cs != null){
			serviceMode = cs.getServiceMode();
		}
		 
		// no toast is shown while the service is in mode 3 or 4
    	switch (serviceMode) {
    		case 3:
			case 4:
	    		return;
    		default:
    			super.show();

    	    	// The removal is posted only after the overlay is shown, so a blocked mode leaves
    	    	// nothing queued.
    	    	handler.postDelayed(removeRunnable, duration);
    	    	break;
    	}
    }

    public void cancel() {
    	handler.removeCallbacks(removeRunnable);
        dismiss();
    }

    public void setDuration(int i) {
        // Zero or negative durations fall back to 2000 ms; e.g. 0 becomes 2000, while 3500 is
        // kept.
        if (i <= 0) {
            duration = 2000;
        } else {
        	duration = i;
        }
    }
}
