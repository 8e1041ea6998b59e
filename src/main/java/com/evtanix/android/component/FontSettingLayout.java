/*
 * Shows a single-choice list of font sizes, preselected from a stored preference, and passes item
 * clicks to a FontSizeClickListener bound to this layout. It submits a StopRequest through
 * AppFacade when cancel is clicked or when dispatchFontSizeEvent is called.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.androidTV.R;

import unnamed.FontSizeClickListener;
import unnamed.StopRequest;
import unnamed.AppFacade;
import unnamed.SharedPrefsHelper;

public class FontSettingLayout extends LinearLayout implements View.OnClickListener {
    private ListView listView;
    private Button cancelButton;

    /**
     * Lets code outside the class trigger the same submission as the cancel button.
     */
    public static void dispatchFontSizeEvent(FontSettingLayout layout) {
        layout.sendFontSizeEvent();
    }

    public FontSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FontSettingLayout(Context context) {
        super(context);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.cancelButton = (Button) findViewById(R.id.btn_cancel);
        this.listView = (ListView) findViewById(R.id.list);
        // Stored list index of the chosen size, 1 when nothing is saved; it selects the matching
        // row below.
        int size = SharedPrefsHelper.getInt(getContext(), "_sp_font_size",
                                            "news_font_size", 1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_single_choice,
                getContext().getResources().getStringArray(R.array.font_size));
        this.listView.setAdapter(adapter);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setItemChecked(size, true);
        this.listView
        .setOnItemClickListener(new FontSizeClickListener(
                                    this));
        this.cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        sendFontSizeEvent();
    }

    /**
     * Each call submits a new StopRequest built with 1; nothing here hides or removes the layout.
     */
    private void sendFontSizeEvent() {
        AppFacade.submitTask(new StopRequest(1));
    }
}
