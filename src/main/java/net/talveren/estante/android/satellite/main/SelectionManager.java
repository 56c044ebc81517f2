package net.talveren.estante.android.satellite.main;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one of the added views selected (View.setSelected), like the tabs of the footer. Views are
 * indexed in the order they are added.
 */
public class SelectionManager {

    protected List<View> mViews = new ArrayList<>();
    /** -1 while nothing is selected */
    protected int mSelectedIndex = -1;

    public SelectionManager() {
    }

    /**
     * Adds a view at the next index.
     */
    public void addView(View view) {
        mViews.add(view);
    }

    /**
     * Selects the given view; a view that was never added clears the selection.
     */
    public void setSelected(View view) {
        setSelected(mViews.indexOf(view));
    }

    /**
     * Selects the view at index and deselects the others; an index out of range clears the selection.
     */
    public void setSelected(int index) {
        // An index out of range, including the -1 from indexOf or setSelectedById, is stored as
        // -1, so the loop below deselects every view.
        mSelectedIndex = (index >= 0 && index < mViews.size()) ? index : -1;
        for (int i = 0; i < mViews.size(); i++) {
            // Every added view is set on each call, so a selection made on a view directly is
            // overwritten here.
            mViews.get(i).setSelected(i == mSelectedIndex);
        }
    }

    /**
     * Selects the added view whose id is viewId.
     */
    public void setSelectedById(int viewId) {
        // Stays -1 when no added view has viewId, which clears the selection; when ids repeat the
        // first added view wins.
        int index = -1;
        for (int i = 0; i < mViews.size(); i++) {
            if (mViews.get(i).getId() == viewId) {
                index = i;
                break;
            }
        }
        setSelected(index);
    }

    /**
     * @return the selected index, -1 when nothing is selected
     */
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * @return the selected view, null when nothing is selected
     */
    public View getSelectedView() {
        // mSelectedIndex is -1 or within range when set, and views are only ever added, so the get
        // cannot go out of range.
        return (mSelectedIndex == -1) ? null : mViews.get(mSelectedIndex);
    }
}
