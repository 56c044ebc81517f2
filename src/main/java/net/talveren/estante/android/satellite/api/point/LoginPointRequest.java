/*
 * Declares the login bonus call as a POST request with no parameters of its own; the answer parses
 * into a LoginPointResponse with stamps and the new point total.
 */
package net.talveren.estante.android.satellite.api.point;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.BaseApiRequest;

/**
 * ログインボーナス リクエスト
 */
public class LoginPointRequest extends BaseApiRequest<LoginPointResponse> {

    /**
     * Keep this signature: NormalApiCaller creates the request by reflection through exactly these
     * three parameter types.
     */
    public LoginPointRequest(final Context context,
                             Response.Listener<LoginPointResponse> listener,
                             Response.ErrorListener errorListener) {
        super(context, Request.Method.POST, getApiURL(context, R.string.url_api_login_point), listener,
                errorListener, LoginPointResponse.class);
    }
}
