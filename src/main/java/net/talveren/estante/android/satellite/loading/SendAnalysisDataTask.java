/*
 * Uploads every stored analysis row in one API call from its own thread, and deletes the sent rows
 * only when the server accepts them. run reads the table once and sends the whole list as JSON. It
 * leaves the decision to delete to the response listener. A refused answer or an API error only
 * logs, so the rows stay in the table for the next run.
 */
package net.talveren.estante.android.satellite.loading;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.List;

import net.talveren.estante.android.satellite.api.ApiErrorInfo;
import net.talveren.estante.android.satellite.api.ApiErrorListener;
import net.talveren.estante.android.satellite.api.analysis.AnalysisItemData;
import net.talveren.estante.android.satellite.api.analysis.AnalysisSendRequest;
import net.talveren.estante.android.satellite.api.analysis.AnalysisSendResponse;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;
import net.talveren.estante.android.satellite.database.AnalysisTblOpenHelper;
import net.talveren.estante.android.satellite.util.LogUtil;

/**
 * 保存されている解析データをサーバーへ送信し、送信できたものを削除するスレッド
 */
public class SendAnalysisDataTask extends Thread {

    protected Context mContext;

    public SendAnalysisDataTask(Context context) {
        // Only the application context is kept, so the thread does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void run() {
        final AnalysisTblOpenHelper analysisTblOpenHelper = new AnalysisTblOpenHelper(mContext);
        List<AnalysisItemData> list = analysisTblOpenHelper.getAll();
        // An empty table ends the thread without making any request.
        if (list.isEmpty()) {
            return;
        }
        // Rows saved while the upload runs come after this one and are kept for the next send.
        final long lastRowId = list.get(list.size() - 1).rowId;

        NormalApiCaller<AnalysisSendRequest, AnalysisSendResponse> apiCaller = new NormalApiCaller<>(
                mContext,
                AnalysisSendRequest.class,
                AnalysisSendResponse.class,
                new Response.Listener<AnalysisSendResponse>() {
                    @Override
                    public void onResponse(AnalysisSendResponse response) {
                        if (response.isSuccess()) {
                            // The listener uses the helper and lastRowId captured in run, so it
                            // still works after run has returned.
                            analysisTblOpenHelper.deleteUpTo(lastRowId);
                        } else {
                            LogUtil.d("analysis data not accepted: " + response.result_cd);
                        }
                    }
                },
                new ApiErrorListener() {
                    @Override
                    public void onApiError(ApiErrorInfo info) {
                        // The rows stay stored and go with the next send.
                        LogUtil.d("analysis data not sent: " + info.message);
                    }
                });
        // The list becomes one JSON string under "data", so a single answer accepts or refuses
        // every row together.
        apiCaller.getParams().put("data", new Gson().toJson(list));
        apiCaller.execute(true);
    }
}
