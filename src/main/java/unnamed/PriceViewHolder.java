/*
 * Holder for a row's RelativeLayout and its label and value text views, together with the
 * ForgetPasswordSms passed in; the view fields are public and reassignable.
 */
package unnamed;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ForgetPasswordSms;

public class PriceViewHolder
{
    public PriceViewHolder(ForgetPasswordSms sms, RelativeLayout layout, TextView label, TextView content)
    {
        this.sms = sms;
        this.layout = layout;
        this.label = label;
        this.value = content;
    }

    public RelativeLayout layout;
    public TextView label;
    public TextView value;
    
    final ForgetPasswordSms sms;
}
