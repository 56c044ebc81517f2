/*
 * Stand-in for the Android Support Library v4 FragmentManager. It hands the work to the platform's
 * android.app.FragmentManager, where each v4 fragment rides in its Fragment.Host.
 */
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager mFragmentManager;

    FragmentManager(android.app.FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * The added v4 fragment with this tag, or null.
     */
    public Fragment findFragmentByTag(String tag) {
        return Fragment.from(mFragmentManager.findFragmentByTag(tag));
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mFragmentManager.beginTransaction());
    }
}
