/*
 * Lets the user spend points to unlock a locked episode. show() passes a ShowUnlockInfo for
 * request 128, and onCreate fills in the title, balance and price from it and wires the buttons.
 * Pressing use either shows dialog 4 when the price exceeds the balance or calls usePoint. The
 * outcome then arrives through onPointUseComplete, which returns the episode as RESULT_OK, or
 * through dialogs whose clicks land in the listener methods here. Cancel and the closing dialogs
 * finish without a result, which the caller receives as RESULT_CANCELED.
 */
package net.talveren.estante.android.satellite.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import jp.bpsinc.android.chogazo.viewer.dialog.SimpleOkDialog;
import jp.bpsinc.android.chogazo.viewer.dialog.SimpleYesNoDialog;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.SatelliteBaseActivity;
import net.talveren.estante.android.satellite.SatelliteInterface;

/**
 * ロックされたエピソードの解除画面。タイトル、保有ポイント、必要ポイントを表示し、ポイントを使用する。
 * 使用に成功するとepisodeDirectionInfoを結果(request 128)として返し、呼び出し元がダウンロードする。
 */
public class ShowUnlockContentsActivity extends SatelliteBaseActivity
        implements SatelliteInterface.PointUseCompleteListener, SimpleOkDialog.OkListener,
        SimpleYesNoDialog.YesNoListener {

    /**
     * Read before super.onCreate and checked for null, so every later method may use it.
     */
    protected ShowUnlockInfo mInfo;

    /**
     * ロック解除画面を表示する。結果は呼び出し元にrequest 128で返る。
     *
     * @param callerActivity 呼び出し元Activity
     * @param info           解除するエピソードとポイントの情報
     */
    public static void show(Activity callerActivity, ShowUnlockInfo info) {
        Intent intent = new Intent(callerActivity, ShowUnlockContentsActivity.class);
        intent.putExtra("showUnlockInfo", info);
        callerActivity.startActivityForResult(intent, 128);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that the fullscreen flag is added to the window before the
        // base class's onCreate and setContentView run.
        mInfo = getIntent().getParcelableExtra("showUnlockInfo");
        if (mInfo == null) {
            throw new IllegalStateException("ShowUnlockInfo is not set!");
        }
        if (mInfo.hideStatusBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_unlock_contents);

        ((TextView) findViewById(R.id.unlock_contents_title)).setText(mInfo.episodeTitle);
        ((TextView) findViewById(R.id.unlock_contents_point)).setText(
                getString(R.string.unlock_contents_point, mInfo.totalPoint));
        ((TextView) findViewById(R.id.unlock_contents_need_point)).setText(
                getString(R.string.unlock_contents_need_point, mInfo.needPoint));

        findViewById(R.id.unlock_contents_use_point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the balance passed in. For example, 100 held and 30 needed goes
                // on to usePoint. With 10 held and 30 needed, dialog 4 is shown with no arguments;
                // onDialogOkClick ignores it, so the screen stays open.
                if (mInfo.needPoint > mInfo.totalPoint) {
                    showOkDialog(4, null);
                } else {
                    // 二重に使用しないよう、結果が出るまで押せなくする
                    v.setEnabled(false);
                    // The button is never enabled again in this class; a retry through dialog 6
                    // calls usePoint directly.
                    usePoint();
                }
            }
        });

        findViewById(R.id.unlock_contents_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * ポイントを使用する。結果はonPointUseCompleteまたはダイアログ3/4/6で返る。
     */
    protected void usePoint() {
        // The balance on screen is not updated here, so the server can still refuse after the
        // local check passed; that refusal comes back as a dialog.
        mSatelliteInterface.usePoint(new SatelliteInterface.UsePointInfo(this, mInfo.episodeInfo));
    }

    @Override
    public void onPointUseComplete() {
        // The result carries the episode rather than the whole unlock info, under the
        // "episodeDirectionInfo" key, so the caller can start its download.
        Intent intent = new Intent();
        intent.putExtra("episodeDirectionInfo", mInfo.episodeInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    //3: エピソード期限切れ、4: ポイント不足
    @Override
    public void onDialogOkClick(int dlgId, Bundle args) {
        // Finishes only when the dialog's arguments ask for it; a null bundle, such as the one
        // from the local shortage check, keeps the screen.
        if (args != null && args.getBoolean("closeActivity", false)) {
            finish();
        }
    }

    //6: ポイント使用エラー時のリトライ確認
    @Override
    public void onDialogPositiveClick(int dlgId, Bundle args) {
        // Yes retries the same use for the same episode while the use button stays disabled.
        if (dlgId == 6) {
            usePoint();
        }
    }

    @Override
    public void onDialogNegativeClick(int dlgId, Bundle args) {
        // No after a failed use closes the screen without a result.
        if (dlgId == 6) {
            finish();
        }
    }

    /**
     * ロック解除画面に渡す情報。
     */
    public static class ShowUnlockInfo implements Parcelable {
        /** 解除するエピソード */
        public EpisodeDirectionInfo episodeInfo;
        /** 保有ポイント */
        public int totalPoint;
        /** 必要ポイント */
        public int needPoint;
        /** ステータスバーを隠すかのフラグ */
        public boolean hideStatusBar;
        /** エピソードタイトル */
        public String episodeTitle;

        /**
         * パラメータ付、コンストラクタ
         *
         * @param episodeInfo   解除するエピソード
         * @param totalPoint    保有ポイント
         * @param needPoint     必要ポイント
         * @param hideStatusBar ステータスバーを隠すかのフラグ
         * @param episodeTitle  エピソードタイトル
         */
        public ShowUnlockInfo(EpisodeDirectionInfo episodeInfo, int totalPoint, int needPoint,
                boolean hideStatusBar, String episodeTitle) {
            this.episodeInfo = episodeInfo;
            this.totalPoint = totalPoint;
            this.needPoint = needPoint;
            this.hideStatusBar = hideStatusBar;
            this.episodeTitle = episodeTitle;
        }

        public ShowUnlockInfo(Parcel in) {
            // The class loader of EpisodeDirectionInfo is needed to rebuild the nested parcelable.
            episodeInfo = in.readParcelable(EpisodeDirectionInfo.class.getClassLoader());
            totalPoint = in.readInt();
            needPoint = in.readInt();
            // The boolean is carried as an int, 1 or 0, matching writeToParcel; all five fields
            // must stay in the same order on both sides.
            hideStatusBar = (in.readInt() != 0);
            episodeTitle = in.readString();
        }

        public static final Parcelable.Creator<ShowUnlockInfo> CREATOR = new Parcelable.Creator<ShowUnlockInfo>() {
            @Override
            public ShowUnlockInfo createFromParcel(Parcel in) {
                return new ShowUnlockInfo(in);
            }

            @Override
            public ShowUnlockInfo[] newArray(int size) {
                return new ShowUnlockInfo[size];
            }
        };

        @Override
        public int describeContents() {
            // The parcel holds no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(episodeInfo, flags);
            out.writeInt(totalPoint);
            out.writeInt(needPoint);
            out.writeInt(hideStatusBar ? 1 : 0);
            out.writeString(episodeTitle);
        }
    }
}
