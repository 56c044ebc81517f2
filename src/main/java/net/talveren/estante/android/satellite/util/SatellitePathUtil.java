package net.talveren.estante.android.satellite.util;

import android.content.Context;

import java.io.File;

/**
 * ローカルファイルパスのユーティリティ。
 * Every path lies under the app's files directory; directories are created when asked for.
 */
public class SatellitePathUtil {

    private static final String DIR_EPUB = "epub";
    private static final String DIR_CONTENT_THUMBNAIL = "thumbnail/content";
    private static final String DIR_PREPARED_THUMBNAIL = "thumbnail/prepared";
    private static final String DIR_EPISODE_THUMBNAIL = "thumbnail/episode";
    private static final String DIR_BANNER = "banner";

    private static final String EXT_EPUB = ".epub";
    private static final String EXT_THUMBNAIL = ".png";

    /**
     * ePubファイルのパスを取得します。
     *
     * @param context コンテキスト
     * @param episodeId エピソードID
     * @return ePubファイルのパス
     */
    public static String getEpubFilePath(Context context, int episodeId) {
        // e.g. episodeId 42 gives <files>/epub/42.epub.
        return new File(getDir(context, DIR_EPUB), episodeId + EXT_EPUB).getAbsolutePath();
    }

    /**
     * コンテンツのサムネイルのパスを取得します。
     *
     * @param context コンテキスト
     * @param contentId コンテンツID
     * @return サムネイルのパス
     */
    public static String getContentThumbnailFilePath(Context context, int contentId) {
        return new File(getDir(context, DIR_CONTENT_THUMBNAIL), contentId + EXT_THUMBNAIL)
                .getAbsolutePath();
    }

    /**
     * データ準備済みのときのコンテンツのサムネイルのパスを取得します。
     *
     * @param context コンテキスト
     * @param contentNo コンテンツ番号
     * @return サムネイルのパス
     */
    public static String getContentPreparedThumbnailFilePath(Context context, int contentNo) {
        // This is kept in its own directory, so a content number equal to some content ID never
        // reaches the same file.
        return new File(getDir(context, DIR_PREPARED_THUMBNAIL), contentNo + EXT_THUMBNAIL)
                .getAbsolutePath();
    }

    /**
     * エピソードのサムネイルのディレクトリを取得します。
     *
     * @param context コンテキスト
     * @return ディレクトリのパス
     */
    public static String getEpisodeThumbnailPath(Context context) {
        // Only the directory is returned. The caller chooses the file names inside it.
        return getDir(context, DIR_EPISODE_THUMBNAIL).getAbsolutePath();
    }

    /**
     * バナー画像のディレクトリを取得します。
     *
     * @param context コンテキスト
     * @return ディレクトリのパス
     */
    public static String getBannerImagePath(Context context) {
        return getDir(context, DIR_BANNER).getAbsolutePath();
    }

    /**
     * Creates the directory if it is absent on every call, so even the getters for file paths have
     * this side effect.
     */
    private static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            // mkdirs also creates the parent "thumbnail" directory for the nested names.
            dir.mkdirs();
        }
        return dir;
    }
}
