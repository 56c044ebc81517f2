/*
 * Stand-in for the OK dialog of the EPUB viewer library, written from this app's calls: a working
 * AlertDialog with one button, in a v4 DialogFragment. Pressing the button calls the host
 * activity's OkListener.onDialogOkClick(dlgId, args) when the activity implements it.
 */
package jp.bpsinc.android.chogazo.viewer.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class SimpleOkDialog extends DialogFragment {
    private static final String TAG = "SimpleOkDialog";
    static final String KEY_DLG_ID = "dlgId";
    static final String KEY_TITLE = "title";
    static final String KEY_MESSAGE = "message";
    static final String KEY_POSITIVE = "positive";
    static final String KEY_ARGS = "args";

    /**
     * Shows an OK dialog.
     *
     * @param dlgId    the dialog id handed back to the listener
     * @param fm       the host activity's fragment manager
     * @param title    the title
     * @param message  the message
     * @param positive the button label
     * @param args     handed back to the listener
     */
    public static void show(int dlgId, FragmentManager fm, String title, String message,
                            String positive, Bundle args) {
        show(new SimpleOkDialog(), fm, TAG + dlgId, createArguments(dlgId, title, message, positive, args));
    }

    static Bundle createArguments(int dlgId, String title, String message, String positive, Bundle args) {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_DLG_ID, dlgId);
        arguments.putString(KEY_TITLE, title);
        arguments.putString(KEY_MESSAGE, message);
        arguments.putString(KEY_POSITIVE, positive);
        arguments.putBundle(KEY_ARGS, args);
        return arguments;
    }

    static void show(DialogFragment dialog, FragmentManager fm, String tag, Bundle arguments) {
        dialog.setArguments(arguments);
        // Only the buttons close the dialog, so the host always hears of it.
        dialog.setCancelable(false);
        dialog.show(fm, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(arguments.getString(KEY_TITLE))
                .setMessage(arguments.getString(KEY_MESSAGE))
                .setPositiveButton(arguments.getString(KEY_POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof OkListener) {
                            ((OkListener) activity).onDialogOkClick(
                                    arguments.getInt(KEY_DLG_ID), arguments.getBundle(KEY_ARGS));
                        }
                    }
                })
                .create();
    }

    /**
     * Implemented by a host activity that wants to hear of the OK button.
     */
    public interface OkListener {
        void onDialogOkClick(int dialogId, Bundle args);
    }
}
