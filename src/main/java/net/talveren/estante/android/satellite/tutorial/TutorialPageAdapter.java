/*
 * Supplies ViewPager pages as plain ImageViews, one per resource id in the list given at
 * construction. Each page view is added to the container when instantiated and removed when
 * destroyed. The view is also returned as its own key object.
 */
package net.talveren.estante.android.satellite.tutorial;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One image page per tutorial resource id; an id of 0 gives an empty page.
 */
public class TutorialPageAdapter extends PagerAdapter {

    protected List<Integer> mResourceIds = new ArrayList<>();

    public TutorialPageAdapter(FragmentManager fragmentManager, List<Integer> resourceIds) {
        // The ids are copied into the adapter's own list, so later changes to the caller's list do
        // not change the page count.
        mResourceIds.addAll(resourceIds);
    }

    @Override
    public int getCount() {
        return mResourceIds.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        // FIT_CENTER scales the whole image to fit the page while keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int resId = mResourceIds.get(position);
        if (resId != 0) {
            imageView.setImageResource(resId);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so a page matches only its own
        // view.
        return view == object;
    }
}
