/*
 * Saves the clicked list position as the news font size in shared preferences, then has the
 * FontSettingLayout dispatch its font size event.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.FontSettingLayout;

public class FontSizeClickListener implements AdapterView.OnItemClickListener {
		
	final FontSettingLayout layout;

	public FontSizeClickListener(FontSettingLayout fontsettinglayout) {
		this.layout = fontsettinglayout;
	}
	
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// The position itself is stored, so list order defines the size index.
		SharedPrefsHelper.putInt(layout.getContext(), "_sp_font_size", "news_font_size", i);
		FontSettingLayout.dispatchFontSizeEvent(layout);
	}
}
