/*
 * Thread body for AppFacade.saveInBackground: saves one SecurityInfo through the shared stock
 * database, and does nothing if that database is null when the thread runs.
 */
package unnamed;

final class SaveTask extends Thread {
    final SecurityInfo entity;

    SaveTask(SecurityInfo entity2) {

        this.entity = entity2;
    }

    public void run() {
        if (AppFacade.stockDatabase != null)
            AppFacade.stockDatabase.saveStock(this.entity);
    }
}
