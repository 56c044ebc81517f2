/*
 * Stand-in for the Android Support Library v7 LinearLayoutManager: tells this project's own small
 * RecyclerView (the platform has none) to lay its items out in one column, or one row when
 * HORIZONTAL. The list does the measuring and placing.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * @param reverseLayout true to lay out the last item first
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }
}
