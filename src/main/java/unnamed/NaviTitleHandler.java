/*
 * Handler that updates a navigation bar's title. A message with what 1 carries the title in its
 * data bundle under "title", and that title is set on the bar's navi_title TextView; other codes
 * are ignored.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.evtanix.android.view.SimpleNaviBar;

public class NaviTitleHandler extends Handler {
    final SimpleNaviBar navBar;

    public NaviTitleHandler(final SimpleNaviBar bar) {
        super();
        navBar = bar;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                Bundle bundle = msg.getData();
                // A bundle without the key yields a null title.
                String title = bundle.getString("title");
                TextView text = (TextView) SimpleNaviBar.getContentView(navBar).findViewById(com.evtanix.plat.androidTV.R.id.navi_title);
                text.setText(title);
            }
                break;
        }
    }
}
