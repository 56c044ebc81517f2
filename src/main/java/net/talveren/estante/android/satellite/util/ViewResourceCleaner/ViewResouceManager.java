/*
 * Registers cleaners under an int id so a view can be looked up by id and all of them released in
 * one call. cleanUp runs each cleaner's own cleanUp, then empties the map, after which getView
 * returns null for every id.
 */
package net.talveren.estante.android.satellite.util.ViewResourceCleaner;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ViewResouceManager {
    protected HashMap<Integer, ViewRecourceCleaner> mTargets;
    protected Context mContext;

    public ViewResouceManager(Context context) {
        mContext = context;
        mTargets = new HashMap<Integer, ViewRecourceCleaner>();
    }

    public void add(int id, ViewRecourceCleaner view){
        mTargets.put(id, view);
    }

    /**
     * Returns null both for an unknown id and for a cleaner whose view is null.
     */
    public View getView(int id){
        View ret = null;
        ViewRecourceCleaner target = mTargets.get(id);
        if(target != null){
            ret = target.mView;
        }
        return ret;
    }

    public void cleanUp() {
        for(Map.Entry<Integer, ViewRecourceCleaner> entry : mTargets.entrySet()) {
            ViewRecourceCleaner target = entry.getValue();
            target.cleanUp();
            // Replacing the value of a key already in the map is not a structural change to a
            // HashMap, so the loop keeps iterating without a ConcurrentModificationException.
            mTargets.put(entry.getKey(), null);
        }
        mTargets.clear();
    }
}
