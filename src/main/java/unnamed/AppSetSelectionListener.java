/*
 * Handles server selection: the selected position is mapped to an IP through ShowAppSetLayout's
 * name list, and each server with that IP fills the type and port views and becomes the layout's
 * current server.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtanix.android.component.ShowAppSetLayout;
import com.evtanix.plat.androidTV.R;

import java.util.Iterator;

public class AppSetSelectionListener implements AdapterView.OnItemSelectedListener {

	final ShowAppSetLayout layout;
	
	public void onItemSelected(AdapterView adapterview, View view, int position, long l){
		String s = (String)ShowAppSetLayout.getIpNames().get(position);
		// Empty or null names skip the search; equals is called on the literal first, so a null
		// name cannot throw here.
		if(!"".equals(s) && s != null)
		{
			Iterator iterator = ShowAppSetLayout.getServers(layout).iterator();
			// The loop runs over every server and does not stop at a match, so with duplicate IPs
			// the last match wins.
			do
			{
				if(!iterator.hasNext())
					break;
				ServerInfo serverinfo = (ServerInfo)iterator.next();
				if(s.equals(serverinfo.getIp()))
				{
					ShowAppSetLayout.setNetTypeView(layout, (TextView)layout.findViewById(R.id.fortagText));
					ShowAppSetLayout.setNetStateView(layout, (TextView)layout.findViewById(R.id.portText));
					ShowAppSetLayout.getNetTypeView(layout).setText(serverinfo.getForValue());
					ShowAppSetLayout.getNetStateView(layout).setText((new StringBuilder()).append(serverinfo.getTcpPort()).append("").toString());
					ShowAppSetLayout.setCurrentServer(layout, serverinfo);
				}
			} while(true);
		}
	}
	
	public void onNothingSelected(AdapterView adapterview){
	}
	
	public AppSetSelectionListener(ShowAppSetLayout showappsetlayout)
	{
		layout = showappsetlayout;
	}
}
