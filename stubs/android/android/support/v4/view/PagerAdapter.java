/*
 * Stand-in for the Android Support Library v4 PagerAdapter: the pages of a ViewPager (this
 * project's own small pager, as the platform has none).
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    ViewPager mViewPager;

    public abstract int getCount();

    /**
     * Makes the page at the position, adds its view to the container and returns its key object.
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /**
     * Removes the page of the key object from the container.
     */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /**
     * True when the view is the page of the key object.
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Where the page of the key object is now when the data has changed: POSITION_UNCHANGED keeps
     * the page as it is, POSITION_NONE makes it again.
     */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /**
     * Tells the pager that the data changed, so that it makes again the pages the adapter asks for.
     */
    public void notifyDataSetChanged() {
        // Only the pager hears; the library also tells registered DataSetObservers.
        if (mViewPager != null) {
            mViewPager.dataSetChanged();
        }
    }
}
