package net.talveren.estante.android.satellite.api.api_caller;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import net.talveren.estante.android.satellite.api.ApiErrorInfo;
import net.talveren.estante.android.satellite.api.ApiErrorListener;
import net.talveren.estante.android.satellite.api.BaseApiRequest;
import net.talveren.estante.android.satellite.util.VolleyUtil;

/**
 * 一般的なAPI呼び出し
 * <p>
 * The request class is built by reflection through its (Context, Response.Listener,
 * Response.ErrorListener) constructor and sent on the shared request queue. The parsed response
 * goes to the listener and a network or HTTP failure to the ApiErrorListener, both on the main
 * thread, so a caller may be built and executed on any thread.
 * <p>
 * Each entry of the Bundle given to the constructor becomes one parameter: the key's camelCase
 * is turned into snake_case ("episodeId" becomes "episode_id") and the value into its String
 * form. More parameters can be put into {@link #getParams()} before {@link #execute(boolean)}.
 *
 * @param <REQ> リクエストの型
 * @param <RES> レスポンスの型
 */
public class NormalApiCaller<REQ extends BaseApiRequest<RES>, RES> {

    protected Context mContext;
    protected Class<REQ> mRequestClass;
    protected Response.Listener<RES> mListener;
    protected ApiErrorListener mErrorListener;
    /** リクエストパラメータ */
    protected Map<String, String> mParams = new HashMap<>();
    /** 送信中のリクエスト */
    protected REQ mRequest;

    /**
     * Only the application context is kept. responseClass is neither stored nor read here; the
     * request class alone decides the response type.
     */
    public NormalApiCaller(Context context, Class<REQ> requestClass, Class<RES> responseClass,
                           Response.Listener<RES> listener, ApiErrorListener errorListener) {
        mContext = context.getApplicationContext();
        mRequestClass = requestClass;
        mListener = listener;
        mErrorListener = errorListener;
    }

    public NormalApiCaller(Context context, Class<REQ> requestClass, Class<RES> responseClass,
                           Response.Listener<RES> listener, ApiErrorListener errorListener,
                           Bundle args) {
        this(context, requestClass, responseClass, listener, errorListener);
        if (args != null) {
            for (String key : args.keySet()) {
                // String.valueOf turns a null value into "null". Keys that map to the same
                // snake_case name, such as "episodeId" and "episode_id", overwrite each other in
                // unspecified order.
                mParams.put(toParamName(key), String.valueOf(args.get(key)));
            }
        }
    }

    /**
     * リクエストパラメータを取得する 返すマップへの変更はexecuteで送信される
     *
     * @return パラメータ
     */
    public Map<String, String> getParams() {
        // Returns the live map, so entries put here are sent by the next execute.
        return mParams;
    }

    /**
     * APIを呼び出す
     *
     * @param cancelPrevious trueなら、このオブジェクトが前に送ってまだ終わっていないリクエストを取り消す
     */
    public void execute(boolean cancelPrevious) {
        // Only the most recent request is tracked. Without cancelPrevious, an older request still
        // in flight also reaches the same listener.
        if (cancelPrevious && mRequest != null) {
            mRequest.cancel();
        }
        try {
            // The request class needs a public constructor taking exactly (Context,
            // Response.Listener, Response.ErrorListener), because getConstructor finds only public
            // ones.
            mRequest = mRequestClass
                    .getConstructor(Context.class, Response.Listener.class, Response.ErrorListener.class)
                    .newInstance(mContext, mListener, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every Volley failure, HTTP errors included, is wrapped in
                            // ApiErrorInfo. A null errorListener throws here.
                            mErrorListener.onApiError(new ApiErrorInfo(error));
                        }
                    });
        } catch (ReflectiveOperationException e) {
            // A missing or failing constructor is thrown unchecked and never reaches the error
            // listener.
            throw new IllegalStateException("cannot create " + mRequestClass.getName(), e);
        }
        mRequest.setParams(mParams);
        VolleyUtil.getRequestQueue(mContext).add(mRequest);
    }

    /**
     * "episodeId" -> "episode_id"
     */
    private static String toParamName(String key) {
        // Each upper-case letter becomes '_' plus its lower case: "episodeId" gives "episode_id",
        // "pageURL" gives "page_u_r_l", and a leading capital gives a leading underscore.
        StringBuilder builder = new StringBuilder();
        for (char c : key.toCharArray()) {
            if (Character.isUpperCase(c)) {
                builder.append('_').append(Character.toLowerCase(c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
