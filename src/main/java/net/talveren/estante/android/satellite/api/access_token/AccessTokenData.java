package net.talveren.estante.android.satellite.api.access_token;

import com.google.gson.annotations.SerializedName;

/**
 * アクセストークン取得の結果
 */
public class AccessTokenData {

    /**
     * アクセストークン
     */
    @SerializedName("access_token")
    public String access_token;

    /**
     * 動作する最低のバージョンコード これより古ければ強制アップデート
     */
    @SerializedName("min_version")
    public int min_version;

    /**
     * 最新のバージョンコード これより古ければアップデートを勧める
     */
    @SerializedName("latest_version")
    public int latest_version;

    /**
     * メイン画面のレイアウトパターン (R.array.layout_tableの添字)
     */
    @SerializedName("layout_pattern")
    public int layout_pattern;

    /**
     * ポイント画面のメッセージ (HTML)
     */
    @SerializedName("point_message")
    public String point_message;
}
