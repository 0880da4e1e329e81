package com.selvoza.bayaan.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.ui.adapter.RecyclerViewAdapter;
import com.selvoza.bayaan.utils.SoundPlayer;
import com.selvoza.bayaan.utils.Utilities;

/**
 * This class displays the list of all stages with their associated levels.
 */
public class StagesRecyclerView extends RecyclerView
{
    /**
     * The class constructor.
     * @param context The activity context.
     * @param attrs The set of attributes defining the shape and look of the
     * view.
     * @param defStyle The default style;
     */
    public StagesRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Item changes never resize the list itself, so RecyclerView can skip relayout on adapter
        // updates.
        setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        setLayoutManager(llm);
        clear();
    }

    public StagesRecyclerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public StagesRecyclerView(Context context)
    {
        this(context, null);
    }

    public void refreshLevel(int levelNumber)
    {
        // Only a stage row that is currently visible gets updated. Otherwise nothing happens.
        int stage = Utilities.getStageFromLevel(levelNumber);
        RecyclerViewAdapter.StageViewHolder stageViewHolder = getStageViewHolder(stage);

        if (stageViewHolder != null) {
            getAdapter().refreshLevel(stageViewHolder, levelNumber);
        }
    }

    /**
     * Clears the list of levels, and then load it again from the beginning.
     */
    public void clear()
    {
        // A fresh adapter is installed on every clear, which drops every existing view holder.
        setAdapter(new RecyclerViewAdapter(Utilities.getAllStages()));

        final ViewTreeObserver viewTreeObserver = getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                // Stages are listed in reverse, at position getNbStages() - stage. With 10 stages,
                // stage 3 is at position 7. The listener removes itself, so the scroll runs once
                // after the next layout.
                int currentStage = Utilities.getStageFromLevel(Utilities.getCurrentActiveLevel());
                scrollToPosition(Utilities.getNbStages() - currentStage);
                StagesRecyclerView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * This assumes the adapter is always the RecyclerViewAdapter installed by clear.
     */
    @Override
    public RecyclerViewAdapter getAdapter() {
        return (RecyclerViewAdapter) super.getAdapter();
    }

    /**
     * Marks the completed level with a rotating "done" button, then refreshes
     * the next level for the user to start playing.
     * @param completedLevel The completed level.
     * @param runAtEnd The runnable to execute at end.
     */
    public void completeLevel(final int completedLevel, final Runnable runAtEnd)
    {
        int stage = Utilities.getStageFromLevel(completedLevel);
        // If the stage row is not visible, only runAtEnd is run.
        final RecyclerViewAdapter.StageViewHolder stageViewHolder = getStageViewHolder(stage);

        if (stageViewHolder != null) {
            // Five levels per stage
            final TextView levelButton = stageViewHolder.getLevelsNumbers()[(completedLevel - 1) % 5];

            // new Handler() uses the calling thread's looper, so this must be called on a looper
            // thread. The clock background and spin start 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    levelButton.setBackgroundResource(R.drawable.path_level_button_done_clock);
                    // One full turn around the button's centre, lasting 300 ms.
                    RotateAnimation anim = new RotateAnimation(360, 360+360, levelButton.getWidth() / 2, levelButton.getHeight() / 2);

                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // runAtEnd runs before the sound and before the next level is
                            // refreshed.
                            if (runAtEnd != null) {
                                runAtEnd.run();
                            }

                            SoundPlayer.newInstance().play(levelButton.getContext(), R.raw.win, true);
                            // The next level is read from Utilities, so the active level must
                            // already have moved past completedLevel.
                            int nextLevel = Utilities.getCurrentActiveLevel();

                            // After the last level only runAtEnd and the sound happen.
                            if (!Utilities.isLastLevel(completedLevel)) {
                                // At a stage boundary the next stage's row and its level are
                                // refreshed if visible. The list scrolls to that stage either way.
                                if (Utilities.isLastLevelOfStage(completedLevel)) {
                                    int nextStage = Utilities.getStageFromLevel(nextLevel);
                                    RecyclerViewAdapter.StageViewHolder nextStageViewHolder = getStageViewHolder(nextStage);

                                    if (nextStageViewHolder != null) {
                                        getAdapter().refreshStage(nextStageViewHolder);

                                        getAdapter().refreshLevel(nextStageViewHolder, nextLevel);
                                    }
                                    smoothScrollToPosition(Utilities.getNbStages() - nextStage);
                                } else {
                                    getAdapter().refreshLevel(stageViewHolder, nextLevel);

                                    // The rating prompt can appear only when no runAtEnd was
                                    // given, and only inside a stage.
                                    if (runAtEnd == null && Utilities.showRateMessage()) {
                                        Utilities.showRateDialog(getContext());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });

                    anim.setDuration(300);
                    levelButton.startAnimation(anim);
                }
            }, 500);


        } else if (runAtEnd != null) {
            runAtEnd.run();
        }
    }

    /**
     * Returns the visible StageViewHolder associated with the given stage
     * number.
     * @param stage The desired stage.
     * @return The StageViewHolder, or null if none is visible.
     */
    public RecyclerViewAdapter.StageViewHolder getStageViewHolder(int stage)
    {
        // Only attached children are searched, and every child's holder is assumed to be a
        // StageViewHolder.
        for (int i = 0; i < getChildCount(); i++) {
            RecyclerViewAdapter.StageViewHolder stageViewHolder = (RecyclerViewAdapter.StageViewHolder)getChildViewHolder(getChildAt(i));

            if (stageViewHolder.getStage() == stage) {
                return stageViewHolder;
            }
        }

        return null;
    }
}
