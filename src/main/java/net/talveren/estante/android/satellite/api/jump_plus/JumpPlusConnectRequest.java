/*
 * Declares the account link as a POST request carrying email and password, which
 * JumpPlusConnectRequestData puts into the parameter map; the response type has no fields of its
 * own.
 */
package net.talveren.estante.android.satellite.api.jump_plus;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.BaseApiRequest;

/**
 * ジャンプ+連携 リクエスト (パラメータ email, password)
 */
public class JumpPlusConnectRequest extends BaseApiRequest<JumpPlusConnectResponse> {

    /**
     * This constructor is the one NormalApiCaller calls by reflection, so its three parameters and
     * their order must stay.
     */
    public JumpPlusConnectRequest(final Context context,
                                  Response.Listener<JumpPlusConnectResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(context, Request.Method.POST, getApiURL(context, R.string.url_api_jump_plus_connect), listener,
                errorListener, JumpPlusConnectResponse.class);
    }
}
