package net.talveren.estante.android.satellite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that, with a fixed height, is as tall as all its rows (no scrolling inside).
 */
public class AdjustableListView extends ListView {

    private boolean mFixedHeight = false;

    public AdjustableListView(Context context) {
        super(context);
    }

    public AdjustableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param fixedHeight trueなら全行が入る高さに固定します
     */
    public void setFixedHeight(boolean fixedHeight) {
        mFixedHeight = fixedHeight;
        // Remeasures so that the new height mode takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec; a larger value would
        // run into the mode bits.
        if (mFixedHeight) {
            // With AT_MOST, ListView measures every row and sums their heights.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
