package unnamed;

import com.evtanix.android.component.ForgetPasswordSms;

/**
 * Runnable that, when run, calls ForgetPasswordSms.refreshNumberViews for the sms it was created
 * with.
 */
public class SmsTask implements Runnable
{
    public SmsTask(ForgetPasswordSms sms)
    {
        this.sms = sms;
    }

    @Override
    public void run()
    {
        ForgetPasswordSms.refreshNumberViews(sms);
    }

    final ForgetPasswordSms sms;
}
