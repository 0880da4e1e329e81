/*
 * Supplies a pager with five full-size help images, one per page. Each time a page is instantiated
 * it builds a new ImageView, and each time a page is destroyed it removes that view. The view
 * itself is the page key, so instantiateItem and destroyItem must keep working on that same
 * object.
 */
package com.selvoza.bayaan.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvoza.bayaan.R;

public class HelpPagerAdapter extends PagerAdapter {


    @Override
    public int getCount() {
        // This count must match the cases in instantiateItem. Raising it without adding a case
        // leaves each extra page as an ImageView with no image.
        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // This holds because instantiateItem returns the very ImageView it adds to the container,
        // so the key and the page view are one instance.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());

        switch (position) {
            case 0:
                imageView.setImageResource(R.drawable.help1);
                break;
            case 1:
                imageView.setImageResource(R.drawable.help2);
                break;
            case 2:
                imageView.setImageResource(R.drawable.help3);
                break;
            case 3:
                imageView.setImageResource(R.drawable.help4);
                break;
            case 4:
                imageView.setImageResource(R.drawable.help5);
                break;
            default:
                break;
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        // Padding is in pixels: 10 on each side, and none above or below.
        imageView.setPadding(10, 0, 10, 0);

        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
