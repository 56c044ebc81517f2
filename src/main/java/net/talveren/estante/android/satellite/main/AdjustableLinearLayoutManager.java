/*
 * Lets a RecyclerView size itself to a single row. When an AdjustableRecyclerView has been
 * attached and the first child exists, onMeasure sets the height to that child's measured height
 * plus its margins and the manager's padding. It keeps the manager's current width and reports
 * both through callSetMeasuredDimension. Otherwise measuring falls through to LinearLayoutManager.
 */
package net.talveren.estante.android.satellite.main;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import net.talveren.estante.android.satellite.view.AdjustableRecyclerView;

public class AdjustableLinearLayoutManager extends LinearLayoutManager {
    protected AdjustableRecyclerView mAdjustableRecyclerView = null;

    public AdjustableLinearLayoutManager(final Context context) {
        super(context);
    }

    public AdjustableLinearLayoutManager(final Context context, final int orientation, final boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(final RecyclerView.Recycler recycler, final RecyclerView.State state, int widthSpec, int heightSpec) {
        // setAdjustableRecyclerView must have been called first; without it this override behaves
        // like the base class.
        if( mAdjustableRecyclerView != null ) {
            // ItemCountが0より大きい場合だけ
            final int itemCount = getItemCount();
            if( itemCount > 0 ) {
                // 取得できるListItemを取得
                final View view = getChildAt(0);
                if( view != null ) {
                    // Only the first child is measured. For example, a height of 80 with margins
                    // 4+4 and padding 8+8 gives 104.
                    int height = view.getMeasuredHeight();

                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    height += marginLayoutParams.topMargin;
                    height += marginLayoutParams.bottomMargin;
                    height += getPaddingTop();
                    height += getPaddingBottom();

                    final int width = getWidth();
                    mAdjustableRecyclerView.callSetMeasuredDimension(width, height);
                    // Returning here skips super.onMeasure, so the dimension set above is the one
                    // that stands.
                    return;
                }
            }
        }

        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    public void setAdjustableRecyclerView(final AdjustableRecyclerView adjustableRecyclerView) {
        mAdjustableRecyclerView = adjustableRecyclerView;
    }
}
