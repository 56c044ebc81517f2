/*
 * Holds one view and, on cleanUp, drops its click, touch and key listeners so they no longer point
 * at it; subclasses extend cleanUp to free more resources.
 */
package net.talveren.estante.android.satellite.util.ViewResourceCleaner;

import android.view.View;

public class ViewRecourceCleaner {
    protected View mView;

    public ViewRecourceCleaner(View view) {
        mView = view;
    }

    public void cleanUp() {
        if (mView != null) {
			mView.setOnClickListener(null);
            mView.setOnTouchListener(null);
			mView.setOnKeyListener(null);
        }
    }
}
