/*
 * Shows the screen reached after a content's last episode and offers the first episode of the next
 * content. show() passes a ContentEndInfo as the "contentEndInfo" extra and starts this screen for
 * request 127, and onCreate reads it back and wires the two buttons. The next button asks the
 * satellite interface for a point check, whose result comes back under REQUEST_CODE_CHECK_POINT.
 * onActivityResult then clears the point check's processing flag and, on RESULT_OK, forwards that
 * result unchanged to the viewer and closes.
 */
package net.talveren.estante.android.satellite.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.SatelliteBaseActivity;

/**
 * コンテンツの最後のエピソードを読み終えた画面。次のコンテンツの最初のエピソードを勧める。
 * 読む場合はそのエピソードのポイント確認を行い、その結果をビューアへ返す。
 */
public class ShowContentEndActivity extends SatelliteBaseActivity {

    /** ポイント確認画面のリクエストコード */
    protected static final int REQUEST_CODE_CHECK_POINT = 134;

    /**
     * Set once in onCreate from the intent extra; a missing extra throws, so the button handlers
     * can use it without a null check.
     */
    protected ContentEndInfo mInfo;

    /**
     * コンテンツ終了画面を表示する。結果は呼び出し元にrequest 127で返る。
     *
     * @param callerActivity 呼び出し元Activity(ビューア)
     * @param info           現在のエピソードと次のコンテンツ
     */
    public static void show(Activity callerActivity, ContentEndInfo info) {
        Intent intent = new Intent(callerActivity, ShowContentEndActivity.class);
        intent.putExtra("contentEndInfo", info);
        callerActivity.startActivityForResult(intent, 127);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_content_end);

        // The key must match the one show() writes; getIntent keeps the same intent when the
        // activity is recreated, so the info is read again after recreation.
        mInfo = getIntent().getParcelableExtra("contentEndInfo");
        if (mInfo == null) {
            throw new IllegalStateException("ContentEndInfo is not set!");
        }

        findViewById(R.id.content_end_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is the value ContentEndInfo uses for a next content with no first episode; in
                // that case only dialog 10 is shown, no point check starts and the screen stays
                // open.
                if (mInfo.nextEpisodeId == -1) {
                    // 次のコンテンツに読めるエピソードが無い
                    showOkDialog(10, null);
                } else {
                    // 次のコンテンツの最初のエピソードそのもの(方向1)を確認する
                    mSatelliteInterface.checkPoint(ShowContentEndActivity.this,
                            new PointCheckActivity.CheckPointInfo(
                                    mInfo.nextContentId, mInfo.nextEpisodeId, 1, false, false));
                }
            }
        });

        findViewById(R.id.content_end_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code goes to the base class untouched.
        if (requestCode == REQUEST_CODE_CHECK_POINT) {
            // ポイント確認の結果はここで受け取るので、確認中フラグはここで戻す
            PointCheckActivity.setProcessing(false);
            // 読む場合と閉じる場合は結果をビューアへ返す。キャンセルはこの画面に留まる
            if (resultCode == RESULT_OK) {
                // Passing data on as it came lets the viewer read the point check's own extras.
                // Only RESULT_OK closes this screen; any other code leaves it showing so the user
                // can press next or close again.
                setResult(resultCode, data);
                finish();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * コンテンツ終了情報。現在のエピソード(EpisodeDirectionInfo)と次のコンテンツの最初のエピソード。
     */
    public static class ContentEndInfo extends EpisodeDirectionInfo {
        /** 次のコンテンツID */
        public int nextContentId;
        /** 次のコンテンツの最初のエピソードID(無い場合は-1) */
        public int nextEpisodeId;

        /**
         * パラメータ付、コンストラクタ
         *
         * @param currentContentId 現在のコンテンツID
         * @param currentEpisodeId 現在のエピソードID
         * @param direction        方向
         * @param nextContentId    次のコンテンツID
         * @param nextEpisodeId    次のコンテンツの最初のエピソードID
         */
        public ContentEndInfo(int currentContentId, int currentEpisodeId, int direction,
                int nextContentId, int nextEpisodeId) {
            // The parent's fields go first, in the same order that writeToParcel writes them.
            super(currentContentId, currentEpisodeId, direction);
            this.nextContentId = nextContentId;
            this.nextEpisodeId = nextEpisodeId;
        }

        public ContentEndInfo(Parcel in) {
            super(in);
            // Read after the parent's fields and in the same order writeToParcel writes them;
            // changing one side without the other shifts every value read.
            nextContentId = in.readInt();
            nextEpisodeId = in.readInt();
        }

        /**
         * Used by getParcelableExtra in onCreate to rebuild the info from the parcel.
         */
        public static final Parcelable.Creator<ContentEndInfo> CREATOR = new Parcelable.Creator<ContentEndInfo>() {
            @Override
            public ContentEndInfo createFromParcel(Parcel in) {
                return new ContentEndInfo(in);
            }

            @Override
            public ContentEndInfo[] newArray(int size) {
                return new ContentEndInfo[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(nextContentId);
            out.writeInt(nextEpisodeId);
        }
    }
}
