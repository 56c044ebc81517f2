/*
 * Shows the user's point balance, the login bonus stamps and buttons that open reward and video
 * ads, backed by two API calls. onCreateView wires the views, registers image views with a
 * ViewResouceManager and starts both calls; their listeners update the views later and check that
 * the view still exists, since onDestroyView nulls mSwipeRefreshLayout as the sign that it is
 * gone. Pulling to refresh repeats only the balance call. The hosting Application has to implement
 * SatelliteInterface, which receives the current point value and the ad SDK hooks called from
 * onResume and onPause.
 */
package net.talveren.estante.android.satellite.point;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.glossompremiumads.Listener.AdAvailableListener;
import com.unity3d.ads.android.IUnityAdsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.talveren.estante.android.satellite.BackPressedListener;
import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.SatelliteBaseActivity;
import net.talveren.estante.android.satellite.SatelliteInterface;
import net.talveren.estante.android.satellite.api.ApiErrorInfo;
import net.talveren.estante.android.satellite.api.ApiErrorListener;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;
import net.talveren.estante.android.satellite.api.point.LoginPointRequest;
import net.talveren.estante.android.satellite.api.point.LoginPointResponse;
import net.talveren.estante.android.satellite.api.point.PointViewRequest;
import net.talveren.estante.android.satellite.api.point.PointViewResponse;
import net.talveren.estante.android.satellite.main.MainActivity;
import net.talveren.estante.android.satellite.main.PointHistoryForTopFragment;
import net.talveren.estante.android.satellite.point_history.PointHistoryActivity;
import net.talveren.estante.android.satellite.util.IntentUtil;
import net.talveren.estante.android.satellite.util.SatellitePreferencesUtil;
import net.talveren.estante.android.satellite.util.ViewResourceCleaner.ImageButtonResourceCleaner;
import net.talveren.estante.android.satellite.util.ViewResourceCleaner.ImageViewResourceCleaner;
import net.talveren.estante.android.satellite.util.ViewResourceCleaner.ViewResouceManager;

public class PointFragment extends Fragment
        implements BackPressedListener
        , SwipeRefreshLayout.OnRefreshListener
        , IUnityAdsListener
        , AdAvailableListener {
    public static final String TAG = PointFragment.class.getName();

    /**
     * Set in onAttach from the Application; every later use relies on it being non-null.
     */
    protected SatelliteInterface mSatelliteInterface;

    /**
     * One view id per bonus day; list order maps stamp index 0 to day 1 through index 6 to day 7,
     * so at most seven stamps can show.
     */
    private static final List<Integer> STAMP_IDS = Arrays.asList(
            R.id.point_bonus_day_1
            , R.id.point_bonus_day_2
            , R.id.point_bonus_day_3
            , R.id.point_bonus_day_4
            , R.id.point_bonus_day_5
            , R.id.point_bonus_day_6
            , R.id.point_bonus_day_7
    );


    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected TextView mTextViewPoint;
    protected TextView mTextViewPointMessage;
    protected NormalApiCaller<PointViewRequest, PointViewResponse> mPointViewApiCaller;
    protected NormalApiCaller<LoginPointRequest, LoginPointResponse> mLoginPointApiCaller;

    protected ViewResouceManager mViewResouceManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host Application that does not implement SatelliteInterface fails here, at attach
        // time, rather than at the first point or ad call.
        Application app = getActivity().getApplication();
        if (app instanceof SatelliteInterface) {
            mSatelliteInterface = (SatelliteInterface) app;
        } else {
            throw new IllegalStateException("application is not instanceof SatelliteInterface");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_point, container, false);
        mTextViewPoint = (TextView) v.findViewById(R.id.point_value);
        mTextViewPointMessage = (TextView) v.findViewById(R.id.point_message);

        SatellitePreferencesUtil spu = new SatellitePreferencesUtil(getContext());
        String message = spu.getPointMessage();

        // Rewrites span color styles into font tags for Html.fromHtml; for example <span
        // style="color:#f00;">x</span> becomes <font color='#f00'>x</font> after the three
        // replacements in turn.
        message = message.replace("span style=\"color:", "font color='").replace(";\"", "'").replace("</span>", "</font>");
        mTextViewPointMessage.setText(Html.fromHtml(message));

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.point_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Pulling down calls onRefresh on this fragment.
        mSwipeRefreshLayout.setEnabled(true);

        // Each cleaner pairs an image view with its drawable and is keyed by view id, so getView
        // can return the view later and cleanUp in onDestroyView handles them all together.
        mViewResouceManager = new ViewResouceManager(getContext());
        mViewResouceManager.add(R.id.point_header, createImageViewCleaner(v, R.id.point_header, R.drawable.point_header));
        mViewResouceManager.add(R.id.point_image, createImageViewCleaner(v, R.id.point_image, R.drawable.point_title1));
        mViewResouceManager.add(R.id.point_bonus, createImageViewCleaner(v, R.id.point_bonus, R.drawable.point_bonus));
        mViewResouceManager.add(R.id.point_title2, createImageViewCleaner(v, R.id.point_title2, R.drawable.point_title2));
        mViewResouceManager.add(R.id.point_reward, createImageButtonCleaner(v, R.id.point_reward, R.drawable.point_btn_reword));
        mViewResouceManager.add(R.id.point_ads_video, createImageButtonCleaner(v, R.id.point_ads_video, R.drawable.point_btn_movie));

        v.findViewById(R.id.point_hisotory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside MainActivity the history fragment is shown in place; any other host opens
                // PointHistoryActivity with the history title.
                Activity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showFragment(PointHistoryForTopFragment.TAG);
                } else {
                    Intent intent = IntentUtil.setIntent(getActivity(), PointHistoryActivity.class, getString(R.string.nav_point_history));
                    startActivity(intent);
                }
            }
        });

        // The balance call is posted to the swipe layout and runs after this method returns, while
        // the login bonus call starts right away; both need the fields set above.
        callPointViewApi();
        callLoginPointAPI();
        setListViewPointObtainable();

        mViewResouceManager.getView(R.id.point_reward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Application is cast again here instead of using mSatelliteInterface; after
                // onAttach both refer to the same object.
                SatelliteInterface sat = (SatelliteInterface) getActivity().getApplication();
                sat.callAdsAnnouncement(getActivity()
                        , 1
                        , 2
                        , false);
            }
        });

        // The two ad buttons differ only in the third argument passed to callAdsAnnouncement.
        mViewResouceManager.getView(R.id.point_ads_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SatelliteInterface sat = (SatelliteInterface) getActivity().getApplication();
                sat.callAdsAnnouncement(getActivity()
                        , 1
                        , 1
                        , false);
            }
        });

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the Glossom hook is paused here, while onResume resumes both Glossom and Unity ads
        // with this fragment as listener.
        mSatelliteInterface.onPauseGlossomPremiumAds(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing this fragment to the Unity hook is what routes video results to onVideoCompleted
        // below.
        mSatelliteInterface.onResumeGlossomPremiumAds(getActivity(), this);
        mSatelliteInterface.onResumeUnityAds(getActivity(), this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onAdAvailabilityChange(String zoneID, boolean isAdAvailable) {

    }

    @Override
    public void onRefresh() {
        // Only the balance is reloaded; the stamps keep what the first login bonus call set.
        callPointViewApi();
    }

    protected void setListViewPointObtainable() {

        // Entry types 1 to 4 tag the purchase, earn, video and how-to rows; the fourth entry keeps
        // its default fields.
        List<ObtainablePointAdapter.ObtainablePointInfo> infoList = new ArrayList<>();

        ObtainablePointAdapter.ObtainablePointInfo item1 = new ObtainablePointAdapter.ObtainablePointInfo();
        item1.title = getString(R.string.point_purchase_jump);
        item1.type = 1;
        item1.available = true;
        infoList.add(item1);

        ObtainablePointAdapter.ObtainablePointInfo item2 = new ObtainablePointAdapter.ObtainablePointInfo();
        item2.title = getString(R.string.point_earn_point);
        item2.type = 2;
        item2.available = true;
        infoList.add(item2);

        ObtainablePointAdapter.ObtainablePointInfo item3 = new ObtainablePointAdapter.ObtainablePointInfo();
        item3.title = getString(R.string.point_view_video_ads);
        item3.type = 3;
        item3.available = true;
        infoList.add(item3);

        ObtainablePointAdapter.ObtainablePointInfo item4 = new ObtainablePointAdapter.ObtainablePointInfo();
        infoList.add(item4);

        ObtainablePointAdapter.ObtainablePointInfo item5 = new ObtainablePointAdapter.ObtainablePointInfo();
        item5.title = getString(R.string.point_view_how_to_earn_point);
        item5.type = 4;
        item5.available = true;
        infoList.add(item5);

    }

    public void callPointViewApi() {
        // post delays the work until the layout's message queue runs it; by then onDestroyView may
        // have nulled the field, so run checks again before touching it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout == null) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(true);
                // A new caller replaces the field on each call; the listeners clear it when a
                // response or error arrives.
                mPointViewApiCaller = new NormalApiCaller<>(getContext(),
                        PointViewRequest.class,
                        PointViewResponse.class,
                        mPointViewListener,
                        mErrorListener);
                mPointViewApiCaller.execute(true);
            }
        });
    }

    public void callLoginPointAPI() {

        mLoginPointApiCaller = new NormalApiCaller<>(getContext(), LoginPointRequest.class, LoginPointResponse.class,
                mLoginPointListener, mLoginPointErrorListener);
        mLoginPointApiCaller.execute(true);
    }

    protected Response.Listener<PointViewResponse> mPointViewListener = new Response.Listener<PointViewResponse>() {
        @Override
        public void onResponse(PointViewResponse response) {
            // Clearing the caller comes first, so it happens even when the view is already gone.
            mPointViewApiCaller = null;
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
                Activity activity = getActivity();
                // A failed response stores -1 as the current point; a success stores the returned
                // points and shows them as, for example, 120pt from the %d%s format.
                mSatelliteInterface.setCurrentPoint(response.isSuccess() ? response.data.points : -1);
                if (response.isSuccess()) {
                    mTextViewPoint.setText(String.format("%d%s", response.data.points, "pt"));
                } else {
                    // The error text is written only when nothing is shown yet, so a balance from
                    // an earlier successful call stays visible after a failed refresh.
                    if (TextUtils.isEmpty(mTextViewPoint.getText())) {
                        mTextViewPoint.setText(getString(R.string.point_getting_error));
                    }
                    // The dialog is shown only when the host is a SatelliteBaseActivity.
                    if (activity instanceof SatelliteBaseActivity) {
                        ((SatelliteBaseActivity) activity).showOkDialog(2, null);
                    }
                }
            }
        }
    };

    protected ApiErrorListener mErrorListener = new ApiErrorListener() {
        @Override
        public void onApiError(ApiErrorInfo apiErrorInfo) {
            // Same handling as a failed response, except that the stored current point is left as
            // it was.
            mPointViewApiCaller = null;
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (TextUtils.isEmpty(mTextViewPoint.getText())) {
                    mTextViewPoint.setText(getString(R.string.point_getting_error));
                }
                Activity activity = getActivity();
                if (activity instanceof SatelliteBaseActivity) {
                    ((SatelliteBaseActivity) activity).showOkDialog(2, null);
                }
            }
        }
    };

    protected Response.Listener<LoginPointResponse> mLoginPointListener = new Response.Listener<LoginPointResponse>() {
        @Override
        public void onResponse(LoginPointResponse response) {
            mLoginPointApiCaller = null;
            // getView is null once the view is destroyed, which drops late responses without
            // touching the views.
            if (getView() != null) {
                if (response.isSuccess()) {
                    List<ImageView> stampViews = findStampViews(getView());
                    for (int i = 0; i < stampViews.size(); i++) {
                        ImageView view = stampViews.get(i);
                        // With three stamps returned, days 1 to 3 are shown and days 4 to 7
                        // hidden; stamps beyond the seventh have no view and are not shown.
                        if (i < response.data.stamps.length) {
                            view.setVisibility(View.VISIBLE);
                            // Each shown stamp is registered with the manager under its view id
                            // alongside the cleaners from onCreateView.
                            mViewResouceManager.add(view.getId(), new ImageViewResourceCleaner(view, getContext(), R.drawable.bonus_stamp));
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Activity activity = getActivity();
                    if (activity instanceof SatelliteBaseActivity) {
                        ((SatelliteBaseActivity) activity).showOkDialog(2, null);
                    }
                }
            }
        }
    };

    protected ApiErrorListener mLoginPointErrorListener = new ApiErrorListener() {
        @Override
        public void onApiError(ApiErrorInfo apiErrorInfo) {
            // A failed login bonus call changes no views, so the stamps keep their layout state.
            mLoginPointApiCaller = null;
        }
    };

    private List<ImageView> findStampViews(View v) {
        // Views come back in STAMP_IDS order; an id missing from the layout gives a null entry.
        List<ImageView> list = new ArrayList<>(STAMP_IDS.size());
        for (int id : STAMP_IDS) {
            ImageView view = (ImageView) v.findViewById(id);
            list.add(view);
        }
        return list;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoCompleted(String itemKey, boolean skipped) {
        // A skipped video earns nothing; only a watched one calls onVideoReward.
        if (!skipped) {
            mSatelliteInterface.onVideoReward();
        }
    }

    @Override
    public void onFetchCompleted() {

    }

    @Override
    public void onFetchFailed() {

    }

    @Override
    public void onDestroyView() {
        // Children are removed before the base teardown, and images are released after it.
        // Clearing the field tells late request callbacks that the view is gone.
        mSwipeRefreshLayout.removeAllViews();
        mSwipeRefreshLayout = null;
        super.onDestroyView();
        // The manager also holds the stamp cleaners added in mLoginPointListener, so they are
        // handled here together with those from onCreateView.
        mViewResouceManager.cleanUp();
    }

    protected ImageViewResourceCleaner createImageViewCleaner(View parent, int id, int resId) {
        // The id has to name an ImageView inside parent, or the cast fails.
        ImageView view = (ImageView) parent.findViewById(id);
        return new ImageViewResourceCleaner(view, getContext(), resId);
    }

    protected ImageButtonResourceCleaner createImageButtonCleaner(View parent, int id, int resId) {
        // The id has to name an ImageButton inside parent, or the cast fails.
        ImageButton view = (ImageButton) parent.findViewById(id);
        return new ImageButtonResourceCleaner(view, getContext(), resId);
    }
}
