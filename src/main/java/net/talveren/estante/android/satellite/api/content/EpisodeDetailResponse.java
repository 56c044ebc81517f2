package net.talveren.estante.android.satellite.api.content;

import com.google.gson.annotations.SerializedName;

import net.talveren.estante.android.satellite.api.BaseApiResponse;

/**
 * エピソード詳細取得 (詳細/次/前) レスポンス
 */
public class EpisodeDetailResponse extends BaseApiResponse {

    /**
     * データ
     */
    @SerializedName("data")
    public EpisodeDetailData data;
}
