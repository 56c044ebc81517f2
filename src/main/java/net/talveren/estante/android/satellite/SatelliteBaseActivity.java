/*
 * Base for every Satellite screen: it fetches the module interface from the Application and turns
 * dialog requests and MainActivity Fragment switches into messages for a FragmentPauseHandler. The
 * handler starts paused in onCreate, is resumed in onResume and is paused again in onPause. A
 * message sent while the Activity is not in the foreground therefore waits and is processed on the
 * next resume. The public show methods only enqueue; processMessage is where the dialog or
 * Fragment work actually happens.
 */
package net.talveren.estante.android.satellite;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;

import net.talveren.estante.android.satellite.loading.LoadingFragment;
import net.talveren.estante.android.satellite.main.ComicListFragment;
import net.talveren.estante.android.satellite.main.MainActivity;
import net.talveren.estante.android.satellite.main.MainFragment;
import net.talveren.estante.android.satellite.main.PointHistoryForTopFragment;
import net.talveren.estante.android.satellite.point.PointFragment;
import net.talveren.estante.android.satellite.util.FragmentPauseHandler;

/**
 * Satelliteの画面の基底Activity。
 * ダイアログの表示とFragmentの切り替えはmPauseHandler経由で行い、
 * Activityが一時停止している間は再開まで保留する。
 */
public class SatelliteBaseActivity extends AppCompatActivity implements SatelliteDialogInterface {

    /** アドフリくん インタースティシャル広告の枠ID */
    private static final String ADFURIKUN_INTERS_APP_ID = "YOUR_ADFURIKUN_INTERS_APP_ID";

    /** Satelliteモジュールの処理 */
    protected SatelliteInterface mSatelliteInterface;

    /** 一時停止中のメッセージを保留するハンドラ */
    protected FragmentPauseHandler mPauseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Application object must implement SatelliteInterface, or this cast throws during
        // onCreate.
        mSatelliteInterface = (SatelliteInterface) getApplication();

        mPauseHandler = new FragmentPauseHandler() {
            @Override
            protected void processMessage(Message msg) {
                switch (msg.what) {
                case MSG_SHOW_OK_DIALOG:
                    // For dialogs, arg1 carries the dialog ID and obj the optional Bundle,
                    // matching how the show methods below build the message.
                    mSatelliteInterface.showOkDialog(mActivity, msg.arg1, (Bundle) msg.obj);
                    break;

                case MSG_SHOW_YESNO_DIALOG:
                    mSatelliteInterface.showYesNoDialog(mActivity, msg.arg1, (Bundle) msg.obj);
                    break;

                case MSG_SET_FRAGMENT:
                    // obj is the Fragment tag and arg1 the content ID; for example, a MainFragment
                    // tag with arg1 -1 becomes setMainFragment(-1).
                    setFragment((String) msg.obj, msg.arg1);
                    break;

                case MSG_SHOW_LOGIN_BONUS_DIALOG:
                    // The login bonus message sets no arg1, so the message code itself is reused
                    // as the dialog ID.
                    mSatelliteInterface.showLoginBonusDialog(mActivity, MSG_SHOW_LOGIN_BONUS_DIALOG,
                            (Bundle) msg.obj);
                    break;

                default:
                    break;
                }
            }
        };
        mPauseHandler.setSatelliteInterface(mSatelliteInterface);
        mPauseHandler.setActivity(this);
        // onResumeまでは保留する(onCreate中に送られたメッセージも再開時に処理する)
        mPauseHandler.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPauseHandler.resume();
    }

    @Override
    protected void onPause() {
        // Pausing before super.onPause means requests made from here on are held, so no dialog or
        // Fragment change is attempted while the Activity is leaving the foreground.
        mPauseHandler.pause();
        super.onPause();
    }

    /**
     * OKダイアログを表示する(一時停止中は再開時に表示)。
     */
    @Override
    public void showOkDialog(int dlgId, Bundle args) {
        mPauseHandler.sendMessage(
                mPauseHandler.obtainMessage(FragmentPauseHandler.MSG_SHOW_OK_DIALOG, dlgId, 0, args));
    }

    /**
     * Yes/Noダイアログを表示する(一時停止中は再開時に表示)。
     */
    @Override
    public void showYesNoDialog(int dlgId, Bundle args) {
        mPauseHandler.sendMessage(
                mPauseHandler.obtainMessage(FragmentPauseHandler.MSG_SHOW_YESNO_DIALOG, dlgId, 0, args));
    }

    /**
     * ログインボーナスダイアログを表示する(一時停止中は再開時に表示)。
     */
    public void showLoginBonusDialog(Bundle args) {
        mPauseHandler.sendMessage(
                mPauseHandler.obtainMessage(FragmentPauseHandler.MSG_SHOW_LOGIN_BONUS_DIALOG, args));
    }

    /**
     * アドフリくんのインタースティシャル広告を読み込んで表示する。
     */
    public void loadAdfurikunInterstitialBanner(Activity activity) {
        // The ad unit ID is registered for the given Activity before the show call asks for an ad
        // on that same Activity.
        AdfurikunIntersAd.addIntersAdSetting(activity, ADFURIKUN_INTERS_APP_ID);
        AdfurikunIntersAd.showIntersAd(activity, 0);
    }

    /**
     * MSG_SET_FRAGMENTの処理。MainActivityのFragmentをタグで切り替える(MainActivityだけが送る)。
     *
     * @param tag       Fragmentのタグ
     * @param contentId MainFragmentに渡すコンテンツID(-1は指定なし)
     */
    private void setFragment(String tag, int contentId) {
        // The cast only succeeds when this Activity is a MainActivity. A tag that matches none of
        // the five checked below is ignored without error.
        MainActivity mainActivity = (MainActivity) this;

        if (LoadingFragment.TAG.equals(tag)) {
            mainActivity.setLoadingFragment();
        } else if (MainFragment.TAG.equals(tag)) {
            mainActivity.setMainFragment(contentId);
        } else if (ComicListFragment.TAG.equals(tag)) {
            mainActivity.setComicListFragment();
        } else if (PointFragment.TAG.equals(tag)) {
            mainActivity.setPointFragment();
        } else if (PointHistoryForTopFragment.TAG.equals(tag)) {
            mainActivity.setPointHistoryFragment();
        }
    }
}
