package net.talveren.estante.android.satellite.main;

import android.content.Context;
import android.support.v4.content.Loader;

import com.android.volley.Response;

import net.talveren.estante.android.satellite.api.ApiErrorInfo;
import net.talveren.estante.android.satellite.api.ApiErrorListener;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;
import net.talveren.estante.android.satellite.api.banner.BannerRequest;
import net.talveren.estante.android.satellite.api.banner.BannerResponse;
import net.talveren.estante.android.satellite.api.banner.BannerRootData;

/**
 * Loads the banner information from the server. Delivers null when the call fails.
 */
public class BannerLoader extends Loader<BannerRootData> {

    protected NormalApiCaller<BannerRequest, BannerResponse> mApiCaller;
    protected BannerRootData mData;
    protected boolean mLoaded = false;

    public BannerLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // A finished load is delivered again as it is; the API is called once per loader.
        if (mLoaded) {
            deliverResult(mData);
        } else if (mApiCaller == null) {
            mApiCaller = new NormalApiCaller<>(getContext(),
                    BannerRequest.class, BannerResponse.class,
                    new Response.Listener<BannerResponse>() {
                        @Override
                        public void onResponse(BannerResponse response) {
                            finishLoading((response != null && response.isSuccess()) ? response.data : null);
                        }
                    },
                    new ApiErrorListener() {
                        @Override
                        public void onApiError(ApiErrorInfo errorInfo) {
                            finishLoading(null);
                        }
                    });
            mApiCaller.execute(true);
        }
    }

    @Override
    protected void onReset() {
        mApiCaller = null;
        mData = null;
        mLoaded = false;
    }

    protected void finishLoading(BannerRootData data) {
        // A reset during the call drops its result.
        if (mApiCaller == null) {
            return;
        }
        mApiCaller = null;
        mData = data;
        mLoaded = true;
        deliverResult(data);
    }
}
