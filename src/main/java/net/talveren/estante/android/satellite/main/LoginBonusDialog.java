/*
 * Shows a non-cancelable login bonus card whose background and stamped days follow the number of
 * stamps in a LoginPointData. Callers build the arguments with createArgs and pass them to show;
 * onCreateDialog reads them back and setupViews wires the views. Every image set here is
 * registered with a ViewResouceManager, which onDestroyView cleans up. The read button forwards
 * the episode id to a host implementing OnClickReadListener, the get button opens the point screen
 * on MainActivity, and the close button only dismisses.
 */
package net.talveren.estante.android.satellite.main;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseIntArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.SatelliteInterface;
import net.talveren.estante.android.satellite.api.point.LoginPointData;
import net.talveren.estante.android.satellite.util.LogUtil;
import net.talveren.estante.android.satellite.util.ViewResourceCleaner.ImageViewResourceCleaner;
import net.talveren.estante.android.satellite.util.ViewResourceCleaner.ViewResouceManager;
import net.talveren.estante.android.satellite.view.CloseFloatButton;

public class LoginBonusDialog extends DialogFragment {
    private static final String TAG = LoginBonusDialog.class.getSimpleName();

    private static final String DLG_TAG = "point";

    private static final String ARG_POINT = "point";
    private static final String ARG_ACTION = "action";
    private static final String ARG_EPISODE_ID = "episode_id";

    /**
     * Int constants checked only at compile time, since SOURCE retention drops the annotation from
     * the class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        int INIT = 0;
        int CONTINUE = 1;
        int CURRENT_FIRST = 2;
        int CONTINUE_NEXT = 3;
    }

    /**
     * Stamp views in day order, so index i is day i + 1.
     */
    private static final List<Integer> STAMP_IDS = Arrays.asList(
            R.id.dialog_point_day_1,
            R.id.dialog_point_day_2,
            R.id.dialog_point_day_3,
            R.id.dialog_point_day_4,
            R.id.dialog_point_day_5,
            R.id.dialog_point_day_6,
            R.id.dialog_point_day_7);

    /**
     * Background drawable keyed by stamp count 1 to 7; SparseIntArray.get returns 0 for any other
     * count.
     */
    private static final SparseIntArray BG_TEMPLATE = new SparseIntArray(4);

    static {
        BG_TEMPLATE.put(1, R.drawable.bonus_bg_1);
        BG_TEMPLATE.put(2, R.drawable.bonus_bg_1);
        BG_TEMPLATE.put(3, R.drawable.bonus_bg_3);
        BG_TEMPLATE.put(4, R.drawable.bonus_bg_1);
        BG_TEMPLATE.put(5, R.drawable.bonus_bg_5);
        BG_TEMPLATE.put(6, R.drawable.bonus_bg_1);
        BG_TEMPLATE.put(7, R.drawable.bonus_bg_7);
    }

    /**
     * Button label for each Action; CONTINUE and CONTINUE_NEXT share one label.
     */
    private static final SparseIntArray BUTTON_LABEL = new SparseIntArray(4);

    static {
        BUTTON_LABEL.put(Action.INIT, R.string.bonus_init);
        BUTTON_LABEL.put(Action.CONTINUE, R.string.bonus_continue);
        BUTTON_LABEL.put(Action.CURRENT_FIRST, R.string.bonus_current_first);
        BUTTON_LABEL.put(Action.CONTINUE_NEXT, R.string.bonus_continue);
    }

    /**
     * data goes in as Serializable; openEpisodeId is passed back through the read button and
     * decides the consume marker.
     */
    public static Bundle createArgs(@NonNull LoginPointData data, @Action int action, int openEpisodeId) {
        Bundle args = new Bundle(3);
        args.putSerializable(ARG_POINT, data);
        args.putInt(ARG_ACTION, action);
        args.putInt(ARG_EPISODE_ID, openEpisodeId);
        return args;
    }

    public static void show(FragmentManager fm, Bundle args) {
        LoginBonusDialog dialog = new LoginBonusDialog();
        dialog.setArguments(args);
        // Back presses and outside taps cannot close the dialog; only its buttons dismiss it.
        dialog.setCancelable(false);
        dialog.show(fm, DLG_TAG);
    }

    private ViewResouceManager mViewResouceManager;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new Dialog(getActivity());

        // requestFeature has to come before setContentView, as Android requires.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.login_bonus_view);
        LogUtil.v(getArguments().toString());
        LoginPointData data = (LoginPointData) getArguments().getSerializable(ARG_POINT);
        int action = getArguments().getInt(ARG_ACTION);
        int episodeId = getArguments().getInt(ARG_EPISODE_ID);

        // Created before setupViews, which registers images with it.
        mViewResouceManager = new ViewResouceManager(getContext());
        setupViews(d, data, action, episodeId);
        // A transparent window background leaves only the layout's own drawing visible.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return d;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the images registered in setupViews once the view is torn down.
        mViewResouceManager.cleanUp();
    }

    private void setupViews(Dialog d, LoginPointData data, @Action int action, final int episodeId) {
        final ImageView bgView = find(d, R.id.dialog_point_bg);
        List<ImageView> stamps = findStampViews(d);
        final Button readButton = find(d, R.id.dialog_point_button);
        CloseFloatButton closeButton = find(d, R.id.dialog_point_close);
        final View consume = find(d, R.id.dialog_point_consume);
        ImageView dialogPointGetButton = find(d, R.id.dialog_point_get);

        // count must not exceed the seven stamp views, or stamps.get throws
        // IndexOutOfBoundsException. Example: three stamps select bonus_bg_3 and stamp days 1 to
        // 3.
        int count = data.stamps.length;
        mViewResouceManager.add(R.id.dialog_point_bg, new ImageViewResourceCleaner(bgView, getContext(), BG_TEMPLATE.get(count)));

        for (int i = 0; i < count; i++) {
            mViewResouceManager.add(stamps.get(i).getId(), new ImageViewResourceCleaner(stamps.get(i), getContext(), R.drawable.bonus_stamp));
        }

        readButton.setText(BUTTON_LABEL.get(action));
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // Hosts that do not implement the listener still get the dialog dismissed.
                if (activity instanceof OnClickReadListener) {
                    ((OnClickReadListener) activity).onLoginBonusReadClick(episodeId);
                }
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The consume marker is hidden when the episode is already enabled and shown otherwise;
        // without SatelliteInterface it keeps its layout visibility.
        if (getActivity().getApplicationContext() instanceof SatelliteInterface) {
            consume.setVisibility(((SatelliteInterface) getActivity().getApplicationContext()).isEpisodeEnable(episodeId) ?
                    View.INVISIBLE : View.VISIBLE);
        }

        mViewResouceManager.add(R.id.dialog_point_get,
                new ImageViewResourceCleaner(dialogPointGetButton, getContext(), R.drawable.point_get_button));
        dialogPointGetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The host activity must be a MainActivity, or this cast throws
                // ClassCastException.
                MainActivity activity = (MainActivity)getActivity();
                activity.showPointFragment();
                dismiss();
            }
        });
    }

    private List<ImageView> findStampViews(Dialog d) {
        List<ImageView> stamps = new ArrayList<>(STAMP_IDS.size());
        for (@IdRes int id : STAMP_IDS) {
            ImageView v = find(d, id);
            stamps.add(v);
        }
        return stamps;
    }

    /**
     * Unchecked cast: a wrong T shows up as a ClassCastException where the result is assigned.
     */
    private <T> T find(Dialog d, @IdRes int id) {
        return (T) d.findViewById(id);
    }

    public interface OnClickReadListener {
        void onLoginBonusReadClick(int episodeId);
    }

}
