/*
 * Binder returned to bound clients so they can reach the CommunicationService object directly
 * within the same process.
 */
package unnamed;

import android.os.Binder;

import com.evtanix.plat.androidTV.CommunicationService;

public class ServiceBinder extends Binder {
    final CommunicationService service;

    public ServiceBinder(CommunicationService svc) {
        this.service = svc;
    }

    public CommunicationService getService() {
        return this.service;
    }
}
