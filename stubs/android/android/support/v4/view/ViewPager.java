/*
 * Stand-in for the Android Support Library v4 ViewPager. The platform has no pager, so this is a
 * small working one: it shows the current page of its PagerAdapter (keeping one page on each side),
 * turns pages on a horizontal swipe and on setCurrentItem (at once, without animation), tells its
 * OnPageChangeListeners, and, when the adapter's data changes, makes again the pages that the
 * adapter's getItemPosition gives up.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    /** A swipe longer than this (in dp) turns the page. */
    private static final int MIN_DISTANCE_FOR_PAGE = 25;

    /**
     * Told when the pages scroll and when another page is selected.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /** A page that is made: the adapter's key object and its position. */
    private static class ItemInfo {
        Object object;
        int position;
    }

    private final List<ItemInfo> mItems = new ArrayList<>();
    private final List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<>();
    private final int mTouchSlop;
    private final int mPageDistance;
    private PagerAdapter mAdapter;
    private int mCurItem;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mIsBeingDragged;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPageDistance = (int) (MIN_DISTANCE_FOR_PAGE * getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the pages; the first one is shown.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            destroyItems();
            mAdapter.mViewPager = null;
        }
        mAdapter = adapter;
        mCurItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.mViewPager = this;
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    /**
     * Shows the page at once (the page is not scrolled in). The listeners hear of a new page.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        // smoothScroll is ignored and the page always jumps; the library scrolls it in when it is
        // true.
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        scrollToCurrent();
        if (changed) {
            dispatchOnPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.remove(listener);
    }

    /**
     * Called by the adapter: drops the pages whose position is now POSITION_NONE and makes the
     * missing pages around the current one.
     */
    void dataSetChanged() {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            // Any other position is not applied: the page keeps its old position, where the
            // library moves it, and the current item with it.
            if (mAdapter.getItemPosition(ii.object) == PagerAdapter.POSITION_NONE) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        int count = mAdapter.getCount();
        int item = Math.max(0, Math.min(mCurItem, count - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        scrollToCurrent();
        requestLayout();
        if (changed && count > 0) {
            dispatchOnPageSelected(item);
        }
    }

    private void destroyItems() {
        for (ItemInfo ii : mItems) {
            mAdapter.destroyItem(this, ii.position, ii.object);
        }
        mItems.clear();
    }

    /**
     * Keeps the current page and its neighbours made, and no other.
     */
    private void populate() {
        int first = Math.max(0, mCurItem - 1);
        int last = Math.min(mAdapter.getCount() - 1, mCurItem + 1);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < first || ii.position > last) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int position = first; position <= last; position++) {
            boolean made = false;
            for (ItemInfo ii : mItems) {
                made |= ii.position == position;
            }
            if (!made) {
                ItemInfo ii = new ItemInfo();
                ii.position = position;
                ii.object = mAdapter.instantiateItem(this, position);
                mItems.add(ii);
            }
        }
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    private int getPageWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private void scrollToCurrent() {
        scrollTo(mCurItem * getPageWidth(), 0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Every page fills the pager, whatever its layout asks for.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return generateDefaultLayoutParams();
    }

    /**
     * The pager takes the width it is given. Without an exact height it takes its tallest page's.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        int pageWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int height;
        // The library sizes itself from the spec alone (getDefaultSize) and never wraps to its
        // tallest page as here.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    child.measure(pageWidthSpec, getChildMeasureSpec(heightMeasureSpec, paddingHeight,
                            child.getLayoutParams().height));
                    tallest = Math.max(tallest, child.getMeasuredHeight());
                }
            }
            height = resolveSize(tallest + paddingHeight, heightMeasureSpec);
        }
        setMeasuredDimension(width, height);

        int pageHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height - paddingHeight), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(pageWidthSpec, pageHeightSpec);
            }
        }
    }

    /**
     * Page n lies n page widths to the right; the pager scrolls to the current one.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pageWidth = getPageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            if (ii != null && child.getVisibility() != GONE) {
                int left = getPaddingLeft() + ii.position * pageWidth;
                child.layout(left, getPaddingTop(),
                        left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
        if (!mIsBeingDragged) {
            scrollToCurrent();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfSwiped(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    /**
     * The pages follow a horizontal drag; on release a swipe longer than MIN_DISTANCE_FOR_PAGE
     * turns to the next or previous page, a shorter one goes back to the current page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfSwiped(ev);
                }
                if (mIsBeingDragged) {
                    int pageWidth = getPageWidth();
                    int maxX = (mAdapter.getCount() - 1) * pageWidth;
                    int x = (int) Math.max(0, Math.min(maxX, getScrollX() + mLastX - ev.getX()));
                    mLastX = ev.getX();
                    scrollTo(x, 0);
                    if (pageWidth > 0) {
                        dispatchOnPageScrolled(x / pageWidth, (x % pageWidth) / (float) pageWidth, x % pageWidth);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    float distance = ev.getX() - mDownX;
                    int item = mCurItem;
                    // Any swipe past mPageDistance turns the page here; the library also weighs
                    // fling speed and whether the drag passed half a page.
                    if (distance < -mPageDistance) {
                        item++;
                    } else if (distance > mPageDistance) {
                        item--;
                    }
                    endDrag(item);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    endDrag(mCurItem);
                }
                break;
        }
        return true;
    }

    private void startDragIfSwiped(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mIsBeingDragged = true;
            mLastX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            dispatchOnPageScrollStateChanged(SCROLL_STATE_DRAGGING);
        }
    }

    private void endDrag(int item) {
        mIsBeingDragged = false;
        setCurrentItem(item, false);
        // No settling state: dragging goes straight to idle, where the library reports
        // SCROLL_STATE_SETTLING while it scrolls to the page.
        dispatchOnPageScrollStateChanged(SCROLL_STATE_IDLE);
    }

    private void dispatchOnPageScrolled(int position, float offset, int offsetPixels) {
        for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    private void dispatchOnPageSelected(int position) {
        for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
            listener.onPageSelected(position);
        }
    }

    private void dispatchOnPageScrollStateChanged(int state) {
        for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
