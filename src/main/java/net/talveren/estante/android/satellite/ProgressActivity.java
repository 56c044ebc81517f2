/*
 * Base for screens that show a progress layout while an API call runs. When mApiErrorListener gets
 * an error, it drops the caller and asks for retry dialog 2; No on that dialog closes the screen.
 * Yes, and any OK press, does nothing here until a subclass overrides it.
 */
package net.talveren.estante.android.satellite;

import android.os.Bundle;

import jp.bpsinc.android.chogazo.viewer.dialog.SimpleOkDialog;
import jp.bpsinc.android.chogazo.viewer.dialog.SimpleYesNoDialog;

import net.talveren.estante.android.satellite.api.ApiErrorInfo;
import net.talveren.estante.android.satellite.api.ApiErrorListener;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;

/**
 * APIの処理中にプログレスを表示する画面の基底Activity。
 */
public class ProgressActivity extends SatelliteBaseActivity
        implements SimpleOkDialog.OkListener, SimpleYesNoDialog.YesNoListener {

    /** 実行中のAPI(無い場合はnull) */
    protected NormalApiCaller<?, ?> mApiCaller;

    /** APIエラー時はリトライダイアログを表示する */
    protected ApiErrorListener mApiErrorListener = new ApiErrorListener() {
        @Override
        public void onApiError(ApiErrorInfo info) {
            // Cleared first so a subclass retrying from the Yes button sees no call in flight.
            mApiCaller = null;
            showRetryDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
    }

    /**
     * リトライダイアログ(Yes/No 2)を表示する。Noで画面を閉じ、Yesはサブクラスが処理する。
     */
    protected void showRetryDialog() {
        // Goes through SatelliteBaseActivity, so while the screen is paused the dialog appears
        // only after onResume.
        showYesNoDialog(2, null);
    }

    /**
     * OKダイアログのボタンが押された。
     */
    @Override
    public void onDialogOkClick(int dlgId, Bundle args) {
    }

    /**
     * Yes/NoダイアログのYesが押された。
     */
    @Override
    public void onDialogPositiveClick(int dlgId, Bundle args) {
    }

    /**
     * Yes/NoダイアログのNoが押された。リトライダイアログの場合は画面を閉じる。
     */
    @Override
    public void onDialogNegativeClick(int dlgId, Bundle args) {
        if (dlgId == 2) {
            finish();
        }
    }
}
