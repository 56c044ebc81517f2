/*
 * Declares favorite registration as a POST request with content_id, episode_id and datetime; the
 * response reports whether points were added and the resulting total.
 */
package net.talveren.estante.android.satellite.api.favorite;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.BaseApiRequest;

/**
 * お気に入り登録 リクエスト (パラメータ content_id, episode_id, datetime)
 */
public class FavoriteAddRequest extends BaseApiRequest<FavoriteAddResponse> {

    /**
     * Parameters are not taken here; NormalApiCaller builds the request by reflection through this
     * constructor and then sets them from its map.
     */
    public FavoriteAddRequest(final Context context,
                              Response.Listener<FavoriteAddResponse> listener,
                              Response.ErrorListener errorListener) {
        super(context, Request.Method.POST, getApiURL(context, R.string.url_api_favorite_add), listener,
                errorListener, FavoriteAddResponse.class);
    }
}
