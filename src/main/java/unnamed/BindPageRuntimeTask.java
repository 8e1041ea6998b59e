/*
 * Always hides the page's checkbox. It hides the login notice only when getLoginNotice returns a
 * view, so a page without that notice does not fail.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.UserInfoComplete;

public class BindPageRuntimeTask implements Runnable{
    
    final UserInfoComplete owner;
    
    public BindPageRuntimeTask(UserInfoComplete component) {
        owner = component;
    }

    @Override
    public void run() {
        UserInfoComplete.getCheckBox(owner).setVisibility(View.GONE);
        if (UserInfoComplete.getLoginNotice(owner) != null) {
            UserInfoComplete.getLoginNotice(owner).setVisibility(View.GONE);
        }
    }
    
}
