/*
 * Shows whether the Jump+ purchase is done and lets the user check again. The state API runs once
 * after creation to fill the label, and again each time the confirm button is pressed while no
 * call is in flight. mConfirming separates the two: only a button-triggered check that finds the
 * item not purchased shows dialog 23, while any unsuccessful response shows dialog 24.
 */
package net.talveren.estante.android.satellite.jump_plus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Response;

import net.talveren.estante.android.satellite.ProgressActivity;
import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;
import net.talveren.estante.android.satellite.api.jump_plus.JumpPlusPurchaseStateRequest;
import net.talveren.estante.android.satellite.api.jump_plus.JumpPlusPurchaseStateResponse;

/**
 * Jump+の購入画面。サーバーの購入状態を表示し、購入確認ボタンで状態を確かめる
 * (未購入ならJump+での購入を案内: 23、確認できない: 24)。
 */
public class PurchaseJumpActivity extends ProgressActivity
        implements Response.Listener<JumpPlusPurchaseStateResponse> {

    /** 購入対象のデータID(null可) */
    protected String mDataId;
    /** 購入確認ボタンによる問い合わせ中か否か */
    protected boolean mConfirming;

    /**
     * Jump+購入画面を表示する。
     *
     * @param callerActivity 呼び出し元Activity
     * @param dataId         購入対象のデータID(null可)
     * @param hideStatusBar  ステータスバーを非表示にするか否か
     */
    public static void show(Activity callerActivity, String dataId, boolean hideStatusBar) {
        Intent intent = new Intent(callerActivity, PurchaseJumpActivity.class);
        intent.putExtra("jumpPlusDataId", dataId);
        intent.putExtra("hideStatusBar", hideStatusBar);
        // Started without a request code, so nothing is returned to the caller.
        callerActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("hideStatusBar", false)) {
            // Set before super.onCreate, as in JumpPlusProgressActivity, so the window is already
            // fullscreen when the base onCreate runs.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_jump);

        mDataId = getIntent().getStringExtra("jumpPlusDataId");

        findViewById(R.id.purchase_jump_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null mApiCaller means a call is running, so extra taps are ignored rather
                // than starting a second request.
                if (mApiCaller == null) {
                    mConfirming = true;
                    callPurchaseStateApi();
                }
            }
        });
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
        // With no data id the parameter is left out of the request.
        if (mDataId != null) {
            mApiCaller.getParams().put("data_id", mDataId);
        }
        mApiCaller.execute(true);
    }

    @Override
    public void onResponse(JumpPlusPurchaseStateResponse response) {
        mApiCaller = null;
        // The flag is read and reset before any branch, so a later automatic call, such as a retry
        // from dialog 2, is not taken for a button check.
        boolean confirming = mConfirming;
        mConfirming = false;
        if (!response.isSuccess()) {
            showOkDialog(24, null);
            return;
        }

        ((TextView) findViewById(R.id.purchase_jump_state)).setText(response.data.purchased
                ? R.string.purchase_jump_purchased : R.string.purchase_jump_not_purchased);

        // Example: the first call after creation only sets the label; pressing the button while
        // the server still says not purchased updates the label and shows dialog 23.
        if (confirming && !response.data.purchased) {
            showOkDialog(23, null);
        }
    }

    //2: 通信エラーのリトライ
    @Override
    public void onDialogPositiveClick(int dlgId, Bundle args) {
        // Only the network-error retry repeats the call, and it does not set mConfirming.
        if (dlgId == 2) {
            callPurchaseStateApi();
        }
    }
}
