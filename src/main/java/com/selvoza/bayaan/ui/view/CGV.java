/*
 * Displays a quiz as a grid of cells and animates those cells as the user drags across them or as
 * solutions are shown. A touch listener maps drag positions to cell indices and tells each
 * registered CellTouchingListener. The quiz side drives the view back through the
 * GridChangesListener callbacks, which zoom cells and color them from the quiz's per-cell colors.
 * Solution displays run as timed loops on one shared Handler. Each new loop cancels what the
 * previous one had queued, and recycle cancels the work of every handler kept in mHandlerSet.
 * setQuiz must be called before any callback that reads mQuiz.
 */
package com.selvoza.bayaan.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.model.MyColor;
import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.model.SolutionPath;
import com.selvoza.bayaan.ui.listener.CellTouchingListener;
import com.selvoza.bayaan.ui.listener.GridChangesListener;
import com.selvoza.bayaan.ui.runnable.ViewChanger;
import com.selvoza.bayaan.utils.SoundPlayer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CGV extends GridView implements GridChangesListener {

    /**
     * Translucent black (alpha 90 of 255), passed as both of MyColor's two colors; it is added to
     * a cell's colors right after that cell's objective color.
     */
    public static final MyColor COLOR_OVERLAY = new MyColor(Color.argb(90, 0, 0, 0), Color.argb(90, 0, 0, 0));

    private static final float CELL_VIEW_MARGIN_PROPORTION = 0.12f;
    /**
     * With the fixed 300-pixel size used at layout, this gives a gift size of (int)(300 * 0.4) =
     * 120 and a cell margin of (int)(300 * 0.12) = 36.
     */
    private static final float GIFT_VIEW_PROPORTION = 0.4f;

    private boolean mIsTouched = false;
    private int mTouchedCell = -1;
    // No initializer: GridView's constructor already set it through setNumColumns.
    private int mNbColumns;
    /**
     * Fraction of a cell's width and height ignored on each side when hit-testing, so only the
     * inner 0.2 to 0.8 band of a cell registers a touch.
     */
    private float TOUCH_PADDING = 0.2f;
    private List<CellTouchingListener> mCellTouchingListeners;
    private Quiz mQuiz;
    /**
     * Shared by showSolution and animateAllSolutions, so starting either loop cancels the other's
     * pending steps.
     */
    private Handler mShowSolutionHandler = new Handler();
    private boolean mShowSolutionIsFirstTime;
    private List<Integer> mShowSolutionCells;
    private List<Integer>[] mCombination;
    private List<List<Integer>> mShowAllSolutionsList;
    private boolean mShowAllSolutionsIsFirstTime;
    private int mShowAllSolutionsIndex = 0;
    private List<Integer>[] mSolutionsStartsCombination;
    private List<MyColor> mShowAllSolutionsColors;
    /**
     * Every handler here is emptied by recycle; launchCells adds a new one on each call.
     */
    private Set<Handler> mHandlerSet = new HashSet<>();


    public CGV(Context context) {
        this(context, null);
    }

    public CGV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CGV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mHandlerSet.add(mShowSolutionHandler);
        mCellTouchingListeners = new LinkedList<>();
        // Only ACTION_MOVE selects cells, so a touch that never moves over a cell's inner area
        // raises no callbacks.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    setIsNotTouched();
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int touchedCell = getTouchedCell(event);
                    if (touchedCell != -1) { // Touched on a valid cell
                        // Listeners hear about a cell once, when the drag first enters it, not on
                        // every move event inside it.
                        if (touchedCell != mTouchedCell) { // Touched on a cell that is different from the previous one
                            for (CellTouchingListener cellTouchingListener : mCellTouchingListeners) {
                                cellTouchingListener.cellTouched(getCellCenterPoint(touchedCell), touchedCell);
                            }
                            mTouchedCell = touchedCell;
                        }

                        // Marks that a valid cell was reached, so setIsNotTouched reports
                        // cellTouchingEnded only for such gestures.
                        mIsTouched = true;
                    }
                }

                // Returning false leaves the event to GridView's own handling.
                return false;
            }
        });

        // Runs once after the first layout, when the cell children exist, to add a highlight view
        // to each cell and resize the cell and gift views.
        this.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                final View firstCellView = getChildAt(0);

                final int viewWidth = 300;

                final int giftSize = (int) (viewWidth * GIFT_VIEW_PROPORTION);

                final int cellMargin = (int) (viewWidth * CELL_VIEW_MARGIN_PROPORTION);
                // Gift views become 120 + 18 = 138 pixels square, with 18 pixels of right and
                // bottom padding.
                final int giftMargin = cellMargin / 2;


                for (int cellIndex = 0; cellIndex < getChildCount(); cellIndex++) {

                    final View highlightView = new View(getContext());
                    // Each grid child is expected to be a RelativeLayout whose child 0 is the cell
                    // view and child 1 is the gift view; the highlight view is appended after
                    // them.
                    final RelativeLayout cellLayoutChild = (RelativeLayout) getChildAt(cellIndex);
                    final View cellView = cellLayoutChild.getChildAt(0);

                    highlightView.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewWidth));


                    cellLayoutChild.addView(highlightView);

                    final RelativeLayout.LayoutParams iconRelativeLayoutParams = (RelativeLayout.LayoutParams) cellView.getLayoutParams();
                    iconRelativeLayoutParams.setMargins(cellMargin, cellMargin, cellMargin, cellMargin);

                    cellView.setLayoutParams(iconRelativeLayoutParams);

                    final View giftView = cellLayoutChild.getChildAt(1);
                    final RelativeLayout.LayoutParams giftRelativeLayoutParams = (RelativeLayout.LayoutParams) giftView.getLayoutParams();
                    final int newGiftSize = giftSize + giftMargin;
                    giftRelativeLayoutParams.height = newGiftSize;
                    giftRelativeLayoutParams.width = newGiftSize;
                    giftView.setPadding(0, 0, giftMargin, giftMargin);

                    giftView.setLayoutParams(giftRelativeLayoutParams);
                }

                // Removing the listener keeps later layout passes from adding more highlight
                // views.
                CGV.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Casts child 1 of the cell's layout, so it relies on the gift view still being at that index.
     */
    public ImageView getGiftView(int index) {
        return (ImageView) ((RelativeLayout) getChildAt(index)).getChildAt(1);
    }

    /**
     * Removes whatever sits at index 1 of each cell layout, which is the gift view while it is
     * still there; layouts with one child or fewer are skipped.
     */
    public void clearGifts() {
        for (int i = 0; i < getChildCount(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) getChildAt(i);
            if (relativeLayout.getChildCount() > 1)
                relativeLayout.removeViewAt(1);
        }
    }

    public void addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        this.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }


    /**
     * Example: width 400, height 300, 4 columns and 12 children give 3 rows of 100 by 100 pixels,
     * so cell 6 (column 2, row 1) centers at (250, 150).
     */
    public Point getCellCenterPoint(int cell) {
        int nbRows = getNbRows();
        int cellWidth = getWidth() / mNbColumns;
        int cellHeight = getHeight() / nbRows;
        return new Point((int) ((cell % mNbColumns + 0.5f) * cellWidth), (int) ((cell / mNbColumns + 0.5f) * cellHeight));
    }

    /**
     * Always resets the current cell to -1, so the next move over any cell is reported as new.
     */
    public void setIsNotTouched() {
        if (mIsTouched) {
            for (CellTouchingListener cellTouchingListener : mCellTouchingListeners) {
                cellTouchingListener.cellTouchingEnded();
            }
        }
        mIsTouched = false;
        mTouchedCell = -1;
    }


    /**
     * Example: width 600 and 4 columns give 150-pixel cells; x = 160 lies at 10/150 = 0.07 of its
     * cell and is rejected, while x = 225 lies at 0.5 and maps to column (int)(225 / 600 * 4) = 1.
     */
    public int getTouchedCell(MotionEvent event) {
        int nbRows = getNbRows();
        float cellWidth = getWidth() / mNbColumns;
        float cellHeight = getHeight() / nbRows;
        float r = (int) event.getX() % cellWidth / cellWidth;
        float s = (int) event.getY() % cellHeight / cellHeight;

        if (r > TOUCH_PADDING && r < 1 - TOUCH_PADDING && s > TOUCH_PADDING && s < 1 - TOUCH_PADDING) {
            int x = (int) (event.getX() / this.getWidth() * mNbColumns);
            int y = (int) (event.getY() / this.getHeight() * nbRows);

            // Rejects positions outside the grid, such as a drag that has left the view.
            if (y >= 0 && x >= 0 && y < nbRows && x < mNbColumns) {
                int touchedCell = y * mNbColumns + x;
                return touchedCell;
            } else
                return -1;
        } else
            return -1;
    }

    /**
     * Integer division, so with 10 children and 4 columns this gives 2 rows.
     */
    public int getNbRows() {
        return getChildCount() / mNbColumns;
    }

    public void addCellTouchingListener(CellTouchingListener cellTouchingListener) {
        mCellTouchingListeners.add(cellTouchingListener);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mNbColumns = numColumns;
    }

    @Override
    public void cellSelected() {
        // Reads the path the quiz has just extended; the newest cell grows from 1 to 1.2 and the
        // one before settles back to 1.1.
        SolutionPath currentSolutionPath = mQuiz.getCurrentSolutionPath();

        // Highlight cellList.lastCell
        // Overlay cellList.beforeLastCell
        zoomInCell(currentSolutionPath.getLastHighlightedCell());
        SoundPlayer.newInstance().play(getContext(), R.raw.water_drop, true);
        if (currentSolutionPath.getNbPoints() > 1) {
            halfZoomOutCell(currentSolutionPath.getBeforeLastHighlightedCell());
        }

    }

    public void zoomInCell(int cell) {
        TextView cellView = getCellViewAt(cell);
        turnOn(cellView);
        scaleView(cellView, 1, 1.2f, 200);
    }

    public void turnOn(TextView textView) {
        textView.setBackgroundResource(R.drawable.active_cell);
        textView.setTextColor(Color.WHITE);
    }

    /**
     * When the quiz has a color for the cell, only the border layer and the text take its dark
     * color, and the cell keeps the hint background.
     */
    public void turnOffHintCell(TextView textView, int cell) {
        textView.setBackgroundResource(R.drawable.active_cell);
        textView.setBackgroundResource(R.drawable.hint_cell);

        MyColor myColor = mQuiz.getCellColor(cell);
        textView.setTextColor(getResources().getColor(R.color.cell_text_off));
        if (myColor != null) {
            LayerDrawable layerDrawable = (LayerDrawable) textView.getBackground().mutate();
            GradientDrawable cellForeground = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.cell_foreground);
            GradientDrawable cellBackground = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.cell_border);
            cellBackground.setColor(myColor.getDarkColor());
            textView.setTextColor(myColor.getDarkColor());
            textView.setBackgroundDrawable(layerDrawable);
        }
    }

    /**
     * Does nothing unless the background is a LayerDrawable; mutate() gives this view its own
     * drawable state, so recoloring does not reach other views sharing the resource.
     */
    public void changeCellViewColor(TextView textView, MyColor myColor) {
        if (textView.getBackground() instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) textView.getBackground().mutate();
            GradientDrawable cellForeground = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.cell_foreground);
            cellForeground.setColor(myColor.getDarkColor());
            GradientDrawable cellBackground = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.cell_border);
            cellBackground.setColor(myColor.getSoftColor());
            textView.setTextColor(myColor.getSoftColor());
            textView.setBackgroundDrawable(layerDrawable);
        }

    }

    /**
     * Restores the plain cell look, then applies any color the quiz holds for this cell; with no
     * color the text keeps the off color.
     */
    public void turnOff(TextView textView, int cell) {
        textView.setBackgroundResource(R.drawable.active_cell);
        textView.setBackgroundResource(R.drawable.cell);

        MyColor myColor = mQuiz.getCellColor(cell);
        textView.setTextColor(getResources().getColor(R.color.cell_text_off));
        if (myColor != null) {
            changeCellViewColor(textView, myColor);
        }
    }

    /**
     * Scales around the view's center and keeps the end scale after the animation finishes, so
     * later zooms start from where this one left the cell.
     */
    private void scaleView(View v, float startScale, float endScale, int duration) {
        ScaleAnimation anim = new ScaleAnimation(startScale, endScale, startScale, endScale, v.getWidth() / 2, v.getHeight() / 2);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);

        v.startAnimation(anim);
    }

    public void halfZoomInCell(int cell) {
        TextView cellView = getCellViewAt(cell);
        turnOn(cellView);
        scaleView(cellView, 1.1f, 1.2f, 200);
    }

    /**
     * Only shrinks the cell; unlike zoomOutCell it keeps its turned-on look.
     */
    public void halfZoomOutCell(int cell) {
        TextView cellView = getCellViewAt(cell);
        scaleView(cellView, 1.2f, 1.1f, 200);
    }

    /**
     * Scales from 1.1 down to 1, so it assumes the cell was left at the half-zoom size.
     */
    public void zoomOutCell(int cell) {
        TextView cellView = getCellViewAt(cell);
        turnOff(cellView, cell);
        scaleView(cellView, 1.1f, 1, 100);
    }

    /**
     * The quiz has already removed lastCell from the path, so the path's last cell is now the
     * previous one, which grows back from 1.1 to 1.2.
     */
    @Override
    public void cellDiscarded(int lastCell) {
        // overlay cellList.lastCell
        zoomOutCell(lastCell);
        SoundPlayer.newInstance().play(getContext(), R.raw.water_drop, true);
        // highlight the new last cell of the current path
        int afterBeforeLastCell = mQuiz.getCurrentSolutionPath().getLastHighlightedCell();
        halfZoomInCell(afterBeforeLastCell);
    }

    @Override
    public void successfulCellSelection() {
        // Stops any solution display and zooms out every cell of the quiz's last path, as a failed
        // selection does.
        failingCellSelection(mQuiz.getLastSolutionPath());
    }

    /**
     * Gathers every cell used by any solution path, then clears the quiz color of each other cell
     * and turns it off.
     */
    private void clearCells() {
        Set<Integer> commonSet = new HashSet<>();
        Iterator<SolutionPath> solutionPathIterator = mQuiz.getSolutionPathIterator();

        while (solutionPathIterator.hasNext()) {
            Iterator<Integer> highlightedCellsIterator = solutionPathIterator.next().getHighlightedCellsIterator();
            while (highlightedCellsIterator.hasNext())
                commonSet.add(highlightedCellsIterator.next());
        }
        for (int cell = 0; cell < getChildCount(); cell++) {
            if (!commonSet.contains(cell)) {
                mQuiz.clearCellColor(cell);
                turnOff(getCellViewAt(cell), cell);
            }
        }
    }

    @Override
    public void failingCellSelection(SolutionPath failingPath) {
        // Cancels the show-solution loop and turns every cell off before zooming out the failed
        // path's cells.
        stopShowSolution();
        Iterator<Integer> highlightedCellsIterator = failingPath.getHighlightedCellsIterator();
        while (highlightedCellsIterator.hasNext())
            zoomOutCell(highlightedCellsIterator.next());
    }

    @Override
    public void setQuiz(Quiz quiz) {
        mQuiz = quiz;
    }

    @Override
    public void hint(final int cell, int objective) {
        final TextView cellView = getCellViewAt(cell);
        hint(cell, new Runnable() {
            @Override
            public void run() {
                cellView.setBackgroundResource(R.drawable.hint_cell);
            }
        });
    }

    /**
     * The animation resource must hold at least five child animations: the end of child 3 turns
     * the cell off, the end of child 4 turns it on again with the runnable, and the end of the
     * whole set turns it off.
     */
    public void hint(final int cell, final Runnable turnOnCellRunnable) {
        final TextView cellView = getCellViewAt(cell);
        turnOnCellRunnable.run();
        AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.hint_view);
        ((Animation) animationSet.getAnimations().get(3)).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                turnOff(cellView, cell);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ((Animation) animationSet.getAnimations().get(4)).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                turnOnCellRunnable.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                turnOff(cellView, cell);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        cellView.startAnimation(animationSet);
    }

    /**
     * Cell i of the list starts at 200 * i + 200 ms, so three cells start at 200, 400 and 600 ms.
     * It returns the last cell's animation, or null for an empty list.
     */
    private Animation animateSolution(List<Integer> solution, final Handler handler, final boolean isFirstTime, final ViewChanger viewChanger) {
        Animation animation = null;
        // Clears all queued work on the handler, including the pending restart of the previous
        // loop, before queuing new steps.
        handler.removeCallbacksAndMessages(null);

        int animationCounter = 0;
        for (final int cell_ : solution) {
            final int cell = cell_;

            animation = AnimationUtils.loadAnimation(getContext(), R.anim.show_solution);

            final TextView cellView = getCellViewAt(cell);

            animation.setStartOffset(animationCounter * 200 + 200);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The view change is posted through the handler, not done in the listener, so
                    // removeCallbacksAndMessages can cancel it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // On the first pass the caller's ViewChanger colors the cell; later
                            // passes only turn it off, which reapplies the quiz's color for it.
                            if (isFirstTime)
                                viewChanger.changeView(cellView, cell);
                            else
                                turnOff(cellView, cell);

                        }
                    }, animation.getStartOffset());
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cellView.startAnimation(animation);
            animationCounter++;
        }

        return animation;
    }

    /**
     * Loops forever until the handler is cleared: each round restarts 500 ms after the last cell's
     * animation ends, that is its start offset plus its duration plus 500.
     */
    private void showSolution(final List<Integer> cells) {
        mShowSolutionCells = cells;
        final Animation animation = animateSolution(cells, mShowSolutionHandler, mShowSolutionIsFirstTime, new ViewChanger() {
            @Override
            public void changeView(TextView v, int cell) {
                turnOffHintCell(v, cell);
            }
        });
        mShowSolutionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the first round colors cells as hint cells; the rounds after it just replay
                // the animation.
                mShowSolutionIsFirstTime = false;
                showSolution(cells);
            }
        }, animation.getStartOffset() + animation.getDuration() + 500);
    }

    @Override
    public void startShowSolution(List<Integer> solution) {
        mShowSolutionIsFirstTime = true;
        showSolution(solution);
    }

    @Override
    public void quizCompleted() {

    }

    /**
     * Plays one solution per call and schedules the next; when the index passes the end it wraps
     * to 0 and later rounds stop recoloring cells.
     */
    private void animateAllSolutions() {
        if (mShowAllSolutionsIndex >= mShowAllSolutionsList.size()) {
            mShowAllSolutionsIndex = 0;
            mShowAllSolutionsIsFirstTime = false;
        }

        final MyColor myColor = mShowAllSolutionsColors.get(mShowAllSolutionsIndex);
        // Colors and solutions are read at the same index because showAllSolutions adds them in
        // pairs.
        final Animation animation = animateSolution(mShowAllSolutionsList.get(mShowAllSolutionsIndex++), mShowSolutionHandler, mShowAllSolutionsIsFirstTime, new ViewChanger() {
            @Override
            public void changeView(TextView v, int cell) {
                changeCellViewColor(v, myColor);
            }
        });

        mShowSolutionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateAllSolutions();
            }
        }, animation.getStartOffset() + animation.getDuration() + 500);
    }

    /**
     * Blinks the cell through hint, turning it on with the objective's color each time.
     */
    private void animateSolutionsStarts(int cell, final TextView cellView, final MyColor myColor) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hint_view);
        hint(cell, new Runnable() {
            @Override
            public void run() {
                changeCellViewColor(cellView, myColor);
            }
        });
    }

    @Override
    public void stopShowSolution() {
        mShowSolutionHandler.removeCallbacksAndMessages(null);
        for (int cell = 0; cell < getChildCount(); cell++) {
            turnOff(getCellViewAt(cell), cell);
        }
    }

    /**
     * Rebuilds only when the combination changed or either one is null; a null combination clears
     * the cells, stores null and starts no loop.
     */
    @Override
    public void showAllSolutions(List<Integer>[] combination) {
        if (combination == null || mCombination == null || !Quiz.similarCombinations(combination, mCombination)) {
            clearCells();
            mCombination = combination;
            if (combination != null) {
                mShowAllSolutionsList = new LinkedList<>();
                mShowAllSolutionsColors = new LinkedList<>();
                mShowAllSolutionsIndex = 0;
                mShowAllSolutionsIsFirstTime = true;
                for (int objective = 0; objective < combination.length; objective++) {
                    // Objectives the quiz already marks as found are skipped, so their cells get
                    // no new color and are not animated.
                    if (!mQuiz.containsFoundCell(objective)) {
                        mShowAllSolutionsList.add(combination[objective]);
                        mShowAllSolutionsColors.add(mQuiz.getObjectiveColor(objective));
                        for (int cell : combination[objective]) {
                            TextView cellView = getCellViewAt(cell);
                            mQuiz.addCellColor(cell, mQuiz.getObjectiveColor(objective));
                            // Each cell gets its objective color and then the overlay color before
                            // turnOff redraws it from the quiz's colors.
                            mQuiz.addCellColor(cell, COLOR_OVERLAY);
                            turnOff(cellView, cell);
                        }
                    }
                }
                animateAllSolutions();
            }
        }
    }

    @Override
    public void showSolutionsStarts(List<Integer>[] combination) {
        // Does nothing while a full-solution combination is shown, since mCombination is only
        // non-null then.
        if (mCombination == null) {
            if (combination == null || mSolutionsStartsCombination == null || !Quiz.similarCombinations(combination, mSolutionsStartsCombination)) {
                clearCells();
                mSolutionsStartsCombination = combination;
                if (combination != null) {
                    for (int objective = 0; objective < combination.length; objective++) {
                        if (!mQuiz.containsFoundCell(objective)) {
                            // Only the first cell of each unfound objective's solution is colored
                            // and blinked.
                            int cell = combination[objective].get(0);
                            TextView cellView = getCellViewAt(cell);
                            mQuiz.addCellColor(cell, mQuiz.getObjectiveColor(objective));
                            mQuiz.addCellColor(cell, COLOR_OVERLAY);
                            turnOff(cellView, cell);
                            animateSolutionsStarts(cell, cellView, mQuiz.getObjectiveColor(objective));
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels queued work on every registered handler, which stops the solution loops and any
     * unfinished launchCells reveal.
     */
    @Override
    public void recycle() {
        for (Handler handler : mHandlerSet) {
            handler.removeCallbacksAndMessages(null);
        }

    }


    public void launchCells(final Runnable onLaunchEnd) {
        // cells are put in a random order by adding each one at the front or at the back
        final List<Integer> cellsLaunchingList = new LinkedList<>();
        // Example: for cells 0, 1 and 2 with coin flips front, back, front, the list becomes [2,
        // 0, 1].
        for (int cell = 0; cell < mQuiz.getNbCells(); cell++) {
            if (Math.random() < 0.5) {
                ((LinkedList<Integer>) cellsLaunchingList).addFirst(cell);
            } else
                ((LinkedList<Integer>) cellsLaunchingList).addLast(cell);
        }

        final Handler handler = new Handler();
        mHandlerSet.add(handler);
        getChildAt(0);
        System.out.println("xxxxxxxxxxxxxxxxx200yyyyyyyy200");
        // After 50 ms, reveals one cell per run and reposts every 30 ms; each cell scales from 0
        // to 1 over 150 ms around the point (200, 200).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!cellsLaunchingList.isEmpty()) {
                    int cell_index = cellsLaunchingList.remove(0);
                    TextView cell = getCellViewAt(cell_index);
                    // An index with no cell view is still removed from the list, so the loop
                    // always ends.
                    if(cell!=null) {
                        cell.setBackgroundResource(R.drawable.active_cell);
                        cell.setBackgroundResource(R.drawable.cell);
                        cell.setVisibility(View.VISIBLE);
                        cell.setTextColor(getResources().getColor(R.color.blue_grey_500));
                        final ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, 200, 200);
                        anim.setDuration(150);
                        cell.startAnimation(anim);
                    }
                    handler.postDelayed(this, 30);
                } else if (onLaunchEnd != null) {
                    // Once every cell is shown, the end callback runs 500 ms later on the same
                    // handler, so recycle can still cancel it.
                    handler.postDelayed(onLaunchEnd, 500);
                }
            }
        }, 50);


    }

    /**
     * Returns null when no child exists at the index, as when the grid has not created that child
     * view yet.
     */
    private TextView getCellViewAt(int cellIndex) {

        return getChildAt(cellIndex) != null ? (TextView) ((RelativeLayout) getChildAt(cellIndex)).getChildAt(0) : null;
    }
}
