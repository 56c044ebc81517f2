/*
 * Declares the episode detail fetch as a GET request that takes episode_id and parses into an
 * EpisodeDetailResponse, the same response type as the next and previous episode requests.
 */
package net.talveren.estante.android.satellite.api.content;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.BaseApiRequest;

/**
 * エピソード詳細取得 リクエスト (パラメータ episode_id)
 */
public class EpisodeDetailRequest extends BaseApiRequest<EpisodeDetailResponse> {

    /**
     * Through NormalApiCaller, a Bundle key "episodeId" becomes the parameter "episode_id"; this
     * constructor is the one it calls by reflection.
     */
    public EpisodeDetailRequest(final Context context,
                                Response.Listener<EpisodeDetailResponse> listener,
                                Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, getApiURL(context, R.string.url_api_episode_detail), listener,
                errorListener, EpisodeDetailResponse.class);
    }
}
