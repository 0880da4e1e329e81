/*
 * Shows the outcome of a finished level through MyDialog. The constructor only stores what to
 * show, and onCreate fills the layout from it. It shows the level number and, when statistics are
 * requested, lit stars plus accuracy and speed as percentages. Its button carries the caller's
 * image and listener.
 */
package com.selvoza.bayaan.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.model.LevelStatistics;

import java.util.Locale;

/**
 * The result of a completed level: its number, its stars, accuracy and speed. The button runs the
 * caller's listener and then closes the dialog.
 */
public class LevelDialog extends MyDialog {

    private int mButtonDrawable;
    private View.OnClickListener mOnClickListener;
    private int mLevel;
    /**
     * When false, the stars row is hidden and mLevelStatistics is not read, so it may then be
     * null.
     */
    private boolean mShowStatistics;
    private LevelStatistics mLevelStatistics;

    public LevelDialog(Context context, int buttonDrawable, boolean closeButtonIsVisible, View.OnClickListener onClickListener,
                       int level, boolean showStatistics, LevelStatistics levelStatistics) {
        super(context, closeButtonIsVisible, R.layout.dialog_level, R.id.level_dialog_close);
        mButtonDrawable = buttonDrawable;
        mOnClickListener = onClickListener;
        mLevel = level;
        mShowStatistics = showStatistics;
        mLevelStatistics = levelStatistics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        ((TextView) findViewById(R.id.level_dialog_level)).setText(String.format(Locale.US, context.getString(R.string.LEVEL_NUMBER), mLevel));

        // Accuracy and speed are fractions scaled to whole percentages: an accuracy of 0.876
        // becomes Math.round(87.6) = 88, formatted with the US locale so the digits stay Western
        // whatever the app language.
        if (mShowStatistics) {
            ViewGroup stars = (ViewGroup) findViewById(R.id.level_dialog_stars);
            // Lights the first getNbStars children of the stars row, and the rest keep the image
            // from the layout; with two stars, children 0 and 1 turn on.
            for (int i = 0; i < mLevelStatistics.getNbStars(); i++) {
                ((ImageView) stars.getChildAt(i)).setImageResource(R.drawable.level_small_star_on);
            }
            ((TextView) findViewById(R.id.level_dialog_accuracy)).setText(String.format(Locale.US,
                    context.getString(R.string.LEVEL_ACCURACY), Math.round(mLevelStatistics.getAccuracy() * 100)));
            ((TextView) findViewById(R.id.level_dialog_speed)).setText(String.format(Locale.US,
                    context.getString(R.string.LEVEL_SPEED), Math.round(mLevelStatistics.getSpeed() * 100)));
        } else {
            findViewById(R.id.level_dialog_stars).setVisibility(View.GONE);
        }

        ImageView button = (ImageView) findViewById(R.id.level_dialog_button);
        button.setImageResource(mButtonDrawable);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's listener runs before the dialog closes, and it receives the tapped
                // view.
                mOnClickListener.onClick(view);
                dismiss();
            }
        });
    }
}
