/*
 * Runnable that stops every connection in the shared ConnectionPool and then stops the logo
 * upgrade service, so no downloads are left running after the service stops.
 */
package unnamed;

import com.evtanix.plat.androidTV.LogoUpgradeService;

public class StopServiceTask implements Runnable {
    final LogoUpgradeService service;

    private StopServiceTask(LogoUpgradeService logoUpgradeService) {
        this.service = logoUpgradeService;
    }

    public StopServiceTask(LogoUpgradeService logoUpgradeService, ConstructorMarker marker) {
        this(logoUpgradeService);
    }

    @Override // java.lang.Runnable
    public void run() {
        ConnectionPool.getInstance().stopAll();
        this.service.stopSelf();
    }
}
