/*
 * Declares the notice fetch as a GET request with no parameters of its own; the body parses into a
 * NoticeResponse whose data is a list of dated titles.
 */
package net.talveren.estante.android.satellite.api.notice;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.BaseApiRequest;

/**
 * お知らせ取得 リクエスト
 */
public class NoticeRequest extends BaseApiRequest<NoticeResponse> {

    /**
     * This three-argument constructor is the one NormalApiCaller locates by reflection.
     */
    public NoticeRequest(final Context context,
                         Response.Listener<NoticeResponse> listener,
                         Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, getApiURL(context, R.string.url_api_notice), listener,
                errorListener, NoticeResponse.class);
    }
}
