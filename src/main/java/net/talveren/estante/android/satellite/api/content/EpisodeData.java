/*
 * Holds one episode of a content item as parsed by Gson, plus local-only state: the download and
 * epubUpdate flags and contentId, which ContentData.validate fills in. Its getters derive the
 * local file locations of the thumbnail and the ePub from the episode id.
 */
package net.talveren.estante.android.satellite.api.content;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.util.SatellitePathUtil;

/**
 * エピソード情報
 */
public class EpisodeData {

    /**
     * エピソードID
     */
    @SerializedName("id")
    public int id;

    /**
     * エピソードバージョン
     */
    @SerializedName("data_version")
    public int data_version;

    /**
     * エピソードタイトル
     */
    @SerializedName("title")
    public String title;

    /**
     * エピソードサマリ
     */
    @SerializedName("summary")
    public String summary;

    /**
     * エピソードサムネイルURI
     */
    @SerializedName("thumbnail_uri")
    public String thumbnail_uri;

    /**
     * ダウンロード済みフラグ
     */
    public boolean download = false;

    /**
     * 電子書籍編集(更新・削除)
     */
    public boolean epubUpdate = false;

    /**
     * 閲覧可能
     */
    @SerializedName("view_enabled")
    public boolean view_enabled;

    /**
     * コンテンツID
     */
    public int contentId;

    /**
     * サムネイルのローカルファイルパスを取得します
     *
     * @return サムネイルのローカルファイルパス
     */
    public String getThumbnailPath(Context context) {
        String targetDir = SatellitePathUtil.getEpisodeThumbnailPath(context);
        // path_episode_thumbnail is a format string that is filled with the thumbnail directory
        // and the episode id, in that order.
        return context.getString(R.string.path_episode_thumbnail, targetDir, this.id);
    }

    /**
     * ePubファイルのローカルファイルパスを取得します
     *
     * @return ePubファイルのローカルファイルパス
     */
    public String getEpubPath(Context context) {
        return SatellitePathUtil.getEpubFilePath(context, this.id);
    }
}
