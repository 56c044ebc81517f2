package net.talveren.estante.android.satellite.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView whose layout manager may set its measured size
 * (see AdjustableLinearLayoutManager, AdjustableStaggeredGridLayoutManager).
 */
public class AdjustableRecyclerView extends RecyclerView {

    public AdjustableRecyclerView(Context context) {
        super(context);
    }

    public AdjustableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 計測サイズを設定します。
     *
     * @param width 幅
     * @param height 高さ
     */
    public void callSetMeasuredDimension(int width, int height) {
        // setMeasuredDimension is protected. This public call lets a layout manager set the size
        // during its measure pass.
        setMeasuredDimension(width, height);
    }
}
