/*
 * POSTs to url_api_base plus url_api_access_token and parses the reply into AccessTokenResponse.
 * The common headers and disabled caching come from BaseApiRequest, and id_token reaches the
 * server as a form field once set through setParams.
 */
package net.talveren.estante.android.satellite.api.access_token;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.BaseApiRequest;

/**
 * アクセストークン取得 リクエスト (パラメータ id_token)
 */
public class AccessTokenRequest extends BaseApiRequest<AccessTokenResponse> {

    public AccessTokenRequest(final Context context,
                              Response.Listener<AccessTokenResponse> listener,
                              Response.ErrorListener errorListener) {
        super(context, Request.Method.POST, getApiURL(context, R.string.url_api_access_token), listener,
                errorListener, AccessTokenResponse.class);
    }
}
