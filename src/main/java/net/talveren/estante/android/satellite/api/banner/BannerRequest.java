/*
 * Declares the banner fetch as a GET request whose parsed body becomes a BannerResponse; it adds
 * no parameters of its own.
 */
package net.talveren.estante.android.satellite.api.banner;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.BaseApiRequest;

/**
 * バナー情報取得 リクエスト
 */
public class BannerRequest extends BaseApiRequest<BannerResponse> {

    /**
     * NormalApiCaller finds this exact (Context, Listener, ErrorListener) constructor by
     * reflection, so its parameter list must stay as is.
     */
    public BannerRequest(final Context context,
                         Response.Listener<BannerResponse> listener,
                         Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, getApiURL(context, R.string.url_api_banner), listener,
                errorListener, BannerResponse.class);
    }
}
