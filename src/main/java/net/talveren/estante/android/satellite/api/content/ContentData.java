/*
 * Holds one content item (a single volume or a set) as parsed by Gson from the API's JSON field
 * names, with its episodes nested as EpisodeData. After parsing, validate should run before the
 * episodes are used: it replaces null episode strings with empty strings and copies content_id
 * into each episode's contentId, which is not in the JSON. Thumbnail paths come from
 * SatellitePathUtil, the plain one keyed by content_id and the prepared one by content_no.
 * isDelivering treats the main values 1 and 2 as delivering.
 */
package net.talveren.estante.android.satellite.api.content;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.talveren.estante.android.satellite.util.SatellitePathUtil;

/**
 * コンテンツ(単巻orセットもの)の情報
 */
public class ContentData {

    /**
     * コンテンツID
     */
    @SerializedName("content_id")
    public int content_id;

    /**
     * コンテンツデータID
     */
    @SerializedName("content_data_id")
    public String content_data_id;

    /**
     * コンテンツバージョン
     */
    @SerializedName("data_version")
    public int data_version;

    /**
     * コンテンツタイトル
     */
    @SerializedName("title")
    public String title;

    /**
     * コンテンツサマリ
     */
    @SerializedName("summary")
    public String summary;

    /**
     * コンテンツサムネイルURI
     */
    @SerializedName("thumbnail_uri")
    public String thumbnail_uri;

    /**
     * 購入済みフラグ
     */
    @SerializedName("purchased")
    public boolean purchased;

    /**
     * コンテンツ名
     */
    @SerializedName("content_name")
    public String content_name;

    /**
     * コンテンツ管理番号
     */
    @SerializedName("content_no")
    public int content_no;

    /**
     * コンテンツ価格
     */
    @SerializedName("price")
    public int price;

    /**
     * メインコンテンツ配信の有無
     */
    @SerializedName("main")
    public int main;

    /** メインコンテンツ：未配信 */
    public static final int MAIN_NOT_DELIVER = 0;
    /** メインコンテンツ：配信済み */
    public static final int MAIN_DELIVER = 1;
    /** メインコンテンツ：サブコンテンツのみ配信中 */
    public static final int MAIN_SUB_DELIVER = 2;

    /**
     * エピソードIDリスト
     */
    @SerializedName("episode_ids")
    public List<Integer> episode_ids;

    /**
     * エピソードリスト
     */
    @SerializedName("episodes")
    public List<EpisodeData> episodes;

    /**
     * サムネイルのローカルファイルパスを取得します
     *
     * @return サムネイルのローカルファイルパス
     */
    public String getThumbnailPath(Context context) {
        // This path is keyed by content_id, while the prepared thumbnail uses content_no, so the
        // two methods take their key from different fields.
        return SatellitePathUtil.getContentThumbnailFilePath(context, this.content_id);
    }

    /**
     * データ準備済みのときのサムネイルのローカルファイルパスを取得します
     *
     * @return サムネイルのローカルファイルパス
     */
    public String getPreparedThumbnailPath(Context context) {
        return SatellitePathUtil.getContentPreparedThumbnailFilePath(context, this.content_no);
    }

    /**
     * データ検証
     * エピソードのnull値を空文字に置き換え、コンテンツIDを設定する
     */
    public void validate() {
        // A missing episodes list stays null and is not replaced with an empty list.
        if(episodes != null){
            for(EpisodeData ep : episodes){
                if(ep.title == null){
                    ep.title = "";
                }
                if(ep.summary == null){
                    ep.summary = "";
                }
                if(ep.thumbnail_uri == null){
                    ep.thumbnail_uri = "";
                }
                // contentId has no JSON field, so this is how each episode gets its parent id. An
                // episode that was never validated keeps contentId 0.
                ep.contentId = content_id;
            }
        }
    }

    /**
     * メインコンテンツの配信状態がサブコンテンツまたはメインコンテンツの配信中か判定します
     *
     * @return サブコンテンツ、メインコンテンツが配信中の場合true 未配信の場合false
     */
    public boolean isDelivering() {
        return isDelivering(main);
    }

    /**
     * メインコンテンツの配信状態がサブコンテンツまたはメインコンテンツの配信中か判定します
     *
     * @param main コンテンツのメインの配信状態
     * @return サブコンテンツ、メインコンテンツが配信中の場合true 未配信の場合false
     */
    public static boolean isDelivering(int main) {
        // Any other value counts as not delivering, including MAIN_NOT_DELIVER and numbers outside
        // 0 to 2. A main field missing from the JSON leaves the default 0.
        return (main == MAIN_DELIVER || main == MAIN_SUB_DELIVER);
    }
}
