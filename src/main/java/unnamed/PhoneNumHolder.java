package unnamed;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.SmsRegister;

/**
 * Bundles the views of the phone number area so they can be updated together.
 */
public class PhoneNumHolder {
    
    public RelativeLayout rootLayout;
    public TextView titleText;
    public TextView hintText;
    
    final SmsRegister register;
    
    /**
     * The fields are public, so callers can swap the views after construction.
     */
    public PhoneNumHolder(SmsRegister register, RelativeLayout rootLayout, TextView titleText, TextView hintText) {
        this.register = register;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.hintText = hintText;
    }
}
