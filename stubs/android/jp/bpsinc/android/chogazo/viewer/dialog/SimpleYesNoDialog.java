/*
 * Stand-in for the yes/no dialog of the EPUB viewer library, written from this app's calls: a
 * working AlertDialog with two buttons, in a v4 DialogFragment. Pressing a button calls the host
 * activity's YesNoListener.onDialogPositiveClick / onDialogNegativeClick(dlgId, args).
 */
package jp.bpsinc.android.chogazo.viewer.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class SimpleYesNoDialog extends DialogFragment {
    private static final String TAG = "SimpleYesNoDialog";
    private static final String KEY_NEGATIVE = "negative";

    /**
     * Shows a yes/no dialog.
     *
     * @param dlgId    the dialog id handed back to the listener
     * @param fm       the host activity's fragment manager
     * @param title    the title
     * @param message  the message
     * @param positive the positive button's label
     * @param negative the negative button's label
     * @param args     handed back to the listener
     * @param listener the host activity; the dialog finds it again through its activity when a
     *                 button is pressed, so that it survives the activity being recreated
     */
    public static void show(int dlgId, FragmentManager fm, String title, String message,
                            String positive, String negative, Bundle args, YesNoListener listener) {
        Bundle arguments = SimpleOkDialog.createArguments(dlgId, title, message, positive, args);
        arguments.putString(KEY_NEGATIVE, negative);
        SimpleOkDialog.show(new SimpleYesNoDialog(), fm, TAG + dlgId, arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FragmentActivity activity = getActivity();
                if (!(activity instanceof YesNoListener)) {
                    return;
                }
                int dlgId = arguments.getInt(SimpleOkDialog.KEY_DLG_ID);
                Bundle args = arguments.getBundle(SimpleOkDialog.KEY_ARGS);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    ((YesNoListener) activity).onDialogPositiveClick(dlgId, args);
                } else {
                    ((YesNoListener) activity).onDialogNegativeClick(dlgId, args);
                }
            }
        };
        return new AlertDialog.Builder(getActivity())
                .setTitle(arguments.getString(SimpleOkDialog.KEY_TITLE))
                .setMessage(arguments.getString(SimpleOkDialog.KEY_MESSAGE))
                .setPositiveButton(arguments.getString(SimpleOkDialog.KEY_POSITIVE), listener)
                .setNegativeButton(arguments.getString(KEY_NEGATIVE), listener)
                .create();
    }

    /**
     * Implemented by the host activity to hear which button was pressed.
     */
    public interface YesNoListener {
        void onDialogPositiveClick(int dialogId, Bundle args);
        void onDialogNegativeClick(int dialogId, Bundle args);
    }
}
