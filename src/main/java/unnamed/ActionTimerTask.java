/*
 * On each timer run, stores freshly fetched data in the dispatcher's data field, then dispatches
 * it.
 */
package unnamed;

import java.util.TimerTask;

class ActionTimerTask extends TimerTask
{
    ActionTimerTask(DataDispatcher dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run()
    {
        dispatcher.data = dispatcher.fetchData();
        dispatcher.dispatchData();
    }

    final DataDispatcher dispatcher;
}
