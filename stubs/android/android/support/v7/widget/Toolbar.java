/*
 * Stand-in for the Android Support Library v7 Toolbar. It hands the work to the platform's
 * android.widget.Toolbar.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends the platform Toolbar, unlike the library's, which extends ViewGroup.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
