/*
 * Declares the previous-episode fetch as a GET request; episode_id names the current episode, and
 * the answer parses into the shared EpisodeDetailResponse type.
 */
package net.talveren.estante.android.satellite.api.content;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.BaseApiRequest;

/**
 * 前のエピソード取得 リクエスト (パラメータ episode_id: 現在のエピソード)
 */
public class EpisodePreviousRequest extends BaseApiRequest<EpisodeDetailResponse> {

    /**
     * Keep this (Context, Listener, ErrorListener) signature: NormalApiCaller builds the request
     * by reflection and passes its parameter map afterwards through setParams.
     */
    public EpisodePreviousRequest(final Context context,
                                  Response.Listener<EpisodeDetailResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, getApiURL(context, R.string.url_api_episode_previous), listener,
                errorListener, EpisodeDetailResponse.class);
    }
}
