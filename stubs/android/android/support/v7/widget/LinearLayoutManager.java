/*
 * Stand-in for the Android Support Library v7 LinearLayoutManager: tells this project's own small
 * RecyclerView (the platform has none) to lay its items out in one column. The list does the
 * measuring and placing, top to bottom only, as every list of the app is vertical.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    /**
     * The orientation and reverseLayout are not followed: the list lays out top to bottom.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
