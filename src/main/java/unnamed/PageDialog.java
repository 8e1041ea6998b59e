/*
 * Shows a LifecyclePage inside an AlertDialog built lazily from the page's container view;
 * dismissing it reports the page id through IndexListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ViewGroup;

/**
 * 以对话框包装的页面基类。
 */
public class PageDialog extends LifecyclePage implements DialogInterface.OnDismissListener {
    protected IndexListener listener;
    private Dialog dialog;

    /**
     * @param node      页面描述
     * @param container 页面容器
     */
    public PageDialog(PageNode node, ViewGroup container) {
        super(node, container);
    }

    /**
     * 创建弹出对话框对象
     */
    private Dialog createDialog() {
        AlertDialog dialog = null;
        // With no container no dialog is made, and getDialog returns null, retrying on each call.
        if (container != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(container.getContext());
            String title = null;
            if (container instanceof TitleProvider) {
                title = ((TitleProvider) container).getTitle();
            }
            // A title from the container, when it is a TitleProvider, takes precedence over
            // componentInfo's.
            if (title == null && componentInfo != null) {
                title = componentInfo.getTitle();
            }
            builder.setTitle(title);

            if (componentInfo != null && container != null) {
                if (Build.VERSION.SDK_INT >= 14) {
                    // Converts 260 dp to pixels, rounding to nearest: at density 2.0, 260 × 2 +
                    // 0.5 = 520.5 becomes 520.
                    int childWidth = (int) (260 * container.getContext().getResources().getDisplayMetrics().density + 0.5f);
                    container.setMinimumWidth(childWidth);
                }
            }
            builder.setView(container);
            if (componentInfo != null) {
                // Back-key cancelling follows componentInfo.isVisible(); without componentInfo the
                // builder's default stays.
                builder.setCancelable(componentInfo.isVisible());
            }
            dialog = builder.create();
        }
        return dialog;
    }

    public Dialog getDialog() {
        // Built and given this dismiss listener once; later calls return the same dialog.
        if (dialog == null) {
            dialog = createDialog();
            if (dialog != null) {
                dialog.setOnDismissListener(this);
            }
        }
        return dialog;
    }

    /**
     * 判断对话框是否已经显示
     *
     * @return true：已经显示；false：未显示
     */
    public boolean isShowing() {
        boolean isShowing = false;
        // False until getDialog has created the dialog.
        if (dialog != null) {
            isShowing = dialog.isShowing();
        }
        return isShowing;
    }

    /**
     * 使对话框消失
     */
    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // Both reports run only with a listener set; any exception they throw is swallowed.
        try {
            if (listener != null) {
                listener.onIndexChanged(getItemCount());
                AppFacade.getQuoteService().recordSix(0, getItemCount());
            }
        } catch (Exception e) {
        }

    }
}
