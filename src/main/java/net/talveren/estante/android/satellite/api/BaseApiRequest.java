package net.talveren.estante.android.satellite.api;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.util.IdentifierUtil;

/**
 * APIリクエストの基底クラス
 * <p>
 * The JSON answer is parsed with Gson into the response class. Parameters go into the query
 * string for GET and into form fields for POST. The common headers are set by
 * {@link #setRequestHeader()} when the request is built.
 *
 * @param <T> レスポンスの型
 */
public abstract class BaseApiRequest<T> extends Request<T> {

    /**
     * Gson is shared by all requests. A Gson instance holds no per-call state.
     */
    private static final Gson sGson = new Gson();

    /** リクエストヘッダ */
    protected Map<String, String> mHeaders = new HashMap<>();
    /** リクエストパラメータ */
    protected Map<String, String> mParams = new HashMap<>();

    protected Context mContext;
    private final Response.Listener<T> mListener;
    private final Class<T> mResponseClass;

    public BaseApiRequest(Context context, int method, String url, Response.Listener<T> listener,
                          Response.ErrorListener errorListener, Class<T> responseClass) {
        super(method, url, errorListener);
        // mContext is assigned before setRequestHeader, which needs it.
        mContext = context;
        mListener = listener;
        mResponseClass = responseClass;
        // API answers always come from the server, never from Volley's disk cache.
        setShouldCache(false);
        // Called from the constructor, so a subclass override runs before that subclass's own
        // fields are initialised.
        setRequestHeader();
    }

    /**
     * APIのURLを取得する
     *
     * @param context コンテキスト
     * @param urlStringRes APIのパスの文字列リソース(R.string.url_api_...)
     * @return url_api_base にパスを繋げたURL
     */
    public static String getApiURL(Context context, int urlStringRes) {
        return context.getString(R.string.url_api_base) + context.getString(urlStringRes);
    }

    /**
     * 共通のリクエストヘッダを設定する 派生クラスはsuperを呼んでから追加する
     */
    protected void setRequestHeader() {
        IdentifierUtil identifierUtil = new IdentifierUtil(mContext);
        String accessToken = identifierUtil.getAccessToken();
        // Without a token, only the UUID header is sent.
        if (accessToken != null) {
            mHeaders.put("X-App-Access-Token", accessToken);
        }
        mHeaders.put("X-App-Uuid", identifierUtil.getUUID());
    }

    /**
     * リクエストパラメータを設定する
     *
     * @param params パラメータ
     */
    public void setParams(Map<String, String> params) {
        // Copied so that later changes to the caller's map do not alter this request.
        mParams = new HashMap<>(params);
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();
        // POST parameters go out as form fields through getParams. Only GET gets them in the query
        // string.
        if (getMethod() != Method.GET || mParams.isEmpty()) {
            return url;
        }
        // For example, url ".../x" with {a=1} becomes ".../x?a=1". HashMap order decides the order
        // when there are several keys.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Always decoded as UTF-8, whatever charset the response headers declare.
            String json = new String(response.data, StandardCharsets.UTF_8);
            T parsed = sGson.fromJson(json, mResponseClass);
            // Gson can return null instead of throwing, for example for an empty body. That case
            // is reported as a parse error too.
            if (parsed == null) {
                return Response.error(new ParseError(response));
            }
            // The cache entry is passed along, but setShouldCache(false) keeps Volley from storing
            // it.
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
