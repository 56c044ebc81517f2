/*
 * Keeps only the Volley error's toString text, so listeners get a printable message.
 */
package net.talveren.estante.android.satellite.api;

import com.android.volley.VolleyError;

/**
 * API呼び出しのエラー情報
 */
public class ApiErrorInfo {

    /** エラーメッセージ */
    public final String message;

    public ApiErrorInfo(VolleyError error) {
        this.message = error.toString();
    }
}
