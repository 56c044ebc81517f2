package net.talveren.estante.android.satellite.main;

import android.content.Context;
import android.support.v4.content.Loader;

import com.android.volley.Response;

import net.talveren.estante.android.satellite.api.ApiErrorInfo;
import net.talveren.estante.android.satellite.api.ApiErrorListener;
import net.talveren.estante.android.satellite.api.BaseApiRequest;
import net.talveren.estante.android.satellite.api.BaseApiResponse;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;

/**
 * Loads one API answer from the server. Delivers the answer's data, or null when the call fails.
 *
 * @param <REQ> リクエストの型
 * @param <RES> レスポンスの型
 * @param <D>   届けるデータの型
 */
public abstract class ApiLoader<REQ extends BaseApiRequest<RES>, RES extends BaseApiResponse, D>
        extends Loader<D> {

    protected final Class<REQ> mRequestClass;
    protected final Class<RES> mResponseClass;
    protected NormalApiCaller<REQ, RES> mApiCaller;
    protected D mData;
    /**
     * This flag is kept apart from mData because null is also a finished result, the one for a
     * failed call.
     */
    protected boolean mLoaded = false;

    public ApiLoader(Context context, Class<REQ> requestClass, Class<RES> responseClass) {
        super(context);
        mRequestClass = requestClass;
        mResponseClass = responseClass;
    }

    /**
     * The data to deliver from a successful answer.
     */
    protected abstract D getData(RES response);

    @Override
    protected void onStartLoading() {
        // A finished load is delivered again as it is; the API is called once per loader.
        if (mLoaded) {
            deliverResult(mData);
        } else if (mApiCaller == null) {
            mApiCaller = new NormalApiCaller<>(getContext(), mRequestClass, mResponseClass,
                    new Response.Listener<RES>() {
                        @Override
                        public void onResponse(RES response) {
                            // A null or unsuccessful answer is delivered as null, the same as a
                            // transport error.
                            finishLoading((response != null && response.isSuccess()) ? getData(response) : null);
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
        // Clearing the caller marks any call in flight as abandoned. finishLoading then ignores
        // its result.
        mApiCaller = null;
        mData = null;
        mLoaded = false;
    }

    protected void finishLoading(D data) {
        // A reset during the call drops its result.
        if (mApiCaller == null) {
            return;
        }
        // The caller is cleared first, so a later start delivers the stored data instead of
        // calling again.
        mApiCaller = null;
        mData = data;
        mLoaded = true;
        deliverResult(data);
    }
}
