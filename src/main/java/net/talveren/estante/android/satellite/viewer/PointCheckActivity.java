/*
 * Looks up the user's point balance and the target episode, then returns to the caller what it
 * should do next. show starts the screen for a result with a CheckPointInfo, but only while no
 * other check is in progress. Once created, the screen calls the point balance API; on success it
 * requests the next, previous or same episode according to direction. The episode response decides
 * the result: a released episode comes back as an EPUB download action, and an unreleased one as
 * unlock-screen info with the balance and the points needed. Expired episodes and failures show a
 * dialog that finishes the screen.
 */
package net.talveren.estante.android.satellite.viewer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.WindowManager;

import com.android.volley.Response;

import net.talveren.estante.android.satellite.ProgressActivity;
import net.talveren.estante.android.satellite.SatelliteInterface;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;
import net.talveren.estante.android.satellite.api.content.EpisodeDetailRequest;
import net.talveren.estante.android.satellite.api.content.EpisodeDetailResponse;
import net.talveren.estante.android.satellite.api.content.EpisodeNextRequest;
import net.talveren.estante.android.satellite.api.content.EpisodePreviousRequest;
import net.talveren.estante.android.satellite.api.point.PointViewRequest;
import net.talveren.estante.android.satellite.api.point.PointViewResponse;

public class PointCheckActivity extends ProgressActivity  implements Response.Listener<EpisodeDetailResponse> {
    /**
     * Process-wide guard so only one point check runs at a time; it is read and written only under
     * sLock.
     */
    protected static boolean sProcessing = false;
    /**
     * The monitor that isProcessing and setProcessing synchronise on, shared by every instance and
     * subclass.
     */
    protected static final Object sLock = new Object();

    protected SatelliteInterface mSatelliteInterface;
    /**
     * Read from the launching Intent in onCreate. Its direction picks the episode request, and it
     * is copied into every result.
     */
    protected CheckPointInfo mInfo;
    /**
     * The balance from the point view response, stored before the episode request is made so that
     * result building can use it.
     */
    protected int mTotalPoint;
    protected int mTargetContentId;
    /**
     * Both ids come from the episode detail response, which may name a different episode than
     * mInfo when direction is next or previous.
     */
    protected int mTargetEpisodeId;

    protected Response.Listener<PointViewResponse> mPointViewListener = new Response.Listener<PointViewResponse>() {
        @Override
        public void onResponse(PointViewResponse response) {
            // The balance call has finished, so the field is cleared before it may be reused for
            // the episode request below.
            mApiCaller = null;
            if(response.isSuccess()){
                mTotalPoint = response.data.points;
                Bundle args = new Bundle();
                args.putInt("episodeId", mInfo.episodeId);

                // Direction 3 asks for the next episode, 5 for the previous one and 1 for the
                // episode itself, each with mInfo.episodeId. For example, direction 5 with
                // episodeId 42 sends EpisodePreviousRequest with episodeId 42. Any other value
                // throws IllegalStateException.
                switch(mInfo.direction){
                    case  3:
                        mApiCaller = new NormalApiCaller<>(PointCheckActivity.this, EpisodeNextRequest.class, EpisodeDetailResponse.class, PointCheckActivity.this, mApiErrorListener, args);
                        break;
                    case  5:
                        mApiCaller = new NormalApiCaller<>(PointCheckActivity.this, EpisodePreviousRequest.class, EpisodeDetailResponse.class, PointCheckActivity.this, mApiErrorListener, args);
                        break;
                    case  1:
                        mApiCaller = new NormalApiCaller<>(PointCheckActivity.this, EpisodeDetailRequest.class, EpisodeDetailResponse.class, PointCheckActivity.this, mApiErrorListener, args);
                        break;
                    default:
                        throw new IllegalStateException(String.format("direction=%d", mInfo.direction));
                }

                if(mApiCaller != null){
                    mApiCaller.execute(true);
                }
            }else{
                // A response that is not a success shows retry dialog 2, whose OK finishes the
                // screen.
                showRetryDialog();
            }
        }
    };

    /**
     * Reading under sLock makes a value written by another thread visible here.
     */
    public static boolean isProcessing(){
        boolean ret = false;
        synchronized(sLock){
            ret = sProcessing;
        }
        return ret;
    }

    public static void setProcessing(boolean processing){
        synchronized(sLock){
            sProcessing = processing;
        }
    }

    /*
    * show
    * 
    * 
    * @param callerActivity 呼び出し元Activity
    *@param info 情報
    */
    public static void show(Activity callerActivity, CheckPointInfo info){
        // A call made while the flag is set returns without starting anything. The flag is set
        // before the activity is started, so a second quick call is ignored.
        if(isProcessing() == false){
            setProcessing(true);
            if(info == null){
                throw new IllegalArgumentException("CheckPointInfo = null.");
            }
            Bundle extras = new Bundle();
            extras.putParcelable("pointCheckInfo", info);

            Intent intent = new Intent();
            // showUnlockContents true opens this class, which returns unlock info. False opens
            // PointCheckForContentEndActivity, which asks for confirmation and spends the points
            // itself.
            Class klass = info.showUnlockContents ? PointCheckActivity.class : PointCheckForContentEndActivity.class;
            intent.setClassName(callerActivity.getPackageName(), klass.getName());
            intent.putExtras(extras);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The caller receives the result under request code 134 in its onActivityResult.
            callerActivity.startActivityForResult(intent, 134);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Application app = getApplication();
        // The application must implement SatelliteInterface, because the episode-enabled update
        // and point usage go through it.
        if(!(app instanceof SatelliteInterface)){
            throw new IllegalStateException("application is not instanceof SatelliteInterface");
        }
        mSatelliteInterface = (SatelliteInterface)app;

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            throw new IllegalStateException("extras is not set!");
        }
        mInfo = extras.getParcelable("pointCheckInfo");

        if(mInfo == null) {
            throw new IllegalStateException("CheckPointInfo is not set!");
        }
        // The same hideStatusBar flag is later passed on in ShowUnlockInfo, so the unlock screen
        // can match this one.
        if (mInfo.hideStatusBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState){
        // The API call starts only after creation has finished, when mInfo and the
        // SatelliteInterface are both set.
        super.onPostCreate(savedInstanceState);

        //ポイント残高取得API呼び出し
        callPointViewApi();
    }

    //2: リトライ、3: エピソード期限切れ
    @Override
    public void onDialogOkClick(int id,  Bundle args){
        // Both dialogs finish without calling setResult here, so the caller gets RESULT_CANCELED
        // unless a result was set earlier.
        if(id == 2){
            finish();
        }else if(id == 3){
            finish();
        }
    }

    @Override
    protected void showRetryDialog(){
        showOkDialog(2, null);
    }

    //ポイント残高取得のAPIを呼び出し
    protected void callPointViewApi(){
        mApiCaller = new NormalApiCaller<>(this, PointViewRequest.class, PointViewResponse.class, mPointViewListener, mApiErrorListener);
        mApiCaller.execute(true);
    }

    @Override
    public void onResponse(EpisodeDetailResponse response) {
        mApiCaller = null;
        // A released episode is marked enabled and returned for download. An unreleased one goes
        // to the unlock screen with the points it needs. An expired episode shows dialog 3, and
        // anything else shows the retry dialog.
        if(response.isSuccess()){
            mTargetContentId = response.data.content_id;
            mTargetEpisodeId = response.data.episode_id;
            if(response.data.released == true){
                mSatelliteInterface.updateEpisodeEnabled(response.data.episode_id);
                setResultForEpubDownload();
            }else{
                setResultForUnlockContents(response.data.points, response.data.episode_title);
            }

        }else if(response.isEpisodeExpired()){
            showOkDialog(3, null);
        }else{
            showRetryDialog();
        }
    }

    //EPUBダウンロードを結果としてsetする
    protected void setResultForEpubDownload(){
        Bundle extras = new Bundle();
        extras.putInt("epubNextAction", 1);
        EpisodeDirectionInfo episodeInfo = new EpisodeDirectionInfo(mTargetContentId, mTargetEpisodeId, mInfo.direction);
        extras.putParcelable("episodeDirectionInfo", episodeInfo);

        Intent intent = new Intent();
        intent.putExtras(extras);
        setResult(RESULT_OK, intent);
        finish();
    }

    //ロック解除画面の表示を結果としてsetする
    protected void setResultForUnlockContents(int needPoint, String episodeTitle){
        Bundle extras = new Bundle();
        extras.putInt("epubNextAction", 3);
        EpisodeDirectionInfo episodeInfo = new EpisodeDirectionInfo(mTargetContentId, mTargetEpisodeId, mInfo.direction);
        ShowUnlockContentsActivity.ShowUnlockInfo showUnlockInfo = new ShowUnlockContentsActivity.ShowUnlockInfo(episodeInfo, mTotalPoint, needPoint, mInfo.hideStatusBar, episodeTitle);
        extras.putParcelable("showUnlockInfo", showUnlockInfo);

        Intent intent = new Intent();
        intent.putExtras(extras);
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * EpisodeDirectionInfo plus two flags. The parcel holds the base fields first, then
     * showUnlockContents and then hideStatusBar as ints, and reading must follow the same order.
     */
    public static class CheckPointInfo extends  EpisodeDirectionInfo{
        public boolean showUnlockContents;
        public boolean hideStatusBar;

        public CheckPointInfo(Parcel in) {
            super(in);
            // Any nonzero int reads back as true, matching the 1 or 0 that writeToParcel writes.
            showUnlockContents = (in.readInt() != 0);
            hideStatusBar = (in.readInt() != 0);
        }

        /**
        * パラメータ付、コンストラクタ
        * 
        * 
        * @param contentId コンテンツID
        *@param episodeId エピソードID
        *@param direction 方向
        *@param showUnlockContents ロック解除画面を表示するかのフラグ
        *@param hideStatusBar ステータスバーを隠すかのフラグ
        */
        public CheckPointInfo(int contentId, int episodeId, int direction, boolean showUnlockContents, boolean hideStatusBar) {
            super(contentId, episodeId, direction);
            this.showUnlockContents = showUnlockContents;
            this.hideStatusBar = hideStatusBar;
        }

        /**
         * Bundle.getParcelable uses this creator to rebuild the info in onCreate.
         */
        public static final Parcelable.Creator<CheckPointInfo> CREATOR = new Parcelable.Creator<CheckPointInfo>() {
            @Override
            public CheckPointInfo createFromParcel(Parcel in) {
                return new CheckPointInfo(in);
            }

            @Override
            public CheckPointInfo[] newArray(int size) {
                return new CheckPointInfo[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flag){
            // The base fields are written first so that the Parcel constructor's super(in) reads
            // them back before the two flags.
            super.writeToParcel(out, flag);
            out.writeInt(showUnlockContents ? 1 : 0);
            out.writeInt(hideStatusBar ? 1 : 0);
        }
    }
}
