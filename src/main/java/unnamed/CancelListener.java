package unnamed;

/**
 * Told when the user backs out of a LoadingDialog.
 */
public interface CancelListener {
    void onCancel();
}
