/*
 * Draws the quiz's selections as polylines over the grid: each stored solution path in the dark
 * shade of its own color, then the path being built on top in one fixed color. Selection, discard,
 * success and failure events only invalidate the view, and onDraw rereads all paths from the quiz
 * set through setQuiz. Line thickness is fixed in onMeasure from the measured width and the column
 * count.
 */
package com.selvoza.bayaan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.model.SolutionPath;
import com.selvoza.bayaan.ui.listener.GridChangesListener;

import java.util.Iterator;
import java.util.List;

/**
 * Link all selected cells into a polyline.
 */
public class PolylineView extends View implements GridChangesListener {
    private static float HIGHLIGHT_PERCENTAGE = 0.03f;

    /**
     * One paint per view, recolored before each stored path is drawn.
     */
    private Paint mInnerPaint;
    /**
     * This paint is static, so all instances share it. Its color comes from the first instance's
     * resources, and each instance's onMeasure overwrites its stroke width.
     */
    private static Paint mCurrentPathInnerPaint;
    private Quiz mQuiz;
    private int mNbColumns;

    public PolylineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mInnerPaint = new Paint();
        mInnerPaint.setAntiAlias(true);

        if (mCurrentPathInnerPaint == null) {
            mCurrentPathInnerPaint = new Paint();
            mCurrentPathInnerPaint.setColor(getResources().getColor(R.color.active_cell_foreground_end));
            mCurrentPathInnerPaint.setAntiAlias(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing until the view has been laid out.
        if (getWidth() == 0) {
            return;
        }

        Iterator<SolutionPath> solutionPathIterator = mQuiz.getSolutionPathIterator();

        while (solutionPathIterator.hasNext()) {
            drawSolutionPath(canvas, solutionPathIterator.next());
        }

        SolutionPath currentSolutionPath = mQuiz.getCurrentSolutionPath();

        // The current path is drawn after the stored paths so it lies on top of them.
        if (currentSolutionPath != null) {
            drawPointsLine(canvas, currentSolutionPath, mCurrentPathInnerPaint);
        }
    }

    public void drawSolutionPath(Canvas canvas, SolutionPath solutionPath) {
        final int color = solutionPath.getColor().getDarkColor();

        mInnerPaint.setColor(color);
        drawPointsLine(canvas, solutionPath, mInnerPaint);
    }

    public void drawPointsLine(Canvas canvas, SolutionPath solutionPath, Paint paint) {
        // A one-point path still shows a mark: a one-pixel segment drawn at the stroke width.
        if (solutionPath.getNbPoints() == 1) {
            Point point = solutionPath.getLastPoint();
            canvas.drawLine(point.x, point.y, point.x, point.y + 1, paint);
            return;
        }
        // Points are joined in iterator order, so n points give n - 1 segments, and an empty path
        // draws nothing.
        Iterator<Point> pointIterator = solutionPath.getPointsListIterator();
        int index = 0;
        int lastX = 0;
        int lastY = 0;

        while (pointIterator.hasNext()) {
            Point point = pointIterator.next();

            // The first point only seeds the previous position.
            if (index++ == 0) {
                lastX = point.x;
                lastY = point.y;
                continue;
            }

            canvas.drawLine(lastX, lastY, point.x, point.y, paint);
            lastX = point.x;
            lastY = point.y;
        }
    }

    /**
     * Read only in onMeasure, so a new value takes effect at the next measure pass.
     */
    public void setNbColumns(int nbColumns) {
        mNbColumns = nbColumns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, width 900 and 6 columns give 900 × 0.03 / 6 = 4.5px. The width is the one
        // just measured, so the first measure already gives the thickness. setNbColumns must be
        // called before this, because 0 columns makes the float division give Infinity or NaN.
        float strokeWidth = getMeasuredWidth() * HIGHLIGHT_PERCENTAGE / mNbColumns;

        mInnerPaint.setStrokeWidth(strokeWidth);
        mCurrentPathInnerPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void cellSelected() {
        // Each of these events schedules onDraw, which rereads the paths from the quiz.
        invalidate();
    }

    @Override
    public void cellDiscarded(int cell) {
        invalidate();
    }

    @Override
    public void successfulCellSelection() {
        invalidate();
    }

    @Override
    public void failingCellSelection(SolutionPath failingPath) {
        invalidate();
    }

    @Override
    public void hint(int cell, int correspondingObjective) {
    }

    @Override
    public void startShowSolution(List<Integer> selectedCells) {

    }

    @Override
    public void stopShowSolution() {

    }

    @Override
    public void showSolutionsStarts(List<Integer>[] allSolutionsPathsArray) {

    }

    @Override
    public void quizCompleted() {

    }

    @Override
    public void showAllSolutions(List<Integer>[] combination) {

    }

    @Override
    public void setQuiz(Quiz quiz) {
        mQuiz = quiz;
    }

    @Override
    public void recycle() {

    }
}
