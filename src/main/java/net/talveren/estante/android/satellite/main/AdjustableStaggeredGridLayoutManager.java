/*
 * Lets a RecyclerView wrap a staggered grid to exactly its content. When an AdjustableRecyclerView
 * is attached and a first child exists, onMeasure sizes every row and column like that child. It
 * multiplies the child's size by the number of rows and spans, adds padding, and reports the
 * result through callSetMeasuredDimension. In every other case it uses the normal
 * StaggeredGridLayoutManager measurement.
 */
package net.talveren.estante.android.satellite.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import net.talveren.estante.android.satellite.view.AdjustableRecyclerView;

public class AdjustableStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    protected AdjustableRecyclerView mAdjustableRecyclerView = null;

    public AdjustableStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public AdjustableStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(final RecyclerView.Recycler recycler, final RecyclerView.State state, int widthSpec, int heightSpec) {
        if( mAdjustableRecyclerView != null ) {
            // ItemCountが0より大きい場合だけ
            final int itemCount = getItemCount();
            if( itemCount > 0 ) {
                // 取得できるListItemを取得
                final View view = getChildAt(0);
                if( view != null ) {
                    final int spanCount = getSpanCount();
                    final int lines = getItemLines(itemCount, spanCount);

                    // For example, a 100x60 child with 7 items, 3 spans and 10 padding on each
                    // side gives a height of 60*3+20=200 and a width of 100*3+20=320.
                    int height = view.getMeasuredHeight() * lines;
                    height += getPaddingTop();
                    height += getPaddingBottom();

                    int width = view.getMeasuredWidth() * spanCount;
                    width += getPaddingLeft();
                    width += getPaddingRight();

                    mAdjustableRecyclerView.callSetMeasuredDimension(width, height);
                    return;
                }
            }
        }

        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    /**
     * Rounds up so a partly filled last row counts. With 3 spans, 7 items give 2+1=3 rows and 6
     * items give 2 rows.
     */
    protected int getItemLines(int itemCount, int spanCount) {
        return (itemCount / spanCount) + ((itemCount % spanCount == 0) ? 0 : 1);
    }

    /**
     * Uses the adapter's current item count and span count, so the result changes as items are
     * added.
     */
    public int getItemLines() {
        return getItemLines(getItemCount(), getSpanCount());
    }

    public void setAdjustableRecyclerView(final AdjustableRecyclerView adjustableRecyclerView) {
        mAdjustableRecyclerView = adjustableRecyclerView;
    }
}
