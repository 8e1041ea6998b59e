package unnamed;

import com.evtanix.android.component.PushSetting;

/**
 * One row of the push settings list: a name with a hint line.
 */
public class PushSettingItem
{

	public String name;
	public String hint;
	final PushSetting setting;

	public PushSettingItem(PushSetting pushsetting, String s, String s1)
	{
		setting = pushsetting;
		name = s;
		hint = s1;
	}
}
