/*
 * One spinner frame for LoadingDialog. It rotates the icon's image matrix in place by 20 degrees,
 * redraws the icon, and schedules the next frame 80 ms later, giving a full turn every 18 frames.
 */
package unnamed;

class SpinnerRunnable implements Runnable {

    final LoadingDialog dialog;

    SpinnerRunnable(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if(this.dialog.icon != null) {
            final float angle = 20.0f;
            // The pivot is the icon's centre less 1.5 px, so a 40 px icon turns around (18.5,
            // 18.5).
            final float pivotX = 1.0f * this.dialog.icon.getWidth() / 2.0f - 1.5f;
            final float pivotY = 1.0f * this.dialog.icon.getHeight() / 2.0f - 1.5f;
            this.dialog.icon.getImageMatrix().postRotate(angle, pivotX, pivotY);
            this.dialog.icon.invalidate();
            this.dialog.handler.postDelayed(this.dialog.rotateRunnable, 80L);
        }
    }

	
}
