package net.talveren.estante.android.satellite.api.notice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.talveren.estante.android.satellite.api.BaseApiResponse;

/**
 * お知らせ取得 レスポンス
 */
public class NoticeResponse extends BaseApiResponse {

    /**
     * データ
     */
    @SerializedName("data")
    public List<NoticeData> data;
}
