package net.talveren.estante.android.satellite.loading;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;

import net.talveren.estante.android.satellite.SatelliteBaseActivity;
import net.talveren.estante.android.satellite.api.ApiErrorInfo;
import net.talveren.estante.android.satellite.api.ApiErrorListener;
import net.talveren.estante.android.satellite.api.access_token.AccessTokenRequest;
import net.talveren.estante.android.satellite.api.access_token.AccessTokenResponse;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;
import net.talveren.estante.android.satellite.api.id_token.IdTokenSignUpRequest;
import net.talveren.estante.android.satellite.api.id_token.IdTokenSignUpResponse;
import net.talveren.estante.android.satellite.util.IdentifierUtil;
import net.talveren.estante.android.satellite.util.LogUtil;
import net.talveren.estante.android.satellite.util.SatellitePreferencesUtil;
import net.talveren.estante.android.satellite.util.VersionUtil;

/**
 * Start-up sequence of the loading screen: app UUID, id token, access token, version check and
 * layout pattern, then LoadFinishListener.onLoadFinished(). Failures are shown as dialogs on the
 * host activity (1: no UUID, 2: network error with "nextAction" 1 = id token, 2 = access token,
 * 12: forced update, 13: update available with "LayoutPattern").
 */
public class InitializeTask {

    /**
     * Dialog arg keys the host activity reads to choose how to continue.
     */
    public static final String KEY_NEXT_ACTION = "nextAction";
    public static final String KEY_LAYOUT_PATTERN = "LayoutPattern";

    /**
     * The fragment's activity is looked up at each step; when it is null the step stops without a
     * dialog.
     */
    protected LoadingFragment mFragment;
    protected NormalApiCaller<IdTokenSignUpRequest, IdTokenSignUpResponse> mIdTokenApiCaller;
    protected NormalApiCaller<AccessTokenRequest, AccessTokenResponse> mAccessTokenApiCaller;

    public InitializeTask(LoadingFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Checks the app UUID, then gets the id token. The id token is signed up for once and kept;
     * a retry always asks the server.
     *
     * @param retry true when called again after a network error
     */
    public void getIdToken(boolean retry) {
        Activity activity = mFragment.getActivity();
        if (activity == null) {
            return;
        }
        IdentifierUtil identifierUtil = new IdentifierUtil(activity);
        if (TextUtils.isEmpty(identifierUtil.getUUID())) {
            // Without a UUID nothing else runs; dialog 1 is shown.
            showOkDialog(1, null);
            return;
        }
        // A stored id token is reused on the first call; a retry signs up again even if one is
        // stored.
        if (!retry && !TextUtils.isEmpty(identifierUtil.getIdToken())) {
            getAccessToken(false);
            return;
        }

        mIdTokenApiCaller = new NormalApiCaller<>(activity,
                IdTokenSignUpRequest.class, IdTokenSignUpResponse.class,
                new Response.Listener<IdTokenSignUpResponse>() {
                    @Override
                    public void onResponse(IdTokenSignUpResponse response) {
                        mIdTokenApiCaller = null;
                        Activity act = mFragment.getActivity();
                        if (act == null) {
                            return;
                        }
                        // Success with an empty id token counts as a failure.
                        if (response.isSuccess() && !TextUtils.isEmpty(response.data.id_token)) {
                            new IdentifierUtil(act).putIdToken(response.data.id_token);
                            getAccessToken(false);
                        } else {
                            // nextAction 1 restarts from the id token.
                            showNetworkErrorDialog(1);
                        }
                    }
                },
                new ApiErrorListener() {
                    @Override
                    public void onApiError(ApiErrorInfo errorInfo) {
                        mIdTokenApiCaller = null;
                        showNetworkErrorDialog(1);
                    }
                });
        mIdTokenApiCaller.execute(true);
    }

    /**
     * Gets the access token for the stored id token, stores it with the point message and checks
     * the app version.
     *
     * @param retry true when called again after a network error
     */
    public void getAccessToken(boolean retry) {
        Activity activity = mFragment.getActivity();
        if (activity == null) {
            return;
        }
        LogUtil.d("getAccessToken retry=" + retry);

        mAccessTokenApiCaller = new NormalApiCaller<>(activity,
                AccessTokenRequest.class, AccessTokenResponse.class,
                new Response.Listener<AccessTokenResponse>() {
                    @Override
                    public void onResponse(AccessTokenResponse response) {
                        mAccessTokenApiCaller = null;
                        Activity act = mFragment.getActivity();
                        if (act == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            new IdentifierUtil(act).putAccessToken(response.data.access_token);
                            // The point message is stored together with the token, before the
                            // version check.
                            new SatellitePreferencesUtil(act).setPointMessage(response.data.point_message);
                            checkVersion(response.data.min_version, response.data.latest_version,
                                    response.data.layout_pattern);
                        } else {
                            // nextAction 2 retries only the access token and keeps the stored id
                            // token.
                            showNetworkErrorDialog(2);
                        }
                    }
                },
                new ApiErrorListener() {
                    @Override
                    public void onApiError(ApiErrorInfo errorInfo) {
                        mAccessTokenApiCaller = null;
                        showNetworkErrorDialog(2);
                    }
                });
        // Reads the id token stored by getIdToken before this call.
        mAccessTokenApiCaller.getParams().put("id_token", new IdentifierUtil(activity).getIdToken());
        mAccessTokenApiCaller.execute(true);
    }

    /**
     * Below min_version the app must be updated (dialog 12); below latest_version an update is
     * offered (dialog 13, which goes on with checkLayout when declined).
     */
    protected void checkVersion(int minVersion, int latestVersion, int layoutPattern) {
        int versionCode = VersionUtil.getVersionCode(mFragment.getActivity());
        // The minimum is checked first, e.g. version 5 with min 6 gives dialog 12; with min 4 and
        // latest 6 it gives dialog 13; with latest 5 it goes to checkLayout.
        if (versionCode < minVersion) {
            showYesNoDialog(12, null);
        } else if (versionCode < latestVersion) {
            Bundle args = new Bundle();
            // The pattern travels in the dialog args so that declining dialog 13 can still
            // continue with checkLayout.
            args.putInt(KEY_LAYOUT_PATTERN, layoutPattern);
            showYesNoDialog(13, args);
        } else {
            checkLayout(layoutPattern);
        }
    }

    /**
     * Stores the layout pattern of the main screen and ends the initialization.
     */
    public void checkLayout(int layoutPattern) {
        Activity activity = mFragment.getActivity();
        if (activity == null) {
            return;
        }
        // Stored even when no listener is set.
        new SatellitePreferencesUtil(activity).setLayoutPattern(layoutPattern);

        if (mFragment.mLoadFinishListener != null) {
            mFragment.mLoadFinishListener.onLoadFinished();
        }
    }

    protected void showNetworkErrorDialog(int nextAction) {
        Bundle args = new Bundle();
        args.putInt(KEY_NEXT_ACTION, nextAction);
        showOkDialog(2, args);
    }

    protected void showOkDialog(int dlgId, Bundle args) {
        Activity activity = mFragment.getActivity();
        // Shown only when the host is a SatelliteBaseActivity; otherwise nothing is shown and the
        // sequence stops.
        if (activity instanceof SatelliteBaseActivity) {
            ((SatelliteBaseActivity) activity).showOkDialog(dlgId, args);
        }
    }

    protected void showYesNoDialog(int dlgId, Bundle args) {
        Activity activity = mFragment.getActivity();
        if (activity instanceof SatelliteBaseActivity) {
            ((SatelliteBaseActivity) activity).showYesNoDialog(dlgId, args);
        }
    }
}
