package unnamed;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.component.HXStockSearchView;

/**
 * Touch listener for HXStockSearchView. On a touch it shows the keyboard helper if it is not
 * already showing, opens the query field's drop-down, passes the touch on to the field and moves
 * the cursor to the end. It always consumes the event.
 */
public class SearchViewTouchListener implements View.OnTouchListener
{
    public SearchViewTouchListener(HXStockSearchView container)
    {
        this.view = container;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (HXStockSearchView.getKeyboardHelper(view) != null && !HXStockSearchView.getKeyboardHelper(view).isShowing())
            HXStockSearchView.getKeyboardHelper(view).showWithContext(true, view.getContext());

        view.queryTextView.showDropDown();

        // 临时屏蔽输入类型, 避免弹出系统输入法
        int inputType = view.queryTextView.getInputType();
        view.queryTextView.setInputType(InputType.TYPE_NULL);
        view.queryTextView.onTouchEvent(event);
        // The saved type is restored right after the touch is handled, so only this event sees
        // TYPE_NULL.
        view.queryTextView.setInputType(inputType);
        // The cursor moves to the end so helper-keyboard input appends to the query.
        view.queryTextView.setSelection(view.queryTextView.getText().length());
        return true;
    }

    final HXStockSearchView view;
}
