/*
 * Scheduled check that pings the gateway unless the communication service exists and reports mode
 * 2. In that case it sets runNow, so the next scheduleNext call runs the test immediately.
 */
package unnamed;

import com.evtanix.plat.androidTV.CommunicationService;

class ServiceCheckTask implements Runnable {
    final NetSpeedTester owner;

    ServiceCheckTask(NetSpeedTester instance) {
        super();
        owner = instance;
    }

    public void run() {
        CommunicationService service = CommunicationService.getInstance();
        boolean canTest = false;
        if (service == null || service.getServiceMode() != 2) {
            canTest = true;
        }

        if (canTest) {
            owner.pingGateway();
        } else {
            owner.runNow = true;
        }
    }
}
