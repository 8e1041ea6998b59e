/*
 * Holds a public visibility flag and an index for a Hexin activity; it starts hidden at index 0.
 */
package unnamed;

import com.evtanix.plat.androidTV.Hexin;

public class HexinState {
    final Hexin activity;

    public HexinState(Hexin activity ) {
        this.activity = activity;
        this.visible = false;
        this.index = 0;
    }

	public boolean visible;
    public int index;
}
