package net.talveren.estante.android.satellite.api.notice;

import com.google.gson.annotations.SerializedName;

/**
 * お知らせ
 */
public class NoticeData {

    /**
     * 日時 "yyyy-MM-dd HH:mm:ss"
     */
    @SerializedName("datetime")
    public String datetime;

    /**
     * タイトル
     */
    @SerializedName("title")
    public String title;
}
