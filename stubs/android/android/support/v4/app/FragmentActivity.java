/*
 * Stand-in for the Android Support Library v4 FragmentActivity. It hands the work to the platform's
 * android.app.Activity and its fragment manager.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager mFragmentManager;

    /**
     * The manager of the v4 fragments of this activity.
     */
    public FragmentManager getSupportFragmentManager() {
        if (mFragmentManager == null) {
            mFragmentManager = new FragmentManager(getFragmentManager());
        }
        return mFragmentManager;
    }
}
