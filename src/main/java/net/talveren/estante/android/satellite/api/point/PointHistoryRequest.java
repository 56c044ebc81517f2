/*
 * Declares the point history fetch as a GET request with no parameters of its own; the body parses
 * into a list of entries whose points are negative for use.
 */
package net.talveren.estante.android.satellite.api.point;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.BaseApiRequest;

/**
 * ポイント履歴取得 リクエスト
 */
public class PointHistoryRequest extends BaseApiRequest<PointHistoryResponse> {

    /**
     * NormalApiCaller builds this request by reflection with these three arguments and then sets
     * parameters from its own map.
     */
    public PointHistoryRequest(final Context context,
                               Response.Listener<PointHistoryResponse> listener,
                               Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, getApiURL(context, R.string.url_api_point_history), listener,
                errorListener, PointHistoryResponse.class);
    }
}
