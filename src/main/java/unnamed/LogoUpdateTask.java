/*
 * Background job for LogoUpgradeService. It deletes expired logos, then loads and starts new
 * downloads through the shared LogoManager and waits for them. Every exit, whether normal,
 * interrupted or failing, removes the service's update task from its executor, shuts the executor
 * down and stops the service.
 */
package unnamed;

import com.evtanix.plat.androidTV.LogoUpgradeService;

public class LogoUpdateTask implements Runnable {
    final LogoUpgradeService service;

    private LogoUpdateTask(LogoUpgradeService logoUpgradeService) {
        this.service = logoUpgradeService;
    }

    /**
     * The marker argument only separates this public constructor from the private one.
     */
    public LogoUpdateTask(LogoUpgradeService logoUpgradeService, ConstructorMarker marker) {
        this(logoUpgradeService);
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            LogoManager logoManager = LogoManager.getInstance();
            logoManager.deleteExpired(this.service.getApplication());
            // loadLogos returns after starting downloads. The loop below sleeps before each check,
            // so it waits at least one second and keeps waiting while logoMap holds entries.
            logoManager.loadLogos(this.service.getApplication());
            // wait until every pending logo download has been handled
            for (boolean finished = false; !finished; finished = logoManager.isDownloadFinished()) {
                Thread.sleep(1000L);
            }
            LogoUpgradeService.getExecutor(this.service).remove(LogoUpgradeService.getUpdateTask(this.service));
            LogoUpgradeService.getExecutor(this.service).shutdown();
            this.service.stopSelf();
        } catch (InterruptedException e) {
            e.printStackTrace();
            LogoUpgradeService.getExecutor(this.service).remove(LogoUpgradeService.getUpdateTask(this.service));
            LogoUpgradeService.getExecutor(this.service).shutdown();
            this.service.stopSelf();
        } catch (Exception e2) {
            e2.printStackTrace();
            LogoUpgradeService.getExecutor(this.service).remove(LogoUpgradeService.getUpdateTask(this.service));
            LogoUpgradeService.getExecutor(this.service).shutdown();
            this.service.stopSelf();
        } catch (Throwable th) {
            // Errors and other throwables get the same cleanup and are then rethrown.
            LogoUpgradeService.getExecutor(this.service).remove(LogoUpgradeService.getUpdateTask(this.service));
            LogoUpgradeService.getExecutor(this.service).shutdown();
            this.service.stopSelf();
            throw th;
        }
    }
}
