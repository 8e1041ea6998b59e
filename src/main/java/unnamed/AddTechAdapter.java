/*
 * Feeds a list view from AddTech's visible items. Each row looks up its Indicator in the tech-type
 * map, shows that indicator's name, and gives the add button an AddTechClickListener built from
 * this adapter and the row position.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.AddTech;
import com.evtanix.plat.androidTV.R;

public class AddTechAdapter extends BaseAdapter{

	public AddTechAdapter(AddTech addTech) {
		this.tech = addTech;
	}
	final AddTech tech;
	@Override
	public int getCount() {
		
		// When there is no visible list, the adapter reports zero rows instead of failing. The
		// list is fetched twice: once for the null check and once for the size.
		return (AddTech.getVisibleItems(tech) == null ? 0 : AddTech.getVisibleItems(tech).size());
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(tech.getContext())
					.inflate(R.layout.view_add_tech, null);
		}
		Indicator str = (Indicator) AddTech.getTechTypeMap(tech).get(AddTech.getVisibleItems(tech).get(position));
		TextView str_tv = (TextView) convertView.findViewById(R.id.name);
		str_tv.setText(str.getName());
		ImageView addStock = (ImageView) convertView.findViewById(R.id.add_button);
		addStock.setClickable(true);
		addStock.setOnClickListener(new AddTechClickListener(this,position));
		return convertView;
	}

}
