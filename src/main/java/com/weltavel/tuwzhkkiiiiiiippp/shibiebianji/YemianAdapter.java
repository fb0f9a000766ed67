/*
 * Backs a ViewPager with a list of ready-made views: each page is the stored View itself, added to
 * the pager on instantiate and removed on destroy, and setData swaps the list and makes the pager
 * rebuild every page.
 */
package com.weltavel.tuwzhkkiiiiiiippp.shibiebianji;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class YemianAdapter extends PagerAdapter {

    private List<View> viewList = new ArrayList<View>();

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity works because instantiateItem returns the page view itself as its key.
        return view == o;
    }
    @Override
    public int getCount() {
        return viewList.size();
    }
    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View view = viewList.get(i);
        viewGroup.addView(view);
        return view;
    }
    @Override
    public void destroyItem(ViewGroup vp, int position, Object obj) {
        View view = (View) obj;
        vp.removeView(view);
    }

    public void setData(List<View> list) {
        viewList.clear();
        if (list != null && !list.isEmpty()) {
            viewList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    public List<View> getData() {
        if ( viewList == null ) {
            viewList = new ArrayList<View>();
        }
        return viewList;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged recreate every page, so views passed to setData
        // replace the old ones on screen.
        return POSITION_NONE ;
    }

}
