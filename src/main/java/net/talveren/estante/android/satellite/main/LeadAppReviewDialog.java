package net.talveren.estante.android.satellite.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.util.MarketUtil;

/**
 * Asks for a store review once the main screen has been shown LAUNCH_COUNT_THRESHOLD times.
 * "Review" opens the store page and "never" stop asking; "later" asks again after as many shows.
 */
public class LeadAppReviewDialog extends DialogFragment {

    public static final String TAG = LeadAppReviewDialog.class.getName();

    protected static final String PREFS_NAME = "lead_app_review";
    protected static final String KEY_LAUNCH_COUNT = "launchCount";
    protected static final String KEY_ANSWERED = "answered";
    /**
     * This counts shows of the main screen. The dialog comes up on the 5th show after install, and
     * again 5 shows after it last came up.
     */
    protected static final int LAUNCH_COUNT_THRESHOLD = 5;

    /**
     * Counts this show of the main screen and shows the dialog when the count reaches the
     * threshold and the user has not answered yet.
     *
     * @return true when the dialog is shown
     */
    public static boolean showIfNecessary(MainActivity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Once any answer other than "later" is given, counting stops for good.
        if (prefs.getBoolean(KEY_ANSWERED, false)) {
            return false;
        }
        // Example: a stored 4 becomes 5 and reaches the threshold, so the dialog shows and 0 is
        // stored.
        int count = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        // A dialog that is already added is not added twice. The count then stays at or above the
        // threshold, and the dialog shows on the first main screen show after that one is gone.
        boolean show = count >= LAUNCH_COUNT_THRESHOLD
                && activity.getSupportFragmentManager().findFragmentByTag(TAG) == null;
        // The count starts over when the dialog is shown, so "later" waits as many shows again.
        prefs.edit().putInt(KEY_LAUNCH_COUNT, show ? 0 : count).apply();
        if (show) {
            new LeadAppReviewDialog().show(activity.getSupportFragmentManager(), TAG);
        }
        return show;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // "Later" has no handler. It only dismisses, and the count already reset in
        // showIfNecessary brings the dialog back.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lead_app_review_title)
                .setMessage(R.string.lead_app_review_message)
                .setPositiveButton(R.string.lead_app_review_button_review, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The answer is saved before the store page is opened.
                        setAnswered();
                        MarketUtil.showAppDetailOnMarket(getActivity(), getActivity().getPackageName());
                    }
                })
                .setNeutralButton(R.string.lead_app_review_button_later, null)
                .setNegativeButton(R.string.lead_app_review_button_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setAnswered();
                    }
                })
                .create();
    }

    protected void setAnswered() {
        // apply writes to disk later, but the value is visible to the next read at once.
        getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_ANSWERED, true).apply();
    }
}
