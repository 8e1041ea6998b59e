/*
 * Hides the phone label, phone input and phone notice of a UserInfoComplete page, but only when
 * the page reports the phone as already bound. Otherwise nothing changes and the views stay as
 * laid out.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.UserInfoComplete;

public class BindPageInitTask implements Runnable{
    
    final UserInfoComplete owner;
    
    public BindPageInitTask(UserInfoComplete component) {
        owner = component;
    }

    @Override
    public void run() {
        if (UserInfoComplete.isPhoneBound(owner)) {
            UserInfoComplete.getPhoneLabel(owner).setVisibility(View.GONE);
            UserInfoComplete.getPhoneInput(owner).setVisibility(View.GONE);
            UserInfoComplete.getPhoneNotice(owner).setVisibility(View.GONE);
        }
    }
    
}
