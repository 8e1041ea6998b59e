/*
 * Runnable that calls its WindowOverlay's removeView; it is posted when dismiss runs off the main
 * thread.
 */
package unnamed;

class RemoveViewRunnable implements Runnable {

    final WindowOverlay owner;

    RemoveViewRunnable(WindowOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.removeView();
    }
}
