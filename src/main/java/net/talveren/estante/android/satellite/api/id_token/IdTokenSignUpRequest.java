/*
 * Sends a GET request for ID-token sign-up to the URL from the url_api_id_token_sign_up resource,
 * and through BaseApiRequest parses the reply into IdTokenSignUpResponse for the given listeners.
 */
package net.talveren.estante.android.satellite.api.id_token;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.BaseApiRequest;

/**
 * IdToken サインアップ リクエスト
 */

public class IdTokenSignUpRequest extends BaseApiRequest<IdTokenSignUpResponse> {

    public IdTokenSignUpRequest(final Context context,
                                      Response.Listener<IdTokenSignUpResponse> listener,
                                      Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, getApiURL(context, R.string.url_api_id_token_sign_up), listener,
                errorListener, IdTokenSignUpResponse.class);
    }

    @Override
    protected void setRequestHeader() {
        // The base headers are set first, so the app UUID header added next goes into the same
        // mHeaders map and would replace any base value under that key.
        super.setRequestHeader();

        mHeaders.put("X-App-Uuid", "YOUR_APP_UUID");
    }
}
