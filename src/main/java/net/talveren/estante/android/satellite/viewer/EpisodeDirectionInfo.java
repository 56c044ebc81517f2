/*
 * Value holder for a content ID, an episode ID and a direction, passed between screens as an
 * Intent extra through Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package net.talveren.estante.android.satellite.viewer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * エピソードと、その取得方向の情報。
 * direction 1: 指定のエピソード、3: 次のエピソード、5: 前のエピソード。
 */
public class EpisodeDirectionInfo implements Parcelable {

    /** コンテンツID */
    public int contentId;
    /** エピソードID */
    public int episodeId;
    /** 方向 */
    public int direction;

    /**
     * パラメータ付、コンストラクタ
     *
     * @param contentId コンテンツID
     * @param episodeId エピソードID
     * @param direction 方向
     */
    public EpisodeDirectionInfo(int contentId, int episodeId, int direction) {
        this.contentId = contentId;
        this.episodeId = episodeId;
        this.direction = direction;
    }

    /**
     * writeToParcelが書いた順に読む。サブクラスはこの後に自分のフィールドを読む。
     */
    public EpisodeDirectionInfo(Parcel in) {
        // Reading in a different order from writeToParcel would silently swap values, because all
        // three are plain ints.
        contentId = in.readInt();
        episodeId = in.readInt();
        direction = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object, for example in
     * getParcelableExtra.
     */
    public static final Parcelable.Creator<EpisodeDirectionInfo> CREATOR = new Parcelable.Creator<EpisodeDirectionInfo>() {
        @Override
        public EpisodeDirectionInfo createFromParcel(Parcel in) {
            return new EpisodeDirectionInfo(in);
        }

        @Override
        public EpisodeDirectionInfo[] newArray(int size) {
            return new EpisodeDirectionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(contentId);
        out.writeInt(episodeId);
        out.writeInt(direction);
    }
}
