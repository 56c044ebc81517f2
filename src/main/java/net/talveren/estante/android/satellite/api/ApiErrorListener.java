package net.talveren.estante.android.satellite.api;

/**
 * API呼び出しの通信エラーを受け取るリスナー
 */
public interface ApiErrorListener {

    /**
     * 通信エラー時に呼び出される(メインスレッド)
     *
     * @param info エラー情報
     */
    void onApiError(ApiErrorInfo info);
}
