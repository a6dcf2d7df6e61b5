// Stand-in for the "salvage" RecyclingPagerAdapter library (not served): a working replacement
// written from the app's calls. A PagerAdapter whose subclasses give getView(position,
// convertView, container) and getCount(); a page's view is kept when the page is destroyed and
// handed back as convertView for the next page created.
package cn.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> mScrapViews = new ArrayList<View>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = mScrapViews.isEmpty() ? null : mScrapViews.remove(mScrapViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mScrapViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
