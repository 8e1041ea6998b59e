/*
 * TextView whose text, once inflated, is replaced by the dialog_exit_info_qs string when the
 * double_authentication setting equals 1; for any other value, including the default 0 when the
 * setting is absent, it keeps its layout text.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;

public class ExitNotice extends TextView  {

    public ExitNotice(Context context) {
        super(context);
    }

    public ExitNotice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExitNotice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        int isJump = AppFacade.getSettings().getInt("double_authentication", 0);
        if (isJump == 1) {
            setText(getContext().getResources().getString(
                    R.string.dialog_exit_info_qs));
        }
    }


}
