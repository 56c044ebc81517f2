package net.talveren.estante.android.satellite.loading;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.talveren.estante.android.satellite.R;

/**
 * The start screen. Runs the InitializeTask once and tells the listener when it has finished.
 */
public class LoadingFragment extends Fragment {

    public static final String TAG = LoadingFragment.class.getName();

    /**
     * Told when the initialization has finished.
     */
    public interface LoadFinishListener {
        void onLoadFinished();
    }

    protected LoadFinishListener mLoadFinishListener;
    protected InitializeTask mInitializeTask;

    /**
     * Sets the listener told at the end of the initialization.
     */
    public void setLoadFinishListener(LoadFinishListener listener) {
        // A listener set here before attach takes precedence over the host activity, because
        // onAttach only fills an empty listener.
        mLoadFinishListener = listener;
    }

    /**
     * @return the running task, null before the view is created
     */
    public InitializeTask getInitializeTask() {
        return mInitializeTask;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment restored by the FragmentManager has no listener set, so the host is taken.
        if (mLoadFinishListener == null && context instanceof LoadFinishListener) {
            mLoadFinishListener = (LoadFinishListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the first view creation of this instance starts the task. A view created again
        // later keeps the task that is already running.
        if (mInitializeTask == null) {
            mInitializeTask = new InitializeTask(this);
            mInitializeTask.getIdToken(false);
        }
    }
}
