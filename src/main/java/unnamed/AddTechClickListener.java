/*
 * Moves the item at a fixed adapter position out of AddTech's visible list and its selected order,
 * puts it at the front of the hidden order, and then redraws the list.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.AddTech;

class AddTechClickListener implements View.OnClickListener {

    final AddTechAdapter owner;
    final int position;

    AddTechClickListener(AddTechAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String rem = (String)AddTech.getVisibleItems(this.owner.tech).remove(this.position);
        AddTech.getSelectedOrder(owner.tech).remove(rem);
        AddTech.getHiddenOrder(owner.tech).addFirst(rem);
        // The refresh comes after all three collections are updated, so the redrawn list already
        // shows the move.
        AddTech.getAdapter(owner.tech).notifyDataSetChanged();
    }
}
