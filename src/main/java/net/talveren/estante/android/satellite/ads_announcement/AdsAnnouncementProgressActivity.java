/*
 * Decides the next step of the ad announcement flow without user input. It shows the progress
 * layout inherited from ProgressActivity and, once creation completes, finishes with RESULT_OK and
 * a result Intent. For a video ad, that Intent carries the screen type, ad type, image URI and
 * status bar flag that AdsAnnouncementActivity.show takes.
 */
package net.talveren.estante.android.satellite.ads_announcement;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import net.talveren.estante.android.satellite.ProgressActivity;
import net.talveren.estante.android.satellite.R;

/**
 * 広告アナウンスの準備画面。広告種別から次の処理を決めて結果(request 130)として返す。
 * adsType 2(オファーウォール)はadsNextAction 2、adsType 1(動画)はアナウンス画像を添えてadsNextAction 1。
 */
public class AdsAnnouncementProgressActivity extends ProgressActivity {

    /**
     * 広告アナウンスの準備画面を表示する。結果は呼び出し元にrequest 130で返る。
     *
     * @param callerActivity 呼び出し元Activity
     * @param screenType     呼び出し元の画面種別(1: 通常、2: 動画報酬の後)
     * @param adsType        広告種別(1: 動画、2: オファーウォール)
     * @param hideStatusBar  ステータスバーを非表示にするか否か
     */
    public static void show(Activity callerActivity, int screenType, int adsType, boolean hideStatusBar) {
        Intent intent = new Intent(callerActivity, AdsAnnouncementProgressActivity.class);
        intent.putExtra("adsScreenType", screenType);
        intent.putExtra("adsType", adsType);
        intent.putExtra("hideStatusBar", hideStatusBar);
        callerActivity.startActivityForResult(intent, 130);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before super.onCreate attaches the progress layout.
        if (getIntent().getBooleanExtra("hideStatusBar", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The result is decided in onPostCreate, after onCreate has attached the progress layout,
        // and the Activity finishes at once.
        super.onPostCreate(savedInstanceState);

        Intent intent = getIntent();
        int adsType = intent.getIntExtra("adsType", 1);

        Intent result = new Intent();
        // Only adsType 2 takes the offerwall branch. A missing extra counts as 1, and any other
        // value, for example 3, gets the video announcement with adsNextAction 1.
        if (adsType == 2) {
            // オファーウォールを表示する
            result.putExtra("adsNextAction", 2);
        } else {
            // 動画広告のアナウンスを表示する
            result.putExtra("adsNextAction", 1);
            result.putExtra("adsType", adsType);
            result.putExtra("adsScreenType", intent.getIntExtra("adsScreenType", 1));
            result.putExtra("imageUri", ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + getPackageName() + "/" + R.drawable.ads_announcement_video);
            result.putExtra("hideStatusBar", intent.getBooleanExtra("hideStatusBar", false));
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
