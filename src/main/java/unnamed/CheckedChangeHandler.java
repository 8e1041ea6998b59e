/*
 * Saves the checkbox state as a boolean in the "simple_database" preferences, under the current
 * user's name as the key, so each user keeps a separate value. The user is fetched from AppFacade
 * on every change rather than held.
 */
package unnamed;

import android.widget.CompoundButton;

import com.evtanix.android.component.UserInfoComplete;

public class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    
    final UserInfoComplete owner;

    public CheckedChangeHandler(UserInfoComplete component) {
        owner = component;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        UserInfo userInfo = AppFacade.getUserInfo();
        // Both branches write the same key; the stored value simply follows isChecked.
        if (isChecked) {
            SharedPrefsHelper.putBoolean(owner.getContext(),"simple_database", userInfo.getUserName(), true);
        } else {
            SharedPrefsHelper.putBoolean(owner.getContext(),"simple_database", userInfo.getUserName(), false);
        }
    }
    
}
