/*
 * POSTs to url_api_base plus url_api_analysis_send and parses the reply into AnalysisSendResponse.
 * Headers and disabled caching come from BaseApiRequest, so the caller only adds the data
 * parameter through setParams before queuing the request.
 */
package net.talveren.estante.android.satellite.api.analysis;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.BaseApiRequest;

/**
 * 解析データ送信 リクエスト (パラメータ data: AnalysisItemDataのJSON配列)
 */
public class AnalysisSendRequest extends BaseApiRequest<AnalysisSendResponse> {

    public AnalysisSendRequest(final Context context,
                               Response.Listener<AnalysisSendResponse> listener,
                               Response.ErrorListener errorListener) {
        super(context, Request.Method.POST, getApiURL(context, R.string.url_api_analysis_send), listener,
                errorListener, AnalysisSendResponse.class);
    }
}
