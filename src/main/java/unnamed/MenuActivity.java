/*
 * Base activity that requests window feature 8 during creation and keeps a Menu reference for
 * subclasses to set and read.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class MenuActivity extends Activity {
    public Menu menu = null;

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestFeature has to run before any content view is set. TabPageActivity keeps that
        // order by calling super.onCreate before its setContentView.
        getWindow().requestFeature(8);
    }

    public Menu getMenu() {
        return this.menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }
}
