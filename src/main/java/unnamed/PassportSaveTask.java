/*
 * Runnable that, on its own thread, has the owning Session delete other servers' passport files
 * whose account differs.
 */
package unnamed;

class PassportSaveTask implements Runnable {
    final Session owner;
    final String account;

    PassportSaveTask(Session session, String account) {
        this.owner = session;
        this.account = account;
    }

    @Override
    public void run() {
        this.owner.removeStalePassports(this.account);
    }
}
