/*
 * Second step of the ad announcement flow: it takes the same extras that
 * AdsAnnouncementProgressActivity returns for a video ad and shows the announcement image. A tap
 * finishes with RESULT_OK and an adsNextAction naming the ad to open next. The back key finishes
 * without setting a result.
 */
package net.talveren.estante.android.satellite.ads_announcement;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.SatelliteBaseActivity;

/**
 * 広告アナウンス画面。アナウンス画像を表示し、タップで広告を表示する(結果 request 131:
 * 動画はadsNextAction 3、オファーウォールは2)。戻るキーでキャンセル。
 */
public class AdsAnnouncementActivity extends SatelliteBaseActivity {

    /**
     * 広告アナウンス画面を表示する。結果は呼び出し元にrequest 131で返る。
     *
     * @param callerActivity 呼び出し元Activity
     * @param screenType     呼び出し元の画面種別
     * @param adsType        広告種別(1: 動画、2: オファーウォール)
     * @param imageUri       アナウンス画像のURI
     * @param hideStatusBar  ステータスバーを非表示にするか否か
     */
    public static void show(Activity callerActivity, int screenType, int adsType, String imageUri,
            boolean hideStatusBar) {
        Intent intent = new Intent(callerActivity, AdsAnnouncementActivity.class);
        intent.putExtra("adsScreenType", screenType);
        intent.putExtra("adsType", adsType);
        intent.putExtra("imageUri", imageUri);
        intent.putExtra("hideStatusBar", hideStatusBar);
        callerActivity.startActivityForResult(intent, 131);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        // The full-screen flag is added before super.onCreate and setContentView, so the window
        // already has it when the layout is attached.
        if (intent.getBooleanExtra("hideStatusBar", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_announcement);

        ImageView image = (ImageView) findViewById(R.id.ads_announcement_image);
        String imageUri = intent.getStringExtra("imageUri");
        // Without an imageUri extra the view stays empty, but it still accepts the tap.
        if (imageUri != null) {
            image.setImageURI(Uri.parse(imageUri));
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // adsType defaults to 1 when missing; 1 gives adsNextAction 3 and any other value
                // gives 2, so adsType 2 yields 2.
                result.putExtra("adsNextAction", (intent.getIntExtra("adsType", 1) == 1) ? 3 : 2);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
