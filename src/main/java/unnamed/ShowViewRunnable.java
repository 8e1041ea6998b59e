/*
 * Runnable that calls its WindowOverlay's showView; it is posted when show runs off the main
 * thread.
 */
package unnamed;

class ShowViewRunnable implements Runnable {

    final WindowOverlay owner;

    ShowViewRunnable(WindowOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.showView();
    }
}
