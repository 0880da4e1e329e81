/*
 * Lays out and animates a grid of quiz cells: each child is a RelativeLayout whose view 0 is the
 * cell TextView and view 1 the gift ImageView. Touch moves are mapped to a cell index (row *
 * columns + column) and reported to CellTouchingListeners once per newly entered cell.
 * GridChangesListener callbacks then zoom, recolor, blink or loop solution animations over those
 * cells, reading colors and paths from mQuiz, so setQuiz must come before them. Repeating loops
 * run on mShowSolutionHandler; stopShowSolution and recycle cancel pending steps.
 */
package com.selvoza.bayaan.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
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

public class CellGridView extends GridView implements GridChangesListener {

	/**
	 * Gift view side as a fraction of the cell width; a 100 px cell gives a 40 px gift view.
	 */
	private static final float GIFT_VIEW_PROPORTION = 0.4f;
	/**
	 * Inset of the cell content and gift view; a 100 px cell gives a 12 px margin and half of
	 * that, 6 px, as gift padding.
	 */
	private static final float CELL_VIEW_MARGIN_PROPORTION = 0.12f;
	/**
	 * Translucent black (alpha 90) for both shades, added to a cell's quiz colors right after the
	 * objective color when solutions are previewed.
	 */
	public static final MyColor COLOR_OVERLAY = new MyColor(Color.argb(90, 0,
			0, 0), Color.argb(90, 0, 0, 0));

	/**
	 * Set only after a move has landed inside a cell, so cellTouchingEnded is sent only if some
	 * cell was reached.
	 */
	private boolean mIsTouched = false;
	/**
	 * Last cell reported to listeners, or -1 when none; it stops a cell from being reported again
	 * while the finger stays on it.
	 */
	private int mTouchedCell = -1;
	// No initializer: GridView's constructor already set it through setNumColumns.
	private int mNbColumns;
	private Quiz mQuiz;
	/**
	 * Fraction of a cell's width and height ignored at each edge; with 0.2 only the middle 60% of
	 * a cell counts as a touch.
	 */
	private float TOUCH_PADDING = 0.2f;
	private List<CellTouchingListener> mCellTouchingListeners;
	/**
	 * Drives both the single-solution and the all-solutions loops; it sits in mHandlerSet so
	 * recycle clears it too.
	 */
	private Handler mShowSolutionHandler = new Handler();
	/**
	 * True on the first pass of showSolution, which paints hint colors; later passes only turn the
	 * cells off.
	 */
	private boolean mShowSolutionIsFirstTime;
	private List<Integer> mShowSolutionCells;
	/**
	 * Parallel to mShowAllSolutionsColors: entry i of both describes one unfound solution, and
	 * mShowAllSolutionsIndex walks them.
	 */
	private List<List<Integer>> mShowAllSolutionsList;
	private List<MyColor> mShowAllSolutionsColors;
	private int mShowAllSolutionsIndex = 0;
	private boolean mShowAllSolutionsIsFirstTime;
	/**
	 * Every handler this view posts on, so recycle can cancel all pending steps, including
	 * launchCells' steps.
	 */
	private Set<Handler> mHandlerSet = new HashSet<Handler>();

	public CellGridView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		mHandlerSet.add(mShowSolutionHandler);
		mCellTouchingListeners = new LinkedList<CellTouchingListener>();

		// Returning false leaves the event to GridView's own handling. Only MOVE reports cells, so
		// a tap that never moves reports nothing.
		setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					setIsNotTouched();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					int touchedCell = getTouchedCell(event);
					if (touchedCell != -1) {
						// Listeners get the cell center and index only when the finger enters a
						// different cell than the last reported one.
						if (touchedCell != mTouchedCell) {
							for (CellTouchingListener cellTouchingListener : mCellTouchingListeners) {
								cellTouchingListener.cellTouched(
										getCellCenterPoint(touchedCell),
										touchedCell);
							}
							mTouchedCell = touchedCell;
						}
						mIsTouched = true;
					}
				}
				return false;
			}
		});

		// Runs on each layout pass until child 0 exists, because the gift and margin sizes need
		// the measured cell width; it removes itself only after one successful pass.
		addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				final View cellView = getChildAt(0);
				if (cellView != null) {

					// Example: a 100 px cell gives giftViewSize 40, giftViewMargin 12 and
					// giftViewPadding 6, so each gift view becomes 46 x 46.
					int cellViewSize = cellView.getWidth();
					// computes giftViewSize & margin
					int giftViewSize = (int) (getChildAt(0).getWidth() * GIFT_VIEW_PROPORTION);
					int giftViewMargin = (int) (getChildAt(0).getWidth() * CELL_VIEW_MARGIN_PROPORTION);
					int giftViewPadding = giftViewMargin / 2;

					// sets size of views in the child
					for (int cellNb = 0; cellNb < getChildCount(); ++cellNb) {

						// creates active view
						View activeView = new View(getContext());

						// th child of the gridview
						RelativeLayout layout = (RelativeLayout) getChildAt(cellNb);
						View cellViewContainer = layout.getChildAt(0);

						// sets active layout param
						activeView
								.setLayoutParams(new RelativeLayout.LayoutParams(
										cellViewSize, cellViewSize));
						// The new full-cell view is appended after the cell container and gift
						// view already in the layout.
						layout.addView(activeView);

						// set margin of cell text view
						RelativeLayout.LayoutParams cellViewLayoutParam = (RelativeLayout.LayoutParams) cellViewContainer
								.getLayoutParams();
						cellViewLayoutParam.setMargins(giftViewMargin,
								giftViewMargin, giftViewMargin, giftViewMargin);

						// sets the gift view
						View giftView = layout.getChildAt(1);
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftView
								.getLayoutParams();
						layoutParams.height = giftViewSize + giftViewPadding;
						layoutParams.width = giftViewSize + giftViewPadding;
						// Padding only on the right and bottom, so the gift image sits toward the
						// top-left corner of its enlarged box.
						giftView.setPadding(0, 0, giftViewPadding,
								giftViewPadding);
						layoutParams.setMargins(giftViewMargin, giftViewMargin,
								giftViewMargin, giftViewMargin);
						giftView.setLayoutParams(layoutParams);

					}

					// removes the layout listener
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	public CellGridView(Context context) {
		this(context, null);
	}

	public CellGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Relies on view 1 of the cell layout being the gift ImageView.
	 */
	public ImageView getGiftView(int cell) {

		RelativeLayout cellLayout = (RelativeLayout) getChildAt(cell);
		return (ImageView) cellLayout.getChildAt(1);
	}

	/**
	 * Drops view 1 from every cell layout that has more than one child.
	 */
	public void clearGifts() {

		for (int i = 0; i < getChildCount(); ++i) {
			RelativeLayout cellLayout = (RelativeLayout) getChildAt(i);
			if (cellLayout.getChildCount() > 1) {
				cellLayout.removeViewAt(1);
			}
		}
	}

	public void addOnGlobalLayoutListener(
			ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {

		getViewTreeObserver().addOnGlobalLayoutListener(
				globalLayoutListener);
	}

	/**
	 * Integer cell sizes come from the view size. Example: 300 x 300 px with 3 columns and 9
	 * children gives 100 x 100 cells; cell 5 is column 2, row 1, center (250, 150).
	 */
	public Point getCellCenterPoint(int touchedCell) {

		int nbRowsInGrid = getNbRows();
		int cellWidth = getWidth() / mNbColumns;
		int cellHeight = getHeight() / nbRowsInGrid;
		int columnNumber = touchedCell % mNbColumns;
		int rowNumber = touchedCell / mNbColumns;
		return new Point((int) ((0.5f + columnNumber) * cellWidth),
				(int) ((0.5f + rowNumber) * cellHeight));
	}

	/**
	 * Clears the touch state; listeners hear cellTouchingEnded only when a cell was touched during
	 * this gesture.
	 */
	public void setIsNotTouched() {

		if (mIsTouched) {
			for (CellTouchingListener listener : mCellTouchingListeners) {
				listener.cellTouchingEnded();
			}
		}
		mIsTouched = false;
		mTouchedCell = -1;
	}

	/**
	 * Returns the cell under the event or -1 for a touch near a cell border or outside the grid.
	 */
	public int getTouchedCell(MotionEvent event) {

		int nbRowsInGrid = getNbRows();
		float cellWidth = getWidth() / mNbColumns;
		float cellHeight = getHeight() / nbRowsInGrid;
		// Position inside the current cell as a fraction. Example: width 300, 3 columns, x = 130
		// gives 30 % 100 / 100 = 0.3, inside the 0.2 to 0.8 band; x = 115 gives 0.15 and returns
		// -1.
		float widthRatio = (int) event.getX() % cellWidth / cellWidth;
		float heightRatio = (int) event.getY() % cellHeight / cellHeight;
		// if event is not touching the cell border
		if (widthRatio > TOUCH_PADDING && widthRatio < 1 - TOUCH_PADDING
				&& heightRatio > TOUCH_PADDING
				&& heightRatio < 1 - TOUCH_PADDING) {

			// Column and row come from the position relative to the whole view; x = 130 of 300
			// with 3 columns gives column 1.
			int columnNumber = (int) (event.getX() / getWidth() * mNbColumns);
			int rowNumber = (int) (event.getY() / getHeight() * nbRowsInGrid);
			if ((rowNumber >= 0 && columnNumber >= 0)
					&& (rowNumber < nbRowsInGrid && columnNumber < mNbColumns)) {
				return rowNumber * mNbColumns + columnNumber;
			}
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * Integer division, so a partly filled last row is not counted; mNbColumns must be nonzero.
	 */
	public int getNbRows() {
		return getChildCount() / mNbColumns;
	}

	public void addCellTouchingListener(CellTouchingListener cellTouchingListener) {
		mCellTouchingListeners.add(cellTouchingListener);
	}

	/**
	 * Keeps mNbColumns in step with the grid for the touch and center calculations.
	 */
	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		mNbColumns = numColumns;
	}

	/**
	 * The newest path cell grows to 1.2 and the one before it settles back to 1.1, so older path
	 * cells stay half enlarged.
	 */
	@Override
	public void cellSelected() {

		SolutionPath solutionPath = mQuiz.getCurrentSolutionPath();
		zoomInCell(solutionPath.getLastHighlightedCell());
		SoundPlayer.newInstance().play(getContext(), R.raw.water_drop, true);
		
		if (solutionPath.getNbPoints() > 1) {
			halfZoomOutCell(solutionPath.getBeforeLastHighlightedCell());
		}
	}

	/**
	 * Lights the cell and grows it from 1.0 to 1.2 over 200 ms.
	 */
	public void zoomInCell(int cell) {

		TextView cellView = getCellViewAt(cell);
		turnOn(cellView);
		scaleView(cellView, 1, 1.2f, 200);
	}

	@SuppressWarnings("deprecation")
	public void turnOn(TextView cellView) {

		cellView.setBackgroundResource(R.drawable.active_cell);
		cellView.setTextColor(Color.WHITE);
	}

	@SuppressWarnings("deprecation")
	public void turnOffHintCell(TextView cellView, int cell) {

		cellView.setBackgroundResource(R.drawable.active_cell);
		cellView.setBackgroundResource(R.drawable.hint_cell);
		MyColor objectiveColor = mQuiz.getCellColor(cell);
		cellView.setTextColor(getResources().getColor(android.R.color.black));
		if (objectiveColor != null) {
			LayerDrawable layerDrawable = (LayerDrawable) cellView
					.getBackground().mutate();
			GradientDrawable foreground = (GradientDrawable) layerDrawable
					.findDrawableByLayerId(R.id.cell_foreground);
			GradientDrawable border = (GradientDrawable) layerDrawable
					.findDrawableByLayerId(R.id.cell_border);

			border.setColor(objectiveColor.getDarkColor());
			cellView.setTextColor(objectiveColor.getDarkColor());

			cellView.setBackgroundDrawable(layerDrawable);
		}
	}

	/**
	 * Only backgrounds that are LayerDrawables with cell_foreground and cell_border layers are
	 * recolored: dark foreground, soft border and soft text.
	 */
	public void changeCellViewColor(TextView cellView, MyColor objectiveColor) {

		if (cellView.getBackground() instanceof LayerDrawable) {
			// the player has this cell
			// changes the color of the draw

			LayerDrawable layerDrawable = (LayerDrawable) cellView
					.getBackground().mutate();
			GradientDrawable foreground = (GradientDrawable) layerDrawable
					.findDrawableByLayerId(R.id.cell_foreground);
			foreground.setColor(objectiveColor.getDarkColor());
			GradientDrawable border = (GradientDrawable) layerDrawable
					.findDrawableByLayerId(R.id.cell_border);
			border.setColor(objectiveColor.getSoftColor());
			cellView.setTextColor(objectiveColor.getSoftColor());
			cellView.setBackgroundDrawable(layerDrawable);
		}
	}

	@SuppressWarnings("deprecation")
	public void turnOff(TextView cellView, int cell) {

		cellView.setBackgroundResource(R.drawable.active_cell);
		cellView.setBackgroundResource(R.drawable.cell);
		MyColor objectiveColor = mQuiz.getCellColor(cell);
		cellView.setTextColor(getResources().getColor(android.R.color.black));
		if (objectiveColor != null) {
			changeCellViewColor(cellView, objectiveColor);
		}
	}

	/**
	 * Scales about the view center; fillAfter keeps the end scale, so the size holds until the
	 * next animation on that view.
	 */
	private void scaleView(View view, float fromScale, float toScale, int duration) {

		ScaleAnimation scale = new ScaleAnimation(fromScale, toScale,
				fromScale, toScale, view.getWidth() / 2, view.getHeight() / 2);
		scale.setDuration(duration);
		scale.setFillAfter(true);
		scale.setFillEnabled(true);
		view.startAnimation(scale);
	}

	/**
	 * Lights the cell and grows it from 1.1 back to 1.2, the size of a path's newest cell.
	 */
	public void halfZoomInCell(int cell) {

		TextView cellView = getCellViewAt(cell);
		turnOn(cellView);
		scaleView(cellView, 1.1f, 1.2f, 200);
	}

	/**
	 * Shrinks from 1.2 to 1.1 and leaves the cell lit.
	 */
	public void halfZoomOutCell(int cell) {

		TextView cellView = getCellViewAt(cell);
		scaleView(cellView, 1.2f, 1.1f, 200);
	}

	/**
	 * Restores the normal look and shrinks from 1.1 to 1.0 in 100 ms.
	 */
	public void zoomOutCell(int cell) {

		TextView cellView = getCellViewAt(cell);
		turnOff(cellView, cell);
		scaleView(cellView, 1.1f, 1.0f, 100);
	}

	/**
	 * The discarded cell returns to normal and the current path's new last cell grows back to full
	 * zoom.
	 */
	@Override
	public void cellDiscarded(int discardedCell) {

		// zoom the discarded cell
		zoomOutCell(discardedCell);
		SoundPlayer.newInstance().play(getContext(), R.raw.water_drop, true);

		SolutionPath lastUsedPath = mQuiz.getCurrentSolutionPath();
		halfZoomInCell(lastUsedPath.getLastHighlightedCell());
	}

	/**
	 * Returns every cell of the last solution path to normal size and look through the same steps
	 * as a failed selection.
	 */
	@Override
	public void successfulCellSelection() {

		failingCellSelection(mQuiz.getLastSolutionPath());
	}

	/**
	 * Cells on no solution path lose their quiz color and are repainted; cells on any path keep
	 * theirs.
	 */
	private void clearCells() {
		
		Set<Integer> pathCells = new HashSet<Integer>();
		for (Iterator<SolutionPath> iterator = mQuiz.getSolutionPathIterator(); iterator
				.hasNext();) {
			SolutionPath path = iterator.next();
			for (Iterator<Integer> iterator2 = path.getHighlightedCellsIterator(); iterator2
					.hasNext();) {
				Integer cell = iterator2.next();
				pathCells.add(cell);
			}
		}
		
		for (int i = 0; i < getChildCount(); i++) {
			if (!pathCells.contains(i)) {
				mQuiz.clearCellColor(i);
				turnOff(getCellViewAt(i), i);
			}
		}
		
	}

	@Override
	public void failingCellSelection(SolutionPath failedSolutionPath) {

		stopShowSolution();

		for (Iterator<Integer> iterator = failedSolutionPath
				.getHighlightedCellsIterator(); iterator.hasNext();) {
			Integer cellNumber = iterator.next();
			zoomOutCell(cellNumber);
		}
		
		
	}

	@Override
	public void setQuiz(Quiz quiz) {
		mQuiz = quiz;
	}

	@Override
	public void hint(final int cell, int nbPoints) {

		final TextView cellView = getCellViewAt(cell);

		final Runnable turnOnCellRunnable = new Runnable() {
			@Override
			public void run() {
				cellView.setBackgroundResource(R.drawable.hint_cell);
			}
		};

		hint(cell, turnOnCellRunnable);
	}

	/**
	 * The set from R.anim.hint_view must hold at least five animations: the end of animation 3
	 * turns the cell off, the end of animation 4 runs the turn-on step again, and the end of the
	 * whole set turns it off, so the cell blinks and ends off.
	 */
	public void hint(final int cell, final Runnable turnOnCellRunnable) {

		final TextView cellView = getCellViewAt(cell);
		turnOnCellRunnable.run();

		final AnimationSet animationSet = (AnimationSet) AnimationUtils
				.loadAnimation(getContext(), R.anim.hint_view);

		Animation off = animationSet.getAnimations().get(3);
		Animation on = animationSet.getAnimations().get(4);

		off.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				turnOff(cellView, cell);
			}
		});

		on.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				turnOnCellRunnable.run();
			}
		});

		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				turnOff(cellView, cell);
			}
		});

		cellView.startAnimation(animationSet);
	}

	/**
	 * Pending steps on the handler are cleared first, so a restarted loop does not overlap the
	 * previous one. Each cell starts 200 ms after the one before: three cells get offsets 200, 400
	 * and 600. The last cell's animation is returned so the caller can time the next pass; an
	 * empty list returns null.
	 */
	private Animation animateSolution(final List<Integer> solution,
			final Handler handler, final boolean showSolutionIsFirstTime,
			final ViewChanger viewChanger) {

		handler.removeCallbacksAndMessages(null);

		int i = 0;
		Animation lastAnimation = null;

		for (final Iterator<Integer> iterator = solution.iterator(); iterator
				.hasNext();) {
			final Integer cell = iterator.next();

			lastAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.show_solution);

			final TextView cellView = getCellViewAt(cell);
			lastAnimation.setStartOffset(i * 200 + 200);
			++i;
			lastAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// The recolor is posted with the same delay as the start offset, so each cell
					// changes in turn.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (showSolutionIsFirstTime) {
								viewChanger.changeView(cellView, cell);
							} else {
								turnOff(cellView, cell);
							}
						}
					}, animation.getStartOffset());
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});

			cellView.startAnimation(lastAnimation);
		}

		return lastAnimation;
	}

	/**
	 * Repeats until stopped. Example: three cells with duration D schedule the next pass 600 + D +
	 * 500 ms later, and every later pass uses the turn-off branch.
	 */
	private void showSolution(final List<Integer> solution) {

		mShowSolutionCells = solution;
		Animation lastAnimation = animateSolution(solution,
				mShowSolutionHandler, mShowSolutionIsFirstTime, new ViewChanger() {
					@Override
					public void changeView(TextView v, int cell) {
						turnOffHintCell(v, cell);
					}
				});

		mShowSolutionHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mShowSolutionIsFirstTime = false;
				showSolution(solution);
			}
		}, lastAnimation.getStartOffset() + lastAnimation.getDuration() + 500);
	}

	@Override
	public void startShowSolution(List<Integer> solution) {

		mShowSolutionIsFirstTime = true;
		Log.e("CellGridView", "So many times?");
		showSolution(solution);
	}

	/**
	 * Plays the stored solutions round robin. Past the last one it wraps to 0, and later rounds
	 * turn cells off instead of recoloring them.
	 */
	private void animateAllSolutions() {

		if (mShowAllSolutionsIndex >= mShowAllSolutionsList.size()) {
			mShowAllSolutionsIndex = 0;
			mShowAllSolutionsIsFirstTime = false;
		}

		final MyColor objectiveColor = mShowAllSolutionsColors
				.get(mShowAllSolutionsIndex);
		List<Integer> solutionList = mShowAllSolutionsList
				.get(mShowAllSolutionsIndex++);

		Animation lastAnimation = animateSolution(solutionList,
				mShowSolutionHandler, mShowAllSolutionsIsFirstTime,
				new ViewChanger() {
					@Override
					public void changeView(TextView v, int cell) {
						changeCellViewColor(v, objectiveColor);
					}
				});

		mShowSolutionHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateAllSolutions();
			}
		}, lastAnimation.getStartOffset() + lastAnimation.getDuration() + 500);
	}

	/**
	 * Blinks a solution's first cell with the hint sequence, using the objective color as the
	 * turn-on step.
	 */
	private void animateSolutionsStarts(int cell, final TextView cellView,
			final MyColor objectiveColor) {

		final AnimationSet animationSet = (AnimationSet) AnimationUtils
				.loadAnimation(getContext(), R.anim.hint_view);

		Runnable changeColorCellView = new Runnable() {
			@Override
			public void run() {
				changeCellViewColor(cellView, objectiveColor);
			}
		};

		hint(cell, changeColorCellView);

	}

	@Override
	public void stopShowSolution() {

		mShowSolutionHandler.removeCallbacksAndMessages(null);
		for (int i = 0; i < getChildCount(); ++i) {
			TextView cellView = getCellViewAt(i);
			turnOff(cellView, i);
		}
	}

	/**
	 * Combination last passed to showAllSolutions; a similar one is skipped, and while it is
	 * non-null showSolutionsStarts does nothing.
	 */
	private List<Integer>[] mCombination;

	@Override
	public void showAllSolutions(List<Integer>[] combination) {

		if (combination != null && mCombination != null
				&& Quiz.similarCombinations(combination, mCombination)) {
			return;
		}

		clearCells();

		mCombination = combination;

		if (combination != null) {

			mShowAllSolutionsList = new LinkedList<List<Integer>>();
			mShowAllSolutionsColors = new LinkedList<MyColor>();
			mShowAllSolutionsIndex = 0;
			mShowAllSolutionsIsFirstTime = true;
			for (int i = 0; i < combination.length; ++i) {

				if (!mQuiz.containsFoundCell(i)) {

					mShowAllSolutionsList.add(combination[i]);
					mShowAllSolutionsColors.add(mQuiz.getObjectiveColor(i));

					List<Integer> solutionList = combination[i];

					for (Integer cell : solutionList) {

						TextView cellView = getCellViewAt(cell);

						mQuiz.addCellColor(cell, mQuiz.getObjectiveColor(i));
						mQuiz.addCellColor(cell, COLOR_OVERLAY);

						turnOff(cellView, cell);
					}
				}
			}

			animateAllSolutions();
		}
	}

	@Override
	public void showSolutionsStarts(List<Integer>[] combination) {

		if (mCombination == null) {
			if (combination != null && mSolutionsStartsCombination != null
					&& Quiz.similarCombinations(combination, mSolutionsStartsCombination)) {
				return;
			}

			clearCells();

			mSolutionsStartsCombination = combination;

			if (combination != null) {
				for (int i = 0; i < combination.length; ++i) {
					if (!mQuiz.containsFoundCell(i)) {

						List<Integer> solutionList = combination[i];

						// Each solution list must hold at least one cell.
						int cell = solutionList.get(0);

						TextView cellView = getCellViewAt(cell);

						mQuiz.addCellColor(cell, mQuiz.getObjectiveColor(i));
						mQuiz.addCellColor(cell, COLOR_OVERLAY);

						turnOff(cellView, cell);

						animateSolutionsStarts(cell, cellView,
								mQuiz.getObjectiveColor(i));
					}
				}
			}
		}

	}

	/**
	 * Combination last passed to showSolutionsStarts, kept so that a similar one is skipped.
	 */
	private List<Integer>[] mSolutionsStartsCombination;

	@Override
	public void recycle() {

		for (Handler handler : mHandlerSet) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@SuppressWarnings("deprecation")
	public void launchCells(final Runnable onLaunchEnd) {

		// shuffle the grid view
		int nbCells = mQuiz.getNbCells();
		final LinkedList<Integer> cellsLaunchingList = new LinkedList<Integer>();
		for (int i = 0; i < nbCells; ++i) {
			if (Math.random() < 0.5) {
				cellsLaunchingList.addFirst(i);
			} else {
				cellsLaunchingList.addLast(i);
			}
		}

		final Handler handler = new Handler();
		mHandlerSet.add(handler);

		final View cellContainerView = getChildAt(0);
		if (cellContainerView != null) {
			// The pivot is the center of the first cell's size, which suits cells of equal size.
			final int xMid = cellContainerView.getWidth() / 2;
			final int yMid = cellContainerView.getHeight() / 2;

			Runnable launchingRunnable = new Runnable() {
				@Override
				public void run() {
					if (!cellsLaunchingList.isEmpty()) {
						int cellToLaunch = cellsLaunchingList.removeFirst();
						TextView cellView = getCellViewAt(cellToLaunch);
						cellView.setBackgroundResource(R.drawable.active_cell);
						cellView.setBackgroundResource(R.drawable.cell);
						cellView.setVisibility(View.VISIBLE);
						cellView.setTextColor(getResources().getColor(
								android.R.color.black));
						ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f,
								1f, xMid, yMid);
						scale.setDuration(150);
						cellView.startAnimation(scale);
						handler.postDelayed(this, 30);
					} else {
						if (onLaunchEnd != null) {
							handler.postDelayed(onLaunchEnd, 500);
						}
					}
				}
			};

			handler.postDelayed(launchingRunnable, 50);
		}
	}

	/**
	 * Returns the TextView inside the cell layout, or a new unattached TextView when that index
	 * has no child, so callers never get null. Every call also resets text size to 26 sp,
	 * centering and full-size layout params with 10 px margins.
	 */
	private TextView getCellViewAt(int cell) {

		TextView cellView;
		if (getChildAt(cell) == null) {
			cellView = new TextView(getContext());
		} else {
			cellView = (TextView) ((RelativeLayout) getChildAt(cell))
					.getChildAt(0);
		}
		cellView.setTextSize(26);
		RelativeLayout.LayoutParams cellLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		cellLayoutParams.setMargins(10, 10, 10, 10);
		cellView.setLayoutParams(cellLayoutParams);
		cellView.setGravity(Gravity.CENTER);

		return cellView;
	}

	/**
	 * No visual change here when the quiz is completed.
	 */
	@Override
	public void quizCompleted() {
	}
}
