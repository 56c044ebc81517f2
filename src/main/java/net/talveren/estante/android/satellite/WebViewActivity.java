/*
 * Hosts a single WebViewFragment under a back-navigation toolbar. show packs the title, URL,
 * analysis screen ID and footer flag into the Intent, and onCreate builds the Fragment from them
 * once. Back presses go to the Fragment before the screen closes. The screen also answers
 * confirmation dialog 29 by handing the URL scheme from the dialog's Bundle to another app.
 */
package net.talveren.estante.android.satellite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import jp.bpsinc.android.chogazo.viewer.dialog.SimpleYesNoDialog;

import net.talveren.estante.android.satellite.util.FragmentUtil;
import net.talveren.estante.android.satellite.util.IntentUtil;
import net.talveren.estante.android.satellite.util.LogUtil;

/**
 * WebViewFragmentでWebページを表示する画面。
 */
public class WebViewActivity extends BaseBackPageNavigationActivity implements SimpleYesNoDialog.YesNoListener {

    private static final String KEY_URL = "url";
    private static final String KEY_SCREEN_ID = "screenId";

    /**
     * Webページを表示する。
     *
     * @param callerActivity 呼び出し元Activity
     * @param title          タイトル
     * @param url            表示するURL
     * @param screenId       画面ID(解析データ用)
     * @param showFooter     戻る/進む/リロードのフッターを表示するか否か
     */
    public static void show(Activity callerActivity, String title, String url, String screenId, boolean showFooter) {
        Intent intent = IntentUtil.setIntent(callerActivity, WebViewActivity.class, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_SCREEN_ID, screenId);
        // The footer flag uses WebViewFragment's own key, so onCreate reads it back with the same
        // constant.
        intent.putExtra(WebViewFragment.KEY_SHOW_FOOTER, showFooter);
        callerActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(WebViewFragment.TAG);
        // 再生成時はFragmentManagerが復元する
        if (fragment == null) {
            Intent intent = getIntent();
            fragment = WebViewFragment.newInstance(this, intent.getStringExtra(KEY_URL),
                    intent.getStringExtra(KEY_SCREEN_ID));
            // The footer flag is added to the arguments the new Fragment already carries,
            // defaulting to false when the extra is absent.
            fragment.getArguments().putBoolean(WebViewFragment.KEY_SHOW_FOOTER,
                    intent.getBooleanExtra(WebViewFragment.KEY_SHOW_FOOTER, false));

            FragmentTransaction ft = fm.beginTransaction();
            // Adding under WebViewFragment.TAG is what lets the findFragmentByTag check above and
            // the back handling below find this Fragment again.
            ft.replace(R.id.placeholder_for_fragment, fragment, WebViewFragment.TAG);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // WebViewの履歴を先に戻る
        if (!FragmentUtil.treatBackPressOnFragment(getSupportFragmentManager(), WebViewFragment.TAG)) {
            // The default back action closes the screen only when the Fragment reports the press
            // as unhandled.
            super.onBackPressed();
        }
    }

    /**
     * 29: 外部リンクを開く確認。Yesで外部アプリを起動し、解析データを保存する。
     */
    @Override
    public void onDialogPositiveClick(int dlgId, Bundle args) {
        if (dlgId == 29) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(args.getString("urlScheme")));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no app can open the scheme, the failure is only logged. The finally block
                // still records analysis action 8, so the tap is counted whether or not anything
                // opened.
                LogUtil.e(e);
            } finally {
                // 解析用データを保存
                mSatelliteInterface.saveAnalysisData(8, args);
            }
        }
    }

    @Override
    public void onDialogNegativeClick(int dlgId, Bundle args) {
    }
}
