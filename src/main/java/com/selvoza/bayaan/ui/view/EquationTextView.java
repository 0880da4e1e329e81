/*
 * Shows the arithmetic of the quiz's current selection as one line of text, in a font loaded from
 * assets. The quiz comes in through setQuiz and must be set before either refreshEquation overload
 * runs. refreshEquation() reads the current solution path and hands its highlighted-cell iterator
 * to refreshEquation(Iterator), which looks up each cell's value in the same quiz and writes the
 * line. The grid-event callbacks are empty, so the text changes only when a caller asks for a
 * refresh.
 */
package com.selvoza.bayaan.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.model.SolutionPath;
import com.selvoza.bayaan.ui.listener.GridChangesListener;

import java.util.Iterator;
import java.util.List;

public class EquationTextView extends TextView implements GridChangesListener
{
    /**
     * The first instance loads this from assets, and every later instance reuses it whatever
     * context it is built with.
     */
    private static Typeface sFont;
    Quiz mQuiz;

    public EquationTextView(Context context)
    {
        this(context, null);
    }

    public EquationTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public EquationTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        if (sFont == null) {
            sFont = Typeface.createFromAsset(context.getAssets(), "fonts/ocr-a-std.otf");
        }

        setTypeface(sFont);
    }

    public void refreshEquation()
    {
        SolutionPath solutionPath = mQuiz.getCurrentSolutionPath();

        // A missing path, or one with no points, clears the text rather than showing a bare " = ".
        if (solutionPath != null && solutionPath.getNbPoints() > 0) {
            refreshEquation(mQuiz.getCurrentSolutionPath().getHighlightedCellsIterator());
        }
        else {
            refreshEquation(null);
        }
    }

    public void refreshEquation(Iterator<Integer> cellsIterator)
    {
        StringBuilder sb = new StringBuilder();
        String sum = "";
        int position = 0;

        if (cellsIterator != null) {
            while (cellsIterator.hasNext()) {
                String value = mQuiz.getCellValue(cellsIterator.next());

                // Each value and separator is inserted at the front, so the right side lists
                // values last-first while sum joins them as strings first-last. For example, cells
                // valued "3" then "4" give "34 = 4 + 3".
                if (position++ > 0) {
                    sb.insert(0, " + ");
                }
                sb.insert(0, value);
                sum += value;
            }
            sb.insert(0, " = ").insert(0, sum);
            setText(sb.toString());
        }
        else {
            setText("");
        }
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
    public void successfulCellSelection()
    {
    }

    @Override
    public void failingCellSelection(SolutionPath failingPath)
    {

    }

    @Override
    public void hint(int cell, int objective) {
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
    public void showAllSolutions(List<Integer>[] combination) {

    }

    @Override
    public void showSolutionsStarts(List<Integer>[] allSolutionsPathsArray) {

    }

    @Override
    public void cellSelected() {

    }
}
