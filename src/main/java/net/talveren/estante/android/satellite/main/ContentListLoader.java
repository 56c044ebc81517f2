package net.talveren.estante.android.satellite.main;

import android.content.Context;
import android.support.v4.content.Loader;

import com.android.volley.Response;

import java.util.List;

import net.talveren.estante.android.satellite.api.ApiErrorInfo;
import net.talveren.estante.android.satellite.api.ApiErrorListener;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;
import net.talveren.estante.android.satellite.api.content.ContentData;
import net.talveren.estante.android.satellite.api.content.ContentListRequest;
import net.talveren.estante.android.satellite.api.content.ContentListResponse;

/**
 * Loads the content list from the server. Delivers null when the call fails.
 */
public class ContentListLoader extends Loader<List<ContentData>> {

    protected NormalApiCaller<ContentListRequest, ContentListResponse> mApiCaller;
    protected List<ContentData> mData;
    protected boolean mLoaded = false;

    public ContentListLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // A finished load is delivered again as it is; the API is called once per loader.
        if (mLoaded) {
            deliverResult(mData);
        } else if (mApiCaller == null) {
            mApiCaller = new NormalApiCaller<>(getContext(),
                    ContentListRequest.class, ContentListResponse.class,
                    new Response.Listener<ContentListResponse>() {
                        @Override
                        public void onResponse(ContentListResponse response) {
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

    protected void finishLoading(List<ContentData> data) {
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
