/*
 * Declares the point balance fetch as a GET request with no parameters of its own; the body parses
 * into a PointViewResponse holding the current points.
 */
package net.talveren.estante.android.satellite.api.point;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.BaseApiRequest;

/**
 * 所持ポイント取得 リクエスト
 */
public class PointViewRequest extends BaseApiRequest<PointViewResponse> {

    /**
     * The (Context, Listener, ErrorListener) parameter list is what NormalApiCaller's reflection
     * lookup expects.
     */
    public PointViewRequest(final Context context,
                            Response.Listener<PointViewResponse> listener,
                            Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, getApiURL(context, R.string.url_api_point_view), listener,
                errorListener, PointViewResponse.class);
    }
}
