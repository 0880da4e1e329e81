/*
 * Introduces a level by showing its number, plus a year and an event text from Utilities for that
 * level. The level number is turned into a string before setText, because an int would be read as
 * a resource id. The start button runs the caller's listener with the tapped view and then
 * dismisses the dialog.
 */
package com.selvoza.bayaan.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.utils.Utilities;

public class StartLevelDialog extends MyDialog {

    private int mLevel;
    private View.OnClickListener mOnClickListener;


    public StartLevelDialog(Context context, View.OnClickListener onClickListener, int level) {
        super(context, true, R.layout.dialog_start_level, R.id.start_level_dialog_close);
        this.mOnClickListener = onClickListener;
        this.mLevel = level;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((TextView) findViewById(R.id.start_level_dialog_level)).setText(mLevel + "");
        ((TextView) findViewById(R.id.start_level_dialog_year)).setText(Utilities.getLevelYear(mLevel));
        ((TextView) findViewById(R.id.start_level_dialog_event)).setText(Utilities.getLevelEvent(mLevel));

        findViewById(R.id.start_level_dialog_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's listener runs before dismissal, so it still sees the dialog open.
                mOnClickListener.onClick(view);
                StartLevelDialog.this.dismiss();
            }
        });
    }
}
