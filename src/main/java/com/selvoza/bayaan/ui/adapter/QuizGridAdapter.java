/*
 * Fills the letter grid of a quiz with one CellTextView for each quiz cell, holding that cell's
 * value from the Quiz. Each bind hides the text view, so it only appears once other code makes it
 * visible. A recycled view is reused instead of being inflated again.
 */
package com.selvoza.bayaan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.ui.view.CellTextView;

public class QuizGridAdapter extends BaseAdapter {

    /**
     * Child index 0 of a cell layout is the CellTextView, which matches the index getView reads.
     */
    public static final int CELL_VIEW_LAYER = 0;
    public static final int GIFT_VIEW_LAYER = 1;

    private Context mContext;
    private Quiz mQuiz;

    private LayoutInflater mInflater;

    public QuizGridAdapter(Context context, Quiz quiz) {
        mQuiz = quiz;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mQuiz.getNbCells();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the length of the cell's value, so cells whose values have the same length
        // share an id.
        return mQuiz.getCellValue(i).length();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.view_cell, null);
        }

        RelativeLayout gridItem = (RelativeLayout) view.findViewById(R.id.play_grid_cell);
        CellTextView cellTextView = (CellTextView) gridItem.getChildAt(0);

        // Hiding the view on every bind also resets a recycled view that was made visible for an
        // earlier cell.
        cellTextView.setVisibility(View.INVISIBLE);

        cellTextView.setText(mQuiz.getCellValue(i));

        return view;
    }
}
