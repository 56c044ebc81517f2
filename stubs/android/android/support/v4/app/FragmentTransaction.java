/*
 * Stand-in for the Android Support Library v4 FragmentTransaction. It hands the work to a platform
 * android.app.FragmentTransaction, adding the Fragment.Host each v4 fragment rides in.
 */
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction mTransaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        mTransaction = transaction;
    }

    /**
     * Adds a fragment that has no view in the activity's layout.
     */
    public FragmentTransaction add(Fragment fragment, String tag) {
        mTransaction.add(fragment.host(), tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        mTransaction.replace(containerViewId, fragment.host(), tag);
        return this;
    }

    public int commit() {
        return mTransaction.commit();
    }
}
