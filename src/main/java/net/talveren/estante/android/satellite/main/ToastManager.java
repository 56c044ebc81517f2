package net.talveren.estante.android.satellite.main;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Shows one short toast at a time and tells whether it is still on screen (used for "press back
 * again to exit").
 */
public class ToastManager {

    /** Toast.LENGTH_SHORT lasts about two seconds */
    protected static final long SHORT_DURATION_MS = 2000;

    protected Toast mToast;
    protected long mShownAt;

    public ToastManager() {
    }

    /**
     * @return true while the last toast is on screen
     */
    public boolean isShowing() {
        // uptimeMillis stops in deep sleep; after 2000 ms the toast counts as gone even though
        // mToast is still set.
        return mToast != null && (SystemClock.uptimeMillis() - mShownAt) < SHORT_DURATION_MS;
    }

    /**
     * Shows message as a short toast, replacing the previous one.
     */
    public void showToast(Context context, String message) {
        // Cancelling first keeps at most one toast on screen and restarts the two-second window.
        discard();
        mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        mToast.show();
        mShownAt = SystemClock.uptimeMillis();
    }

    /**
     * Hides the toast at once.
     */
    public void discard() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
