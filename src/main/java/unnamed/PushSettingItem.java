package unnamed;

import android.widget.ListView;

/**
 * One row of a settings list (push settings, power saving): a name with a hint line.
 */
public class PushSettingItem
{

	public String name;
	public String hint;
	final ListView setting;

	public PushSettingItem(ListView pushsetting, String s, String s1)
	{
		setting = pushsetting;
		name = s;
		hint = s1;
	}
}
