/*
 * Carries title, message and code from the response receiver to the result handler; ready starts
 * false until these are filled.
 */
package unnamed;

import com.evtanix.android.component.UserInfoComplete;

public class CompleteResultData
{
    final UserInfoComplete owner;
    public String title;
    public String message;
    public String code;
    public boolean ready;
    
    CompleteResultData(UserInfoComplete controller)
    {
        owner = controller;
        ready = false;
    }
}
