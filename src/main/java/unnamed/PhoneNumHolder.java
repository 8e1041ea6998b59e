/*
 * Groups the row layout, title view and number view of one phone entry on an SmsRegister screen,
 * together with the register they belong to. The view fields are public, so callers can read or
 * replace them.
 */
package unnamed;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.SmsRegister;

public class PhoneNumHolder {
    
    public RelativeLayout button;
    public TextView title;
    public TextView number;
    
    final SmsRegister register;
    
    public PhoneNumHolder(SmsRegister register, RelativeLayout button, TextView title, TextView number) {
        this.register = register;
        this.button = button;
        this.title = title;
        this.number = number;
    }
}
