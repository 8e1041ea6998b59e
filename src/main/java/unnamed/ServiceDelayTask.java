/*
 * Posts the service's reconnect task to its main handler with a 10-second delay; each run posts
 * one more delayed reconnect.
 */
package unnamed;

import com.evtanix.plat.androidTV.CommunicationService;

public class ServiceDelayTask implements Runnable {
    final CommunicationService service;

    public ServiceDelayTask(CommunicationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        CommunicationService.getMainHandler(service).postDelayed(CommunicationService.getReconnectTask(service), 10000L);
    }
}
