/*
 * Asks the server for the Jump+ purchase state and reports the outcome to the caller through
 * request code 132. In sync mode the call alone is the goal, and success returns RESULT_OK with no
 * extras. Purchase mode also requires a linked account and then returns jumpPlusNextAction 1, the
 * data id and the status-bar choice so the caller can open the purchase screen. Failures show
 * dialogs; OK or No close the screen, Yes calls the API again.
 */
package net.talveren.estante.android.satellite.jump_plus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.android.volley.Response;

import net.talveren.estante.android.satellite.ProgressActivity;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;
import net.talveren.estante.android.satellite.api.jump_plus.JumpPlusPurchaseStateRequest;
import net.talveren.estante.android.satellite.api.jump_plus.JumpPlusPurchaseStateResponse;

/**
 * Jump+の購入状態をサーバーと同期する画面(request 132)。
 * 同期モードは同期のみ行う。購入モードは連携済みならjumpPlusNextAction 1と購入対象のデータIDを返し、
 * 呼び出し元が購入画面を表示する。
 */
public class JumpPlusProgressActivity extends ProgressActivity
        implements Response.Listener<JumpPlusPurchaseStateResponse> {

    protected boolean mSyncMode;
    protected boolean mHideStatusBar;

    /**
     * Jump+の同期/購入の準備画面を表示する。結果は呼び出し元にrequest 132で返る。
     *
     * @param callerActivity 呼び出し元Activity
     * @param syncMode       同期のみ行うか否か
     * @param hideStatusBar  ステータスバーを非表示にするか否か
     */
    public static void show(Activity callerActivity, boolean syncMode, boolean hideStatusBar) {
        Intent intent = new Intent(callerActivity, JumpPlusProgressActivity.class);
        intent.putExtra("syncMode", syncMode);
        intent.putExtra("hideStatusBar", hideStatusBar);
        callerActivity.startActivityForResult(intent, 132);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are read before super.onCreate, so the fullscreen flag is already on the
        // window when the base onCreate runs.
        mSyncMode = getIntent().getBooleanExtra("syncMode", false);
        mHideStatusBar = getIntent().getBooleanExtra("hideStatusBar", false);
        if (mHideStatusBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        callPurchaseStateApi();
    }

    //Jump+購入状態APIを呼び出す
    protected void callPurchaseStateApi() {
        mApiCaller = new NormalApiCaller<>(this, JumpPlusPurchaseStateRequest.class,
                JumpPlusPurchaseStateResponse.class, this, mApiErrorListener);
        mApiCaller.execute(true);
    }

    @Override
    public void onResponse(JumpPlusPurchaseStateResponse response) {
        mApiCaller = null;
        // An unsuccessful response ends in OK dialog 22 in sync mode, so no retry is offered
        // there; purchase mode asks to retry.
        if (!response.isSuccess()) {
            if (mSyncMode) {
                showOkDialog(22, null);
            } else {
                showRetryDialog();
            }
            return;
        }

        Intent intent = new Intent();
        // In sync mode the intent stays empty; only purchase mode adds the fields the caller
        // needs.
        if (!mSyncMode) {
            if (!response.data.linked) {
                // Jump+に連携していない
                showOkDialog(34, null);
                // Closing on dialog 34 happens without setResult, so the caller receives the
                // default cancelled result.
                return;
            }
            intent.putExtra("jumpPlusNextAction", 1);
            intent.putExtra("jumpPlusDataId", response.data.data_id);
            // Passed on so the purchase screen can keep the same fullscreen choice.
            intent.putExtra("hideStatusBar", mHideStatusBar);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void showRetryDialog() {
        // Errors reported through this method ask to retry with 22 in sync mode and 2 otherwise.
        showYesNoDialog(mSyncMode ? 22 : 2, null);
    }

    //22: 同期エラー、34: 未連携
    @Override
    public void onDialogOkClick(int dlgId, Bundle args) {
        finish();
    }

    //2, 22: リトライ
    @Override
    public void onDialogPositiveClick(int dlgId, Bundle args) {
        // Any positive button retries, since both yes/no dialogs used here are retry questions.
        callPurchaseStateApi();
    }

    @Override
    public void onDialogNegativeClick(int dlgId, Bundle args) {
        finish();
    }
}
