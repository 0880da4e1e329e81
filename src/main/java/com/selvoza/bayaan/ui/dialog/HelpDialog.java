/*
 * Shows the help pages in a dialog: the constructor hands MyDialog the help layout and its close
 * button, and onCreate gives the layout's pager an adapter of help pages.
 */
package com.selvoza.bayaan.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.ui.adapter.HelpPagerAdapter;

/**
 * Pages through the help images.
 */
public class HelpDialog extends MyDialog {

    public HelpDialog(Context context, boolean closeButtonIsVisible) {
        super(context, closeButtonIsVisible, R.layout.dialog_help, R.id.help_dialog_close);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ViewPager) findViewById(R.id.help_dialog_pager)).setAdapter(new HelpPagerAdapter());
    }
}
