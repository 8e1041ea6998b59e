/*
 * Switches the light setting between modes as the toggle changes. Checked selects auto mode and
 * hides the light seek bar, and unchecked selects manual mode and shows it.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import com.evtanix.android.component.LightSettingLayout;

public class LightSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final LightSettingLayout layout;

	public LightSwitchListener(LightSettingLayout lightSettingLayout) {  
		this.layout = lightSettingLayout;
	}

	@Override
	public void onCheckedChanged(CompoundButton button,
			boolean isChecked) {
		if (isChecked) {
			// GONE also removes the bar from layout, not just from view.
			LightSettingLayout.getLightSeekBar(this.layout).setVisibility(View.GONE);
			LightSettingLayout.setSelectedMode(this.layout,LightSettingLayout.getAutoMode());
		} else {
			LightSettingLayout.setSelectedMode(this.layout,LightSettingLayout.getManualMode());
			LightSettingLayout.getLightSeekBar(this.layout).setVisibility(View.VISIBLE);
		}
	}
}
