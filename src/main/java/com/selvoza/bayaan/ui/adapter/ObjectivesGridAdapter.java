/*
 * Fills a grid of objective cells from a Quiz, one cell for each searched entry. Each cell shows
 * that entry's synonym in an ObjectiveTextView whose height is a fraction of the grid's height. A
 * recycled cell view is reused, and each bind only resets its height and its text.
 */
package com.selvoza.bayaan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.ui.view.ObjectiveTextView;

public class ObjectivesGridAdapter extends BaseAdapter {

    private Context mContext;
    private Quiz mQuiz;
    private LayoutInflater mInflater;

    public ObjectivesGridAdapter(Context context, Quiz quiz) {
        mQuiz = quiz;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mQuiz.getNbSearched();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the length of the searched value, so entries of equal length share an id. Ids
        // from this adapter are therefore not unique.
        return mQuiz.getSearchedValue(i).length();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.view_objective, null);
        }

        FrameLayout gridItem = (FrameLayout) view.findViewById(R.id.play_grid_objective);
        ObjectiveTextView objectiveTextView = (ObjectiveTextView) gridItem.getChildAt(0);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) objectiveTextView.getLayoutParams();
        // Two cells of this height fit in the grid's height with a little room left. For example,
        // a grid 420 pixels tall gives cells 200 pixels tall. If the grid has not been laid out
        // yet, its height is 0, and so is the cell's.
        params.height = (int)(viewGroup.getHeight() / 2.1f);
        objectiveTextView.setLayoutParams(params);

        objectiveTextView.setText(mQuiz.getSearchedSynonym(i));

        return view;
    }
}
