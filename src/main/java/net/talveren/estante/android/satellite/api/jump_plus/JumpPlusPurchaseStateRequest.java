/*
 * Declares the purchase state fetch as a GET request with no parameters of its own; the parsed
 * data tells whether the account is linked and purchased, plus a data id.
 */
package net.talveren.estante.android.satellite.api.jump_plus;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.BaseApiRequest;

/**
 * ジャンプ+購入状態取得 リクエスト
 */
public class JumpPlusPurchaseStateRequest extends BaseApiRequest<JumpPlusPurchaseStateResponse> {

    /**
     * NormalApiCaller instantiates requests through this exact constructor by reflection, so a
     * changed signature would make its execute throw IllegalStateException.
     */
    public JumpPlusPurchaseStateRequest(final Context context,
                                        Response.Listener<JumpPlusPurchaseStateResponse> listener,
                                        Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, getApiURL(context, R.string.url_api_jump_plus_purchase_state), listener,
                errorListener, JumpPlusPurchaseStateResponse.class);
    }
}
