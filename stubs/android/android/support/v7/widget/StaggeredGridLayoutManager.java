/*
 * Stand-in for the Android Support Library v7 StaggeredGridLayoutManager: tells this project's own
 * small RecyclerView (the platform has none) to lay its items out in spanCount columns, each item
 * going to the one that ends first. The list does the measuring and placing, top to bottom only,
 * as every list of the app is vertical.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    private static final String NS_APP = "http://schemas.android.com/apk/res-auto";

    /**
     * The orientation is not followed: the list lays out top to bottom.
     */
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        // Accepts any orientation; the library throws on an invalid one.
        mSpanCount = spanCount;
    }

    /**
     * Takes spanCount from the attributes (1 when absent).
     */
    public StaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(attrs == null ? 1 : attrs.getAttributeIntValue(NS_APP, "spanCount", 1), VERTICAL);
    }

    public int getSpanCount() {
        return mSpanCount;
    }
}
