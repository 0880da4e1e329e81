/*
 * Grid of objectives that reacts to quiz events with animation, color and sound. Each child is a
 * FrameLayout holding an ObjectiveTextView and a StarsView. The quiz set through setQuiz supplies
 * the last found cell, the objective colors and which objectives are already found, and a grid
 * position is used directly as the objective index. A success spins and lights the matching
 * objective, a failure plays a sound, a hint animates one objective and solution starts highlight
 * every unfound one, while launchObjectives shakes all attached children on demand.
 */
package com.selvoza.bayaan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.model.MyColor;
import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.model.SolutionPath;
import com.selvoza.bayaan.ui.listener.GridChangesListener;
import com.selvoza.bayaan.utils.SoundPlayer;

import java.util.List;

public class ObjectivesGridView extends GridView implements GridChangesListener
{
    /**
     * Child indices inside each grid cell's FrameLayout; the item layout must place the objective
     * text first and the stars second.
     */
    public static final int OBJECTIVE_VIEW_LAYER = 0;
    public static final int STARS_VIEW_LAYER = 1;

    private Quiz mQuiz;
    /**
     * Holds the last combination passed to showSolutionsStarts, so that an equivalent repeat call
     * does not restart the highlight animations.
     */
    private List<Integer>[] mSolutionsStartsCombination;

    public ObjectivesGridView(Context context)
    {
        this(context, null);
    }

    public ObjectivesGridView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ObjectivesGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                ObjectivesGridView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            }
        });
    }

    /**
     * The position counts among the children currently attached; a position with no child makes
     * getChildAt return null.
     */
    private ObjectiveTextView getObjectiveViewAt(int gridIndex)
    {
        return (ObjectiveTextView)((FrameLayout) getChildAt(gridIndex)).getChildAt(OBJECTIVE_VIEW_LAYER);
    }

    @Override
    public void successfulCellSelection()
    {
        // The last found cell doubles as the grid position of the objective it completed.
        int lastIndex = mQuiz.getLastFoundCell();
        ObjectiveTextView objectiveTextView = getObjectiveViewAt(lastIndex);
        // Rotating from 360 to 720 degrees about the view's center gives one full turn that ends
        // at the starting angle, lasting 400 ms.
        RotateAnimation rotate = new RotateAnimation(360, 360+360, objectiveTextView.getWidth() / 2, objectiveTextView.getHeight() / 2);

        rotate.setDuration(400);
        StarsView starsView = (StarsView) ((FrameLayout) getChildAt(lastIndex)).getChildAt(STARS_VIEW_LAYER);
        objectiveTextView.startAnimation(rotate);
        starsView.startAnimation();
        SoundPlayer.newInstance().play(getContext(), R.raw.etoiles, true);

        // The found objective keeps white text on its objective's dark color after the animation
        // ends.
        objectiveTextView.setTextColor(getResources().getColor(android.R.color.white));
        objectiveTextView.setBackgroundColor(mQuiz.getObjectiveColor(lastIndex).getDarkColor());
    }

    @Override
    public void failingCellSelection(SolutionPath failingPath) {
        SoundPlayer.newInstance().play(getContext(), R.raw.ice_hit_glass, true);
    }

    @Override
    public void setQuiz(Quiz quiz)
    {
        mQuiz = quiz;
    }

    @Override
    public void recycle()
    {

    }

    @Override
    public void hint(int cellIndex, int correspondingObjectiveIndex)
    {
        final TextView objectiveText = getObjectiveViewAt(correspondingObjectiveIndex);
        // hint_view must load as an AnimationSet with at least five children, because children 3
        // and 4 are fetched by index below.
        final AnimationSet hintAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.hint_view);
        // Captured before the hint color is applied at the end of this method, so every restore
        // returns to the color the text had before the hint.
        final int offColor = objectiveText.getCurrentTextColor();

        Animation.AnimationListener endAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                objectiveText.setTextColor(offColor);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        };
        // When child 3 ends the original color comes back, and when child 4 ends the hint color is
        // set, so the text color follows the timing of those two children.
        Animation offAnimation = hintAnimation.getAnimations().get(3);

        offAnimation.setAnimationListener(endAnimationListener);

        Animation onAnimation = hintAnimation.getAnimations().get(4);

        onAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                objectiveText.setTextColor(getResources().getColor(R.color.hint_color));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        objectiveText.setTextColor(getResources().getColor(R.color.hint_color));

        // When the whole set ends, the original color is restored whatever state the children left
        // it in.
        hintAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                objectiveText.setTextColor(offColor);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        objectiveText.startAnimation(hintAnimation);
    }

    @Override
    public void startShowSolution(List<Integer> selectedCells) {

    }

    @Override
    public void stopShowSolution() {

    }

    @Override
    public void quizCompleted() {

    }

    @Override
    public void cellDiscarded(int cell) {

    }

    @Override
    public void showSolutionsStarts(List<Integer>[] allSolutionsPathsArray)
    {
        // A non-null combination equivalent to the stored one returns without animating. A null
        // combination always passes and clears the stored value, so the next non-null call
        // animates again.
        if (allSolutionsPathsArray != null && mSolutionsStartsCombination != null
                && Quiz.similarCombinations(allSolutionsPathsArray, mSolutionsStartsCombination)) {
            return;
        }
        mSolutionsStartsCombination = allSolutionsPathsArray;

        if (allSolutionsPathsArray != null) {
            // Array index i is taken as the objective index; objectives already found keep their
            // lit look and are skipped.
            for (int i = 0; i < allSolutionsPathsArray.length; i++) {
                if (!mQuiz.containsFoundCell(i)) {
                    ObjectiveTextView objectiveTextView = getObjectiveViewAt(i);
                    // The text takes the dark shade of the objective color composited with the
                    // cell grid's overlay color.
                    objectiveTextView.setTextColor(MyColor.compositeColor(mQuiz.getObjectiveColor(i), CellGridView.COLOR_OVERLAY).getDarkColor());
                    objectiveTextView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hint_view));
                }
            }
        }
    }

    @Override
    public void showAllSolutions(List<Integer>[] allSolutionsPathsArray)
    {

    }

    @Override
    public void cellSelected()
    {

    }

    public void launchObjectives()
    {
        for (int i = 0; i < getChildCount(); i++) {
            ObjectiveTextView objectiveText = (ObjectiveTextView) ((FrameLayout) getChildAt(i)).getChildAt(OBJECTIVE_VIEW_LAYER);
            // For example, a 100 px wide objective moves 10 px, left first at even positions and
            // right first at odd ones, so neighbours shake in opposite directions.
            float displacement = objectiveText.getWidth() * 0.1f * (i % 2 == 0 ? 1 : -1);
            // The three steps are chained by start offsets: 0 to -d over 0–80 ms, -d to d over
            // 80–200 ms, then d back to 0 over 200–300 ms.
            TranslateAnimation out = new TranslateAnimation(0, -displacement, 0, 0);
            out.setDuration(80);
            TranslateAnimation onTop = new TranslateAnimation(-displacement, displacement, 0, 0);
            onTop.setDuration(120);
            onTop.setStartOffset(out.getDuration());
            TranslateAnimation in = new TranslateAnimation(displacement, 0, 0, 0);
            in.setDuration(100);
            in.setStartOffset(out.getDuration() + onTop.getDuration());
            AnimationSet animation = new AnimationSet(false);
            animation.addAnimation(out);
            animation.addAnimation(onTop);
            animation.addAnimation(in);
            objectiveText.startAnimation(animation);
        }
    }
}
