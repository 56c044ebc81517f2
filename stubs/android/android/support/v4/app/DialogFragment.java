/*
 * Stand-in for the Android Support Library v4 DialogFragment. It hands the work to the platform's
 * android.app.DialogFragment: the fragment rides in its Fragment.Host, which shows the dialog that
 * onCreateDialog makes.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {

    public DialogFragment() {
    }

    /**
     * Makes the dialog to show; by default a plain one.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No theme, unlike the library, which passes getTheme().
        return new Dialog(getActivity());
    }

    /**
     * Adds this fragment to the manager under the tag and shows its dialog.
     */
    public void show(FragmentManager manager, String tag) {
        host().show(manager.mFragmentManager, tag);
    }

    public void dismiss() {
        host().dismiss();
    }

    public void setCancelable(boolean cancelable) {
        host().setCancelable(cancelable);
    }

    public Dialog getDialog() {
        return mHost == null ? null : mHost.getDialog();
    }
}
