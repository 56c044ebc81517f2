/*
 * Stand-in for the Android Support Library v7 RecyclerView. The platform has no such view, so this
 * is a small working list: it makes and binds a holder for every item of its adapter (reusing the
 * holders of the same view type when the data changes), and lays them out top to bottom as its
 * LayoutManager says: one column (LinearLayoutManager) or spanCount columns, each item going to the
 * shortest one (StaggeredGridLayoutManager). From its own onMeasure it calls the layout manager's
 * onMeasure hook, whose default measures the list around its items. It scrolls by dragging.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    private static final int NO_POSITION = -1;

    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final Recycler mRecycler = new Recycler();
    private final State mState = new State();
    private final int mTouchSlop;
    private Adapter mAdapter;
    private LayoutManager mLayout;
    private boolean mDataChanged;
    private boolean mFilling;
    /** Where each child goes, by child index, as worked out by the last measure. */
    private int[] mChildLeft = new int[0];
    private int[] mChildTop = new int[0];
    /** The size of all items with the padding. */
    private int mContentWidth;
    private int mContentHeight;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mIsBeingDragged;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /**
     * Sets the items; the holders of the old adapter are dropped.
     */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerViews.remove(this);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        removeAllViews();
        mHolders.clear();
        scrollTo(0, 0);
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerViews.add(this);
            adapter.onAttachedToRecyclerView(this);
        }
        onDataSetChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * The adapter position of the item view, or -1 when it is not an item of this list or the data
     * changed since the last layout.
     */
    public int getChildAdapterPosition(View child) {
        if (!mDataChanged) {
            for (int i = 0; i < mHolders.size(); i++) {
                if (mHolders.get(i).itemView == child) {
                    return i;
                }
            }
        }
        return NO_POSITION;
    }

    void onDataSetChanged() {
        mDataChanged = true;
        requestLayout();
    }

    /**
     * Holders are made and added while measuring; their own layout requests are not passed on.
     */
    @Override
    public void requestLayout() {
        if (!mFilling) {
            super.requestLayout();
        }
    }

    /**
     * Makes (or reuses by view type) and binds a holder for every item, as the children in order.
     */
    @SuppressWarnings("unchecked")
    private void fill() {
        if (!mDataChanged || mAdapter == null) {
            return;
        }
        mDataChanged = false;
        mFilling = true;
        try {
            SparseArray<List<ViewHolder>> pool = new SparseArray<>();
            for (ViewHolder holder : mHolders) {
                List<ViewHolder> holders = pool.get(holder.mItemViewType);
                if (holders == null) {
                    holders = new ArrayList<>();
                    pool.put(holder.mItemViewType, holders);
                }
                holders.add(holder);
            }
            mHolders.clear();
            removeAllViewsInLayout();

            int count = mAdapter.getItemCount();
            for (int position = 0; position < count; position++) {
                int viewType = mAdapter.getItemViewType(position);
                List<ViewHolder> holders = pool.get(viewType);
                ViewHolder holder;
                if (holders != null && !holders.isEmpty()) {
                    holder = holders.remove(0);
                } else {
                    holder = mAdapter.onCreateViewHolder(this, viewType);
                    holder.mItemViewType = viewType;
                }
                mAdapter.onBindViewHolder(holder, position);
                mHolders.add(holder);

                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (!checkLayoutParams(lp)) {
                    lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
                }
                addViewInLayout(holder.itemView, -1, lp, true);
            }
        } finally {
            mFilling = false;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Adapters read the list's measured size while they make holders.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
        if (mLayout == null) {
            mContentWidth = getPaddingLeft() + getPaddingRight();
            mContentHeight = getPaddingTop() + getPaddingBottom();
            defaultOnMeasure(widthSpec, heightSpec);
            return;
        }
        mLayout.mWidth = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthSpec);
        fill();
        measureItems(widthSpec, heightSpec);
        mLayout.onMeasure(mRecycler, mState, widthSpec, heightSpec);
    }

    /**
     * Takes the size around the items, within what the specs allow.
     */
    void defaultOnMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(
                resolveSize(Math.max(mContentWidth, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(mContentHeight, getSuggestedMinimumHeight()), heightSpec));
    }

    /**
     * Measures every item and places it in the column that ends first. A column is the list's
     * width over the span count; an item takes its own height.
     */
    private void measureItems(int widthSpec, int heightSpec) {
        int spans = mLayout.mSpanCount;
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        int columnWidth = Math.max(0, MeasureSpec.getSize(widthSpec) - paddingWidth) / spans;
        int columnMode = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY;

        int count = getChildCount();
        int[] columnEnds = new int[spans];
        int itemsWidth = 0;
        mChildLeft = new int[count];
        mChildTop = new int[count];
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int marginWidth = lp.leftMargin + lp.rightMargin;
            int marginHeight = lp.topMargin + lp.bottomMargin;
            int childWidthSpec = spans == 1
                    ? getChildMeasureSpec(widthSpec, paddingWidth + marginWidth, lp.width)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(columnWidth, columnMode), marginWidth, lp.width);
            child.measure(childWidthSpec, getHeightSpec(heightSpec, paddingHeight + marginHeight, lp.height));

            int column = 0;
            for (int s = 1; s < spans; s++) {
                if (columnEnds[s] < columnEnds[column]) {
                    column = s;
                }
            }
            mChildLeft[i] = getPaddingLeft() + column * columnWidth + lp.leftMargin;
            mChildTop[i] = getPaddingTop() + columnEnds[column] + lp.topMargin;
            columnEnds[column] += child.getMeasuredHeight() + marginHeight;
            itemsWidth = Math.max(itemsWidth, column * columnWidth + child.getMeasuredWidth() + marginWidth);
        }

        int itemsHeight = 0;
        for (int end : columnEnds) {
            itemsHeight = Math.max(itemsHeight, end);
        }
        mContentWidth = itemsWidth + paddingWidth;
        mContentHeight = itemsHeight + paddingHeight;
    }

    /**
     * An item takes its own height; a match_parent item takes the list's height.
     */
    private static int getHeightSpec(int parentSpec, int padding, int childDimension) {
        if (childDimension >= 0) {
            return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        }
        int mode = MeasureSpec.getMode(parentSpec);
        if (childDimension == LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentSpec) - padding), mode);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout != null) {
            mLayout.mWidth = getWidth();
        }
        int count = Math.min(getChildCount(), mChildLeft.length);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(mChildLeft[i], mChildTop[i],
                        mChildLeft[i] + child.getMeasuredWidth(), mChildTop[i] + child.getMeasuredHeight());
            }
        }
        scrollWithin(0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Plain MarginLayoutParams here, where the support library uses its own
        // RecyclerView.LayoutParams.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams lp) {
        return lp instanceof MarginLayoutParams
                ? new MarginLayoutParams((MarginLayoutParams) lp) : new MarginLayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams lp) {
        return lp instanceof MarginLayoutParams;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mContentHeight;
    }

    private boolean canScrollItems() {
        return mLayout != null && mContentHeight > getHeight();
    }

    /**
     * Scrolls down by the distance, kept between the first and the last item.
     */
    private void scrollWithin(float dy) {
        // This moves the view itself with scrollTo, which the support library's RecyclerView
        // ignores; it moves its children instead.
        scrollTo(0, (int) Math.max(0, Math.min(getScrollY() + dy, mContentHeight - getHeight())));
    }

    private void startDragIfMoved(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (canScrollItems() && dy > mTouchSlop && dy > dx) {
            mIsBeingDragged = true;
            mLastY = ev.getY();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfMoved(ev);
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
     * The items follow a drag up or down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScrollItems()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfMoved(ev);
                }
                if (mIsBeingDragged) {
                    scrollWithin(mLastY - ev.getY());
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release here ends the scroll with no fling, unlike the support library, which
                // keeps scrolling at the release speed.
                mIsBeingDragged = false;
                break;
        }
        return true;
    }

    /**
     * Makes and binds the holders of the items.
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mRecyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /**
         * The view type of the item; holders are reused only for items of their own type.
         */
        public int getItemViewType(int position) {
            return 0;
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        /**
         * The lists showing this adapter bind every item again at their next layout.
         */
        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : mRecyclerViews) {
                recyclerView.onDataSetChanged();
            }
        }
    }

    /**
     * The views of one item.
     */
    public abstract static class ViewHolder {
        public final View itemView;
        int mItemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Says how the list lays out its items; the list does the work from its fields.
     */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
        int mSpanCount = 1;
        int mWidth;

        /**
         * Called from the list's onMeasure after its items are measured; sets its measured size.
         * By default the list takes the size around its items.
         */
        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            mRecyclerView.defaultOnMeasure(widthSpec, heightSpec);
        }

        public int getItemCount() {
            Adapter adapter = mRecyclerView.getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView.getChildAt(index);
        }

        /**
         * The list's width: while measuring, the width it is offered.
         */
        public int getWidth() {
            return mWidth;
        }

        public int getPaddingLeft() {
            return mRecyclerView.getPaddingLeft();
        }

        public int getPaddingTop() {
            return mRecyclerView.getPaddingTop();
        }

        public int getPaddingRight() {
            return mRecyclerView.getPaddingRight();
        }

        public int getPaddingBottom() {
            return mRecyclerView.getPaddingBottom();
        }
    }

    /**
     * Handed to LayoutManager.onMeasure; this list keeps its holders itself.
     */
    public static final class Recycler {
    }

    /**
     * Handed to LayoutManager.onMeasure.
     */
    public static class State {
    }
}
