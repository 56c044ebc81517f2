package net.talveren.estante.android.satellite.api.analysis;

import com.google.gson.annotations.SerializedName;

/**
 * 解析データ(1操作分)
 */
public class AnalysisItemData {

    /**
     * 操作ID
     */
    @SerializedName("analysis_action_id")
    public int analysis_action_id;

    /**
     * バナーID
     */
    @SerializedName("banner_id")
    public int banner_id;

    /**
     * コンテンツID
     */
    @SerializedName("content_id")
    public int content_id;

    /**
     * エピソードID
     */
    @SerializedName("episode_id")
    public int episode_id;

    /**
     * ページ
     */
    @SerializedName("page")
    public int page;

    /**
     * 長押しされたページ
     */
    @SerializedName("long_tapped_page")
    public String long_tapped_page;

    /**
     * URLスキーム
     */
    @SerializedName("url_scheme")
    public String url_scheme;

    /**
     * 画面ID
     */
    @SerializedName("screen_id")
    public String screen_id;

    /**
     * 実行日時
     */
    @SerializedName("exec_datetime")
    public String exec_datetime;

    /**
     * 解析データテーブルの行ID(送信しない)
     */
    public transient long rowId;
}
