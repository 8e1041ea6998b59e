/*
 * Holds an account and a RegisterMail; only owner is set on construction.
 */
package unnamed;

import com.evtanix.android.component.RegisterMail;

public class RegisterMailHolder
{

	public String account;
	public RegisterMail mail;
	final RegisterMail owner;
	public RegisterMailHolder(RegisterMail r)
	{
		owner = r;
	}
}
