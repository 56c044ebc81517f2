/*
 * Stand-in for the Android Support Library v4 Fragment. It hands the work to the platform's
 * android.app.Fragment: each one rides in a Host, a platform fragment that the platform
 * FragmentManager adds, keeps and tears down, and that passes its lifecycle calls on to it.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private static final String KEY_CLASS = "android.support:fragment_class";
    private static final String KEY_ARGS = "android.support:fragment_args";

    Host mHost;
    private Bundle mArguments;

    public Fragment() {
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    /**
     * The activity this fragment is attached to, or null.
     */
    public FragmentActivity getActivity() {
        return mHost == null ? null : (FragmentActivity) mHost.getActivity();
    }

    /**
     * The context this fragment is attached to, or null.
     */
    public Context getContext() {
        return mHost == null ? null : mHost.getContext();
    }

    /**
     * The view made by onCreateView, or null.
     */
    public View getView() {
        return mHost == null ? null : mHost.getView();
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public void setArguments(Bundle args) {
        // Never refuses; the library can throw IllegalStateException for a fragment already added.
        mArguments = args;
        if (mHost != null) {
            mHost.getArguments().putBundle(KEY_ARGS, args);
        }
    }

    public String getString(int resId) {
        // Unattached, getContext() is null and this throws NullPointerException; the library
        // throws IllegalStateException.
        return getContext().getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    public void startActivity(Intent intent) {
        host().startActivity(intent);
    }

    /**
     * The manager of the activity this fragment is in, or null when it is not added.
     */
    public FragmentManager getFragmentManager() {
        android.app.FragmentManager fm = mHost == null ? null : mHost.getFragmentManager();
        // A new wrapper on each call; the library returns the same manager each time.
        return fm == null ? null : new FragmentManager(fm);
    }

    public LoaderManager getLoaderManager() {
        // Also a new wrapper each call, unlike the library's one per fragment.
        return new LoaderManager(host().getLoaderManager());
    }

    public void setRetainInstance(boolean retain) {
        host().setRetainInstance(retain);
    }

    /**
     * The platform fragment this one rides in, made on first use. Its arguments name this
     * fragment's class, so that the platform can make both again when it restores its state.
     */
    Host host() {
        if (mHost == null) {
            Bundle args = new Bundle();
            args.putString(KEY_CLASS, getClass().getName());
            args.putBundle(KEY_ARGS, mArguments);
            mHost = new Host();
            mHost.mFragment = this;
            mHost.setArguments(args);
        }
        return mHost;
    }

    /**
     * The v4 fragment that a platform fragment carries, or null when it is not a Host.
     */
    static Fragment from(android.app.Fragment fragment) {
        return fragment instanceof Host ? ((Host) fragment).fragment() : null;
    }

    /**
     * The platform fragment that a v4 fragment rides in. It is a platform DialogFragment, so that a
     * v4 DialogFragment is shown as one; for any other fragment it shows no dialog. The platform
     * makes it again by this public no-arg constructor when it restores its state.
     */
    public static class Host extends android.app.DialogFragment {
        Fragment mFragment;

        public Host() {
        }

        Fragment fragment() {
            if (mFragment == null) {
                Bundle args = getArguments();
                String name = args.getString(KEY_CLASS);
                try {
                    mFragment = (Fragment) Class.forName(name).getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Unable to instantiate fragment " + name, e);
                }
                mFragment.mHost = this;
                mFragment.mArguments = args.getBundle(KEY_ARGS);
            }
            return mFragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            fragment().onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (!(fragment() instanceof DialogFragment)) {
                setShowsDialog(false);
            }
            fragment().onCreate(savedInstanceState);
        }

        @Override
        public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
            return ((DialogFragment) fragment()).onCreateDialog(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragment().onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            fragment().onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            fragment().onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            fragment().onPause();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            fragment().onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            fragment().onDestroy();
        }
    }
}
