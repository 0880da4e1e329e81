/*
 * Warns that the current game can't be solved any more and offers a replay through SimpleDialog's
 * replay callback, logging an analytics event with the game number as soon as it is built.
 */
package com.selvoza.bayaan.ui.dialog;

import android.content.Context;
import android.view.View;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.utils.Utilities;

/**
 * Tells that the grid can no longer be solved from here; its replay button runs the listener.
 */
public class ImpossibleSolutionDialog extends SimpleDialog {

    public ImpossibleSolutionDialog(Context context, final View.OnClickListener onReplayListener, int game) {
        super(context, 0, context.getString(R.string.IMPOSSIBLE_SOLUTION_MSG), true);
        setOnReplayListenner(new OnReplayGameListenner() {
            @Override
            public void isReplayGame(boolean isReplay) {
                // The dialog closes on either answer; the caller's listener runs only when a
                // replay is chosen, and it gets a null view.
                dismiss();
                if (isReplay) {
                    onReplayListener.onClick(null);
                }
            }
        });
        Utilities.trackEvent(context, Utilities.PLAY_CATEGORY, Utilities.IMPOSSIBLE_SOLUTION_ACTION, "Game " + game, (long) game);
    }
}
