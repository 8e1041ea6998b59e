/*
 * Supplies rows for one settings ListView; whether that list is an ElectricSetting picks the row
 * layout, the check box id and the source of the checked state. Rows are PushSettingItem name and
 * hint pairs copied from an array.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.ElectricSetting;
import com.evtanix.android.component.PushSetting;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

public class PushSettingAdapter extends BaseAdapter
{

	final ListView setting;
	private ArrayList items;

	/**
	 * Serves the push settings list and the power saving list (ElectricSetting), each with its
	 * own row layout and check state.
	 */
	public PushSettingAdapter(ListView pushsetting)
	{
		items = new ArrayList();
		setting = pushsetting;
	}

	public void setItems(PushSettingItem apushsettingitem[])
	{
		// A null array is ignored and keeps the current rows; an empty array clears them.
		if(apushsettingitem != null)
		{
			ArrayList arraylist = new ArrayList();
			for(int i = 0; i < apushsettingitem.length; i++)
				arraylist.add(apushsettingitem[i]);

			items = arraylist;
			notifyDataSetChanged();
		}
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int i)
	{
		return items.get(i);
	}

	public long getItemId(int i)
	{
		return (long)i;
	}

	public View getView(int i, View view, ViewGroup viewgroup1)
	{
		Object obj;
		// setting is final, so every row of one adapter uses the same layout and recycled views
		// always match it.
		boolean electric = setting instanceof ElectricSetting;
		if(view == null)
		{
			obj = (LinearLayout)LayoutInflater.from(setting.getContext()).inflate(electric ? R.layout.view_electric_setting : R.layout.view_push_setting, null);
			view = ((View) (obj));
		} else
		{
			obj = (LinearLayout)view;
		}
		PushSettingItem item = (PushSettingItem)getItem(i);
		((LinearLayout) (obj)).setTag((new StringBuilder()).append(i).append("").toString());
		TextView textview = (TextView)((LinearLayout) (obj)).findViewById(R.id.push_name);
		TextView textview1 = (TextView)((LinearLayout) (obj)).findViewById(R.id.push_hint);
		CheckedTextView checkedtextview = (CheckedTextView)((LinearLayout) (obj)).findViewById(electric ? R.id.electric_check : R.id.push_check);
		// Views a layout lacks are skipped rather than failing.
		if(textview != null)
			textview.setText(item.name);
		if(textview1 != null)
			textview1.setText(item.hint);
		// Every row gets the same checked state, read from the owning list rather than the item:
		// auto refresh for ElectricSetting, the selection flag for PushSetting.
		if(checkedtextview != null)
			checkedtextview.setChecked(electric ? ElectricSetting.isAutoRefreshEnabled((ElectricSetting)setting) : PushSetting.isSelected((PushSetting)setting));
		return view;
	}
}
