package net.talveren.estante.android.satellite.api.content;

import com.google.gson.annotations.SerializedName;

/**
 * エピソード詳細
 */
public class EpisodeDetailData {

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
     * 閲覧可能 (無料またはポイント使用済み)
     */
    @SerializedName("released")
    public boolean released;

    /**
     * 閲覧に必要なポイント
     */
    @SerializedName("points")
    public int points;

    /**
     * エピソードタイトル
     */
    @SerializedName("episode_title")
    public String episode_title;

    /**
     * ePubファイルのURL 閲覧可能でなければnull
     */
    @SerializedName("epub_url")
    public String epub_url;
}
