/*
 * Runnable that, when run, calls notifyDataSetChanged on the adapter AddTech.getAdapter returns
 * for the owning AddTech.
 */
package unnamed;

import com.evtanix.android.component.AddTech;

public class AdapterRefresher  implements Runnable
  {
    final AddTech owner;

    public void run()
    {
    	AddTech.getAdapter(owner)
            .notifyDataSetChanged();
    }

    public AdapterRefresher(AddTech tech)
    {
        super();
        this.owner = tech;

    }

   
}
