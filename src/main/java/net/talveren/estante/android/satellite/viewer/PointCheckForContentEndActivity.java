/*
 * Variant of the point check used when showUnlockContents is false, here described as the check at
 * an episode's end. Instead of returning unlock info, it compares the points needed with the
 * balance. It then shows either dialog 4 for too few points or confirmation dialog 5. Confirming,
 * or retrying through dialog 6, posts a point-use request to SatelliteInterface, and
 * onPointUseComplete then returns the EPUB download result. Dialogs 3 and 4 may also ask the
 * caller to close itself through a closeActivity result.
 */
package net.talveren.estante.android.satellite.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;

import net.talveren.estante.android.satellite.SatelliteInterface;
import net.talveren.estante.android.satellite.api.ApiErrorInfo;
import net.talveren.estante.android.satellite.api.ApiErrorListener;
import net.talveren.estante.android.satellite.api.content.EpisodeDetailResponse;
import net.talveren.estante.android.satellite.api.point.PointUseResponse;

/*******************************************************
* FileName: PointCheckForContentEndActivity.java
* 
* Note:
*   エピソード末尾でポイントチェック＆ポイント使用確認のアクティビティークラス
*
********************************************************/

public class PointCheckForContentEndActivity extends PointCheckActivity implements SatelliteInterface.PointUseCompleteListener {

    /**
     * Handles a point-use response. On success the episode is marked enabled and returned for
     * download. Expired gives dialog 3, result code "40003" gives dialog 4, the same dialog used
     * when points are short, and any other failure gives retry dialog 6.
     */
    protected Response.Listener<PointUseResponse> mPointUseListener = new Response.Listener<PointUseResponse>() {
        @Override
        public void onResponse(PointUseResponse response) {
            if(response.isSuccess()){
                mSatelliteInterface.updateEpisodeEnabled(mTargetEpisodeId);
                setResultForEpubDownload();
            }else if(response.isEpisodeExpired()){
                showOkDialog(3, null);
            }else if(response.result_cd.equals("40003")){
                showOkDialog(4, null);
            }else{
                showYesNoDialog(6, null);
            }
        }
    };

    /**
     * An API error offers the same retry prompt, dialog 6, as a failed point-use response.
     */
    protected ApiErrorListener mPointUseErrorListener = new ApiErrorListener() {
        @Override
        public void onApiError(ApiErrorInfo info) {
            showYesNoDialog(6, null);
        }
    };

    @Override
    public void onPointUseComplete() {
        setResultForEpubDownload();
    }

    //2: リトライ、3: エピソード期限切れ、4: ポイント不足
    @Override
    public void onDialogOkClick(int id,  Bundle args){
        // The superclass already finishes on ids 2 and 3, so the branches below mainly add the
        // caller-close flag for ids 3 and 4.
        super.onDialogOkClick(id, args);
        if(id==2){
            finish();
        }else if(id == 3){
            setCallerActivityCloseFlag();
            finish();
        }else if(id == 4){
            // The close flag is set only when the dialog args carry closeActivity true; null args
            // leave the result as it was.
            if( args != null &&  args.getBoolean("closeActivity") == true ){
                setCallerActivityCloseFlag();
            }
            finish();
        }
    }

    //5: ポイント使用確認、6: エラー時のリトライ確認
    @Override
    public void onDialogPositiveClick(int id, Bundle args) {
        // Confirming the use (5) and retrying after an error (6) both send the point-use request
        // again.
        if(id==5){
            callUsePoint();
        }else if(id==6){
            callUsePoint();
        }
    }

    @Override
    public void onDialogNegativeClick(int id, Bundle args) {
        // Declining either prompt finishes without a result, so the caller gets RESULT_CANCELED.
        if(id==5){
            finish();
        }else if(id==6){
            finish();
        }
    }

    @Override
    public void onResponse(EpisodeDetailResponse response) {
        mApiCaller = null;
        if(response.isSuccess()){
            mTargetContentId = response.data.content_id;
            mTargetEpisodeId = response.data.episode_id;
            if(response.data.released == true){
                mSatelliteInterface.updateEpisodeEnabled(response.data.episode_id);
                setResultForEpubDownload();
            }else{
                // A strict comparison, so a balance equal to the need is enough. For example,
                // needing 30 with a balance of 20 shows dialog 4, while needing 30 with a balance
                // of 30 shows confirmation dialog 5.
                if(response.data.points > mTotalPoint){
                    showOkDialog(4, null);
                }else{
                    showYesNoDialog(5, null);
                }
            }

        }else if(response.isEpisodeExpired()){
            showOkDialog(3, null);
        }else{
            showRetryDialog();
        }
    }

    //ポイント課金を行う
    protected void callUsePoint(){
        // Posting to the main looper makes usePoint run on the main thread even when this is
        // reached from another thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post( new Runnable(){

            @Override
            public void run() {
                // Uses the target ids stored by onResponse, so this must run after the episode
                // detail response has arrived.
                EpisodeDirectionInfo episodeInfo = new EpisodeDirectionInfo(mTargetContentId, mTargetEpisodeId, mInfo.direction);
                // This activity is passed in, and it implements PointUseCompleteListener.
                SatelliteInterface.UsePointInfo usePointInfo = new SatelliteInterface.UsePointInfo(PointCheckForContentEndActivity.this, episodeInfo);
                mSatelliteInterface.usePoint(usePointInfo);
            }
        });

    }

    //呼び出し元Activityを閉じるフラグをsetする
    protected void setCallerActivityCloseFlag(){
        // Sets RESULT_OK with closeActivity true but does not finish; the dialog handler calls
        // finish itself.
        Bundle extras = new Bundle();
        extras.putBoolean("closeActivity", true);
        Intent intent = new Intent();
        intent.putExtras(extras);
        setResult(RESULT_OK, intent);
    }
}
