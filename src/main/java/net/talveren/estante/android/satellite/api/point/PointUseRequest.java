/*
 * Declares point use as a POST request that takes episode_id; the parsed answer carries the total
 * points left after use.
 */
package net.talveren.estante.android.satellite.api.point;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.BaseApiRequest;

/**
 * ポイント使用 リクエスト (パラメータ episode_id)
 */
public class PointUseRequest extends BaseApiRequest<PointUseResponse> {

    /**
     * Through NormalApiCaller, the Bundle key "episodeId" is sent as "episode_id"; this is the
     * constructor it looks up by reflection.
     */
    public PointUseRequest(final Context context,
                           Response.Listener<PointUseResponse> listener,
                           Response.ErrorListener errorListener) {
        super(context, Request.Method.POST, getApiURL(context, R.string.url_api_point_use), listener,
                errorListener, PointUseResponse.class);
    }
}
