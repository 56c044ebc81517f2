package net.talveren.estante.android.satellite.api;

import com.android.volley.VolleyError;

/**
 * API呼び出しのエラー情報
 */
public class ApiErrorInfo {

    /** HTTPステータスコード 応答がなかった場合は-1 */
    public final int statusCode;

    /** エラーメッセージ */
    public final String message;

    public ApiErrorInfo(VolleyError error) {
        this.statusCode = (error.networkResponse != null) ? error.networkResponse.statusCode : -1;
        this.message = error.toString();
    }
}
