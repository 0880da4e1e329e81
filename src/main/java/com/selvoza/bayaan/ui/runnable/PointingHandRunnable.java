/*
 * Animates a pointing-hand image across the grid cells of a solution path, optionally fading an
 * equation view in and out alongside it. run() fades the hand in at the first cell, and each
 * animation's end listener starts the next one. mStartTranslation chains one translate per step,
 * sharing the index and cell fields between callbacks, until the path is exhausted.
 * mStartLastAlpha then fades everything out and reposts this runnable, so the demonstration loops
 * until stop() drops the handler. The path needs at least two entries, and the grid must have a
 * child view at each listed position.
 */
package com.selvoza.bayaan.ui.runnable;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;

import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.ui.view.EquationTextView;

import java.util.List;

public class PointingHandRunnable implements Runnable {

    /**
     * Pause in milliseconds after the hand hides before the loop starts again.
     */
    private static final int RESTART_WAITING_DURATION = 1000;
    private static final int ALPHA_DURATION = 1000;
    private Animation.AnimationListener mStartLastAlpha = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mEquationTextView != null) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(ALPHA_DURATION);
                mEquationTextView.startAnimation(alphaAnimation);
            }

            // Here mCurrentCell is the path's last cell, because the final step did not advance
            // it.
            View currentCellView = mPlayGridView.getChildAt(mCurrentCell);

            // Pin the view to the cell explicitly, because a translate animation only shifts the
            // drawing, not the view's X and Y.
            mPointingHandImageView.setX(currentCellView.getX() + mCellHalfWidth);
            mPointingHandImageView.setY(currentCellView.getY() + mCellHalfHeight);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(ALPHA_DURATION);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mEquationTextView != null) {
                        mEquationTextView.setVisibility(View.INVISIBLE);
                    }
                    mPointingHandImageView.setVisibility(View.GONE);
                    // Null once stop() has run, so a stopped demonstration is not rescheduled.
                    if (mPointingHandHandler != null) {
                        mPointingHandHandler.postDelayed(PointingHandRunnable.this, RESTART_WAITING_DURATION);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mPointingHandImageView.startAnimation(alphaAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Moves the pointing hand from one cell of the path to the next, one step per animation.
     */
    private Animation.AnimationListener mStartTranslation = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // After stop() nulls the handler, the chain ends here and no further step animation is
            // started.
            if (mPointingHandHandler != null) {
                View currentCellView = mPlayGridView.getChildAt(mCurrentCell);
                View previousCellView = mPlayGridView.getChildAt(mPreviousCell);

                // Snap to the previous cell before each step, since the translate deltas are
                // measured from the view's actual position.
                mPointingHandImageView.setX(previousCellView.getX() + mCellHalfWidth);
                mPointingHandImageView.setY(previousCellView.getY() + mCellHalfHeight);


                // Offset between the two cells, e.g. previous x=0 and current x=120 give toXDelta
                // 120.
                float toXDelta = currentCellView.getX() - previousCellView.getX();
                float toYDelta = currentCellView.getY() - previousCellView.getY();

                //Create The animation from the previous location to the next destination.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        0.0f,
                        toXDelta,
                        0.0f,
                        toYDelta);
                translateAnimation.setDuration(mTranslationDuration);
                translateAnimation.setFillAfter(true);

                // Example: for path [4,5,6], run() leaves index 1 and current 5. The fade-in end
                // translates 4→5 and sets index 2, previous 5, current 6. The next end translates
                // 5→6 and sets index 3, which equals the size, so the fade-out follows. That gives
                // n−1 translations for n cells.
                mCurrentCellIndex++;
                //finish if mCurrentCellIndex == mPath.size()
                if (mCurrentCellIndex == mPath.size()) {
                    translateAnimation.setAnimationListener(mStartLastAlpha);
                } else {
                    mPreviousCell = mCurrentCell;
                    mCurrentCell = mPath.get(mCurrentCellIndex);
                    translateAnimation.setAnimationListener(PointingHandRunnable.this.mStartTranslation);
                }
                mPointingHandImageView.startAnimation(translateAnimation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private ImageView mPointingHandImageView;
    private int mPreviousCell;
    private int mCurrentCellIndex;
    private int mCurrentCell;

    //pointing hand handler to control the thread of pointing hand animation
    private Handler mPointingHandHandler;
    private List<Integer> mPath;
    private GridView mPlayGridView;
    private int mTranslationDuration;
    private EquationTextView mEquationTextView;
    /**
     * Set in run() to a third of the start cell's width; mCellHalfHeight is half its height.
     */
    private int mCellHalfWidth;
    private int mCellHalfHeight;

    /**
     * The Handler binds to the constructing thread's looper, and the equation is filled from the
     * whole solution path up front.
     */
    public PointingHandRunnable(ImageView animationImageView, List<Integer> quizSolution, GridView playGridView, int translationDuration, EquationTextView equationTextView, Quiz quiz) {
        mPointingHandImageView = animationImageView;
        mPointingHandHandler = new Handler();
        mPath = quizSolution;
        mPlayGridView = playGridView;
        mTranslationDuration = translationDuration;
        mEquationTextView = equationTextView;
        if (mEquationTextView != null) {
            mEquationTextView.refreshEquation(quizSolution.iterator());
        }
    }

    @Override
    public void run() {
        // The equation fades in at the same time as the hand.
        if (mEquationTextView != null) {
            mEquationTextView.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(ALPHA_DURATION);
            mEquationTextView.startAnimation(alphaAnimation);
        }
        mPointingHandImageView.setVisibility(View.VISIBLE);

        // Reads indices 0 and 1, so a path shorter than two entries throws here.
        mPreviousCell = mPath.get(0);
        mCurrentCellIndex = 1;
        mCurrentCell = mPath.get(1);

        View startCellView = mPlayGridView.getChildAt(mPreviousCell);

        // Offsets are measured once from the start cell and reused for every cell along the path.
        mCellHalfWidth = startCellView.getWidth() / 3;
        mCellHalfHeight = startCellView.getHeight() / 2;

        mPointingHandImageView.setX(startCellView.getX() + mCellHalfWidth);
        mPointingHandImageView.setY(startCellView.getY() + mCellHalfHeight);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(ALPHA_DURATION);
        alphaAnimation.setAnimationListener(mStartTranslation);
        mPointingHandImageView.startAnimation(alphaAnimation);
    }

    /**
     * Clears pending restarts and nulls the handler, which halts the chain at the next step end.
     * The equation is restored only on the first call; later calls do nothing.
     */
    public void stop() {
        if (mPointingHandHandler != null) {
            mPointingHandHandler.removeCallbacksAndMessages(null);
            mPointingHandHandler = null;
            stopEquationAnimation();
        }
    }

    /**
     * Shows the equation at once, without animation, then drops the reference so every later
     * equation branch is skipped.
     */
    public void stopEquationAnimation() {
        if (mEquationTextView != null) {
            //must be animation not cleared
            mEquationTextView.setVisibility(View.VISIBLE);

            //show equation with no animation
            mEquationTextView.refreshEquation();
            mEquationTextView = null;
        }
    }

    /**
     * True once stopEquationAnimation has run, or if no equation view was supplied.
     */
    public boolean isEquationaAnimationStopped() {
        return mEquationTextView == null;
    }
}
