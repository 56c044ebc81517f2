/*
 * Declares the content list fetch as a GET request with no parameters of its own; the parsed body
 * becomes a ContentListResponse holding a list of contents.
 */
package net.talveren.estante.android.satellite.api.content;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.BaseApiRequest;

/**
 * コンテンツ一覧取得 リクエスト
 */
public class ContentListRequest extends BaseApiRequest<ContentListResponse> {

    /**
     * NormalApiCaller creates requests through this three-argument constructor by reflection, so
     * the signature must not change.
     */
    public ContentListRequest(final Context context,
                              Response.Listener<ContentListResponse> listener,
                              Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, getApiURL(context, R.string.url_api_content_list), listener,
                errorListener, ContentListResponse.class);
    }
}
