/*
 * Hosts the main screen as one activity that swaps a single content fragment in and out of a
 * shared placeholder: a loading fragment, a home fragment, a comic list, a point screen and a
 * point history screen. Callers ask for a screen through showFragment or showMainFragment, which
 * queue a MSG_SET_FRAGMENT message on mPauseHandler rather than committing a transaction at once.
 * The set...Fragment methods build each screen: they reuse a fragment found by its tag or create
 * one, record mCurrentFragmentTag, and show or hide the toolbar and footer. The loading fragment
 * reports back through onLoadFinished, which moves on to the home screen. Dialog callbacks branch
 * on numeric dialog ids, while the point held by the application object reaches the toolbar label
 * through onPointChanged and onResume.
 */
package net.talveren.estante.android.satellite.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pushwoosh.PushManager;
import com.pushwoosh.fragment.PushEventListener;
import com.pushwoosh.fragment.PushFragment;

import jp.bpsinc.android.chogazo.viewer.dialog.SimpleOkDialog;
import jp.bpsinc.android.chogazo.viewer.dialog.SimpleYesNoDialog;
import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;
import jp.tjkapp.adfurikunsdk.AdfurikunNativeAd;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.SatelliteBaseActivity;
import net.talveren.estante.android.satellite.SatelliteInterface;
import net.talveren.estante.android.satellite.database.EpisodeTblOpenHelper;
import net.talveren.estante.android.satellite.loading.InitializeTask;
import net.talveren.estante.android.satellite.loading.LoadingFragment;
import net.talveren.estante.android.satellite.menu.MenuActivity;
import net.talveren.estante.android.satellite.notification.NotificationFactory;
import net.talveren.estante.android.satellite.point.PointFragment;
import net.talveren.estante.android.satellite.tutorial.TutorialActivity;
import net.talveren.estante.android.satellite.util.FragmentPauseHandler;
import net.talveren.estante.android.satellite.util.FragmentUtil;
import net.talveren.estante.android.satellite.util.JumpPlusUtil;
import net.talveren.estante.android.satellite.util.LogUtil;
import net.talveren.estante.android.satellite.util.MarketUtil;
import net.talveren.estante.android.satellite.util.SatelliteDeleteFileUtil;
import net.talveren.estante.android.satellite.viewer.EpisodeDirectionInfo;

/**
 * The activity is the single callback target for loading completion, main screen refresh, simple
 * dialogs, push events, the login bonus dialog and point changes.
 */
public class MainActivity extends SatelliteBaseActivity
        implements LoadingFragment.LoadFinishListener, MainScreenInfoUpdateManager.MainScreenInfoRefresher,
        SimpleOkDialog.OkListener, SimpleYesNoDialog.YesNoListener, PushEventListener,
        LoginBonusDialog.OnClickReadListener, SatelliteInterface.PointChangedListener {

    public static final String KEY_POINT = "point";
    /**
     * Saved-state keys: onSaveInstanceState writes the footer tab index and the tag of the visible
     * fragment, and onCreate reads them back to rebuild the same screen.
     */
    public static final String KEY_FOOTER_SELECTED = "footerSelected";
    public static final String KEY_CURRENT_FRAGMENT = "currentFragment";

    /**
     * Tag of the fragment last placed in the placeholder, set by each set...Fragment method; back
     * presses are offered to this fragment first, and it is saved across recreation.
     */
    protected String mCurrentFragmentTag;
    /**
     * Created lazily by the first setFooter call and null before that, which is why
     * onSaveInstanceState checks it; showMainFragment and showPointFragment call it directly, so
     * they need the footer to have been built.
     */
    protected SelectionManager mSelectionManager;
    /**
     * Tab index passed to the selection manager when the footer is first built; it is 0 on a fresh
     * start, and home is the first view added.
     */
    protected int mFooterSelected;
    /**
     * Arguments bundle handed to a newly created MainFragment; onSaveInstanceState copies its
     * contentId, and getInt returns 0 if that key was never set.
     */
    protected Bundle mBundle;
    protected Toolbar mToolbar = null;
    protected TextView mToolbarPoint;
    protected View mToolbarLine = null;
    protected View mFooter;
    protected JumpPlusUtil mJumpPlusUtil = null;
    /**
     * Drives the two-press exit in onBackPressed and is discarded in onPause when the activity
     * finishes.
     */
    protected ToastManager mToastManager = new ToastManager();

    // Native広告用変数 (Activity側で初期化し、アクセサ経由でFragment側に渡す)
    private AdfurikunNativeAd mAdfurikunNativeAd = null;
    /**
     * Last native ad info delivered by the SDK, null until the first load finishes; a load error
     * leaves the previous value in place.
     */
    private AdfurikunNativeAd.AdfurikunNativeAdInfo mAdfurikunNativeAdInfo = null;
    /**
     * When a load finishes, the info is stored and pushed into ComicListFragment if it is
     * attached; a list fragment created later can fetch the stored value through
     * getNativeAdInfoAtComicList instead.
     */
    private AdfurikunNativeAd.OnAdfurikunNativeAdListener mOnAdfurikunNativeAdListener = new AdfurikunNativeAd.OnAdfurikunNativeAdListener() {
        @Override
        public void onNativeAdLoadFinish(final AdfurikunNativeAd.AdfurikunNativeAdInfo nativeAdInfo, String adnetwork_key) {
            mAdfurikunNativeAdInfo = nativeAdInfo;
            ComicListFragment comicListFragment =
                    (ComicListFragment)getSupportFragmentManager().findFragmentByTag(ComicListFragment.TAG);
            if (comicListFragment != null) {
                comicListFragment.updateNativeAdInfo(mAdfurikunNativeAdInfo);
            }
        }

        @Override
        public void onNativeAdLoadError(int err, String adnetwork_key) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Push handling is set up before the layout is inflated, and onNewIntent forwards later
        // intents to the same helper.
        PushFragment.init(this);
        setContentView(R.layout.activity_main);

        mSatelliteInterface.initGlossomPremiumAds(this);  // Glossom広告初期化

        FragmentManager fm = getSupportFragmentManager();
        // On a fresh start no fragment has been added yet, so this is null; after recreation the
        // fragment manager has restored the earlier MainFragment, and that value is what the Unity
        // ads setup receives.
        MainFragment mainFragment = (MainFragment) fm.findFragmentByTag(MainFragment.TAG);

        mSatelliteInterface.initUnityAds(this, mainFragment);   // Unity広告初期化

        initAdfurikunInterAd(); // アドフリ インタースティシャル広告初期化
        initNativeAdAtComicList();

        // The point listener is this activity on every creation. These resets run only on a fresh
        // start. After recreation, the last content id and the current point are left as they were.
        mSatelliteInterface.setPointChangedListener(this);
        if (savedInstanceState == null) {
            mSatelliteInterface.setLastReferredContentId(-1);

            mSatelliteInterface.setCurrentPoint(-1);
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);

        // The title is cleared so that the toolbar shows only its own views, such as the point
        // label.
        getSupportActionBar().setTitle("");

        mToolbarPoint = (TextView) findViewById(R.id.toolbar_point);

        mToolbarLine = findViewById(R.id.header_navigation_line);

        mFooter = findViewById(R.id.main_footer);

        // initialize JumpPlusUtil.
        mJumpPlusUtil = new JumpPlusUtil(this);

        // Adds the headless update manager only when the tag lookup finds none, so a restored
        // instance after recreation is not duplicated.
        setMainScreenInfoUpdateManager();

        // Restores the footer tab; with no saved state, or with the key left out because nothing
        // was selected, it falls back to tab 0.
        mFooterSelected = (savedInstanceState == null) ? 0 : savedInstanceState.getInt(KEY_FOOTER_SELECTED, 0);

        String preFragmentTag = (savedInstanceState == null) ? null : savedInstanceState.getString(KEY_CURRENT_FRAGMENT);
        // A null tag is mapped to the loading fragment by createFragmnetMessage, so a fresh start
        // always opens on the loading screen, while a recreated activity returns to the saved
        // screen.
        showFragment(preFragmentTag);
    }

    @Override
    public void onBackPressed() {
        // The current fragment gets the press first; when FragmentUtil reports that it did not
        // consume it, leaving takes two presses: the first shows the exit toast, and a second one
        // while that toast is still showing runs the default back handling.
        if (!FragmentUtil.treatBackPressOnFragment(getSupportFragmentManager(), mCurrentFragmentTag)) {
            if (mToastManager.isShowing()) {
                super.onBackPressed();
            } else {
                mToastManager.showToast(this, getString(R.string.toast_finish));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        PushFragment.onNewIntent(this, intent);

        // アプリデータ削除指定時の処理
        Bundle bundle = intent.getExtras();
        boolean isAppDataDeleted = false;
        if (bundle != null) {
            // The flag defaults to false when absent; when it is true, the app files are deleted
            // and the activity finishes rather than handling the intent further.
            isAppDataDeleted = bundle.getBoolean("appDataDeleted", false);
        }

        if (isAppDataDeleted) {
            SatelliteDeleteFileUtil util = new SatelliteDeleteFileUtil(this);
            util.deleteAppFiles();

            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the label from the point held by the application; -1, the value set on a fresh
        // start, is treated by showToolbarPoint as unknown.
        showToolbarPoint(mSatelliteInterface.getCurrentPoint());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A toast still on screen is discarded only when the activity is finishing, not on an
        // ordinary pause.
        if (isFinishing() && mToastManager.isShowing()) {
            mToastManager.discard();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CURRENT_FRAGMENT, mCurrentFragmentTag);

        if (mSelectionManager != null) {
            int selectedIdx = mSelectionManager.getSelectedIndex();
            // -1 means no tab is selected; the key is then omitted and onCreate falls back to 0.
            if (selectedIdx != -1) {
                outState.putInt(KEY_FOOTER_SELECTED, selectedIdx);
            }
        }

        if (mBundle != null) {
            outState.putInt("contentId", mBundle.getInt("contentId"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Satelliteへの処理委譲
        SatelliteInterface satellite = (SatelliteInterface)getApplication();
        // The application object gets the result first, including results from the menu started in
        // setActionBar; the default handling runs only when it returns false.
        if (!satellite.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoadFinished() {
        // Loading has finished, so the home screen is requested through the same queued message
        // path as any other switch.
        showFragment(MainFragment.TAG);
    }

    @Override
    public void RefreshMainScreenInfo(final MainScreenInfoUpdateManager.MainScreenInfoRefreshListener refreshListener) {
        FragmentManager fm = getSupportFragmentManager();
        // FragmentTransaction.commit runs later rather than at once, so the manager added in
        // onCreate may not be found yet; in that case the refresh request is dropped.
        MainScreenInfoUpdateManager updateManager = (MainScreenInfoUpdateManager) fm.findFragmentByTag(MainScreenInfoUpdateManager.TAG);
        if (updateManager != null) {
            updateManager.refresh(refreshListener);
        }
    }

    @Override
    public void onDialogOkClick(int dialogId, Bundle info) {
        // Ids 12 and 1 simply close the activity; id 2 either retries an initialization step or
        // may close, depending on its info bundle.
        if (dialogId == 12) {
            // 閉じる
            finish();
        } else if (dialogId == 1) {
            // 閉じる
            finish();
        } else if (dialogId == 2) {
            // nextAction 1 retries the ID token and 2 the access token, both with true; for
            // example info {nextAction: 2} posts a task that calls getAccessToken(true). 0, a
            // missing key or a null info means no retry, and closeActivity then decides whether to
            // finish.
            final int nextAction = getInitializeTaskNextAction(info);
            if (nextAction != 0) {
                // Posting to the main looper runs the retry after this dialog callback has
                // returned; if the loading fragment is gone by then, getInitializeTask yields null
                // and nothing runs.
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        InitializeTask initializeTask = getInitializeTask();

                        if(initializeTask != null) {
                            if (nextAction == 1) {
                                initializeTask.getIdToken(true);
                            } else if (nextAction == 2) {
                                initializeTask.getAccessToken(true);
                            }
                        }
                    }
                });
            } else {
                boolean closeActivity = info.getBoolean("closeActivity", false);
                if (closeActivity) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onDialogPositiveClick(int dialogId, Bundle info) {
        // Dialog 7 carries an EpisodeDirectionInfo: the positive button downloads the episode's
        // EPUB through the application, while the negative button in onDialogNegativeClick opens
        // the viewer with the same info.
        if (dialogId == 7) {
            EpisodeDirectionInfo epiDirInfo = info.getParcelable("episodeDirectionInfo");

            SatelliteInterface.DownloadEpubInfo dlEpub = new SatelliteInterface.DownloadEpubInfo(this, epiDirInfo);
            SatelliteInterface satellite = (SatelliteInterface)getApplication();
            satellite.downloadEpub(dlEpub);
        } else if (dialogId == 13) {
            // Ids 13 and 12 open this app's own store page and then finish the activity.
            MarketUtil.showAppDetailOnMarket(this, getPackageName());
            finish();
        } else if (dialogId == 12) {
            MarketUtil.showAppDetailOnMarket(this, getPackageName());
            finish();
        } else if (dialogId == 28) {
            // The data id is optional; callJumpPlus stores it only when it is non-empty, so a null
            // info or a missing key passes null on.
            String jumpPlusDataId = null;
            if (info != null) {
                jumpPlusDataId = info.getString("jumpPlusDataId");
            }
            launchJumpPlusApp(jumpPlusDataId);
        } else if (dialogId == 37) {

            String schemeUrl = info.getString("urlScheme");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(schemeUrl));

            // The finally block saves the analysis data whether or not an activity accepted the
            // URL; ActivityNotFoundException is only logged, and any other exception still
            // propagates once the data has been saved.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.e(e);
            } finally {

                // 解析用データを保存
                int analysisDataId = info.getInt("actionId");
                mSatelliteInterface.saveAnalysisData(analysisDataId, info);
            }

        }
    }

    @Override
    public void onDialogNegativeClick(int dialogId, Bundle info) {
        if (dialogId == 7) {
            EpisodeDirectionInfo epiDirInfo = info.getParcelable("episodeDirectionInfo");

            SatelliteInterface satellite = (SatelliteInterface)getApplication();
            satellite.callViewer(this, epiDirInfo);
        } else if (dialogId == 13) {
            // Declining dialog 13 re-runs the layout check with the pattern from the info bundle,
            // deferred to the main loop and skipped when no initialization task is found.
            final int layoutPattern = info.getInt("LayoutPattern");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    InitializeTask initializeTask = getInitializeTask();
                    if (initializeTask != null) {
                        initializeTask.checkLayout(layoutPattern);
                    }
                }
            });
        } else if (dialogId == 12) {
            // 閉じる
            finish();
        }
    }

    /**
     * Returns 0 for a null bundle or a missing key, which onDialogOkClick reads as no retry.
     */
    protected int getInitializeTaskNextAction(Bundle info) {
        int nextAction = 0;
        if (info != null) {
            nextAction = info.getInt("nextAction", 0);
        }
        return nextAction;
    }

    /**
     * Null when no LoadingFragment is attached, for example once a later screen has replaced it;
     * callers check for that.
     */
    protected InitializeTask getInitializeTask() {
        InitializeTask result = null;
        FragmentManager fm = getSupportFragmentManager();
        LoadingFragment fragment = (LoadingFragment) fm.findFragmentByTag(LoadingFragment.TAG);
        if (fragment != null) {
            result = fragment.getInitializeTask();
        }
        return result;
    }

    protected void setMainScreenInfoUpdateManager() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(MainScreenInfoUpdateManager.TAG);
        if (fragment == null) {
            fragment = new MainScreenInfoUpdateManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, MainScreenInfoUpdateManager.TAG);
            ft.commit();
        }
    }

    /**
     * Unlike the other screens, the action bar, header line and footer are hidden at once rather
     * than by a posted task, and the finish listener is attached only to a newly created fragment.
     */
    public void setLoadingFragment() {
        ActionBar ab = getSupportActionBar();
        ab.hide();
        mToolbarLine.setVisibility(View.GONE);
        mFooter.setVisibility(View.GONE);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(LoadingFragment.TAG);
        if (fragment == null) {
            fragment = new LoadingFragment();
            ((LoadingFragment) fragment).setLoadFinishListener(this);

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.placeholder_for_fragment, fragment, LoadingFragment.TAG);
            ft.commit();
        }

        // The tag is recorded even when an existing fragment was reused, so back presses and saved
        // state follow the loading screen.
        mCurrentFragmentTag = LoadingFragment.TAG;
    }

    /**
     * Does nothing once the activity is finishing. The id is stored as the last referred content
     * id even when it is -1. A new fragment gets contentId only for an id other than -1, while an
     * existing fragment has it overwritten every time; for example showFragment(MainFragment.TAG)
     * sends -1, which adds no key on first creation but writes -1 into the arguments of a reused
     * fragment.
     */
    public void setMainFragment(int id) {
        if (!isFinishing()) {
            mSatelliteInterface.setLastReferredContentId(id);

            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(MainFragment.TAG);
            if (fragment == null) {
                fragment = new MainFragment();
                if (mBundle == null) {
                    mBundle = new Bundle();
                }
                fragment.setArguments(mBundle);
                if (id != -1) {
                    fragment.getArguments().putInt("contentId", id);
                }

                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.placeholder_for_fragment, fragment, MainFragment.TAG);
                ft.commit();
            } else {
                fragment.getArguments().putInt("contentId", id);
            }

            mCurrentFragmentTag = MainFragment.TAG;

            // if showing tutorial or not.
            TutorialActivity.showTutorialIfNecessary(this, TutorialActivity.TUTORIAL_TYPE.GENERAL);
            // The tutorial and review-prompt checks run on every switch to the home screen; each
            // decides for itself whether anything is shown.
            LeadAppReviewDialog.showIfNecessary(this);

            setActionBar();

            setFooter();
        }
    }

    /**
     * The navigation button opens MenuActivity for a result, so its outcome comes back through
     * onActivityResult. Showing the action bar is posted to the main looper, so it runs after the
     * current message; a hide posted later, as in setPointHistoryFragment, still takes effect.
     */
    protected void setActionBar() {
        mToolbar.setNavigationIcon(R.mipmap.ic_toolbar_menu);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ToolBar内の設定ボタンが押下された際の処理
                Intent i = new Intent();
                i.setClassName(getPackageName(), MenuActivity.class.getName());
                i.setAction(Intent.ACTION_MAIN);
                // The request code is passed on as it stands, and the result goes to the
                // application first in onActivityResult.
                startActivityForResult(i, 136);

                // The menu slides in with menu_in, while this activity stays still under
                // no_animation.
                overridePendingTransition(R.anim.menu_in, R.anim.no_animation);
            }
        });

        Handler mainHandler = new Handler(getMainLooper());
        mainHandler.post(new Runnable() {
            public void run() {
                ActionBar ab = getSupportActionBar();
                ab.show();
                mToolbarLine.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Views and listeners are wired only on the first call; later calls only re-show the footer.
     * Tabs are added in the order home, comic list, point, and the index saved from
     * getSelectedIndex is passed back to setSelected to restore the tab. Tapping the tab that is
     * already selected does nothing, so the visible screen is not requested again.
     */
    protected void setFooter() {
        if (mSelectionManager == null) {
            mSelectionManager = new SelectionManager();

            // Home
            View footerHome = findViewById(R.id.footer_home);
            mSelectionManager.addView(footerHome);
            footerHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.equals(mSelectionManager.getSelectedView())) {
                        mSelectionManager.setSelected(v);
                        showFragment(MainFragment.TAG);
                    }
                }
            });

            // ComicList
            View footerComicList = findViewById(R.id.footer_comic_list);
            mSelectionManager.addView(footerComicList);
            footerComicList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.equals(mSelectionManager.getSelectedView())) {
                        mSelectionManager.setSelected(v);
                        showFragment(ComicListFragment.TAG);
                    }
                }
            });

            // ポイントをもらう
            View footerPoint = findViewById(R.id.footer_point_get);
            mSelectionManager.addView(footerPoint);
            footerPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.equals(mSelectionManager.getSelectedView())) {
                        mSelectionManager.setSelected(v);
                        showFragment(PointFragment.TAG);
                    }
                }
            });

            // 過去に選択していたタブを選択
            mSelectionManager.setSelected(mFooterSelected);

            // JUMPPLUS
            View footerjumpPlus = findViewById(R.id.footer_jumpplus);
            // This view is not added to the selection manager, so tapping it never changes the
            // selected tab; it only opens confirmation dialog 28 with no data id.
            footerjumpPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callJumpPlus(null);
                }
            });
        }

        // Posted so the footer appears after the current message has been handled, in the same
        // order as the posted action bar changes.
        Handler mainHandler = new Handler(getMainLooper());
        mainHandler.post(new Runnable() {
            public void run() {
                mFooter.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * An empty or null id leaves the bundle null, so onDialogPositiveClick later passes null to
     * launchJumpPlusApp.
     */
    public void callJumpPlus(String dataId) {
        Bundle bundle = null;
        if (!TextUtils.isEmpty(dataId)) {
            bundle = new Bundle();
            bundle.putString("jumpPlusDataId", dataId);
        }
        showYesNoDialog(28, bundle);
    }

    protected void launchJumpPlusApp(String jumpPlusDataId) {
        // The "A-01" string is passed to JumpPlusUtil as it stands, together with the optional
        // data id.
        mJumpPlusUtil.callJumpPlus(this, "A-01", jumpPlusDataId);
    }

    /**
     * Called when unregistered from PushWoosh service
     */
    @Override
    public void doOnUnregistered(String s) {

    }

    /**
     * Called when unregistration from PushWoosh service failed
     */
    @Override
    public void doOnUnregisteredError(String s) {

    }

    /**
     * called when new push notification comes and not processed by PushWoosh
     */
    @Override
    public void doOnMessageReceive(String s) {
    }

    /**
     * called when device is registered for push sender
     */
    @Override
    public void doOnRegistered(String s) {
        // Registration is where the custom NotificationFactory is installed, and only when
        // getInstance returned a manager; the token, hardware id and device_type are only logged.
        final String TAG = "PUSH REGISTER";

        Context applicationContext = getApplicationContext();
        PushManager manager = PushManager.getInstance(applicationContext);

        if(manager != null) {
            manager.setNotificationFactory(new NotificationFactory());
        }

        String pushToken = PushManager.getPushToken(applicationContext);
        String hWId = PushManager.getPushwooshHWID(applicationContext);
        int device_type = 3;

        Log.d(TAG, "hWId: " + hWId);
        Log.d(TAG, "device_type: " + String.valueOf(device_type));
        Log.d(TAG, "Push_token: " + pushToken);
    }

    /**
     * called when device registration for push sender failed
     */
    @Override
    public void doOnRegisteredError(String s) {

    }


    @Override
    public void onLoginBonusReadClick(int episodeId) {
        LogUtil.d("onLoginBonusReadClick: " + episodeId);
        // The episode is read from the local episode table by id and opened by the home fragment
        // found by its tag.
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
        EpisodeTblOpenHelper helper = new EpisodeTblOpenHelper(MainActivity.this);
        mainFragment.openEpisode(helper.getEpisode(episodeId));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, every interstitial ad is released through the SDK's static
        // finalize call.
        super.onDestroy();

        // adfurikun SDK 終了処理
        AdfurikunIntersAd.adfurikunIntersAdFinalizeAll();
        Log.d("AdfurikunInterAd", "onDestroy");
    }

    protected void initAdfurikunInterAd() {
        // Interstitial loading is handed to loadAdfurikunInterstitialBanner with this activity as
        // context.
        loadAdfurikunInterstitialBanner(this);
    }

    /**
     * A new list fragment gets an empty arguments bundle; an existing one is reused as it is. The
     * toolbar and footer are then shown just as on the home screen.
     */
    public void setComicListFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(ComicListFragment.TAG);
        if (fragment == null) {
            fragment = new ComicListFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);


            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.placeholder_for_fragment, fragment, ComicListFragment.TAG);
            ft.commit();
        }

        mCurrentFragmentTag = ComicListFragment.TAG;

        setActionBar();

        setFooter();
    }

    /**
     * Same flow as the comic list: the fragment is reused when found, then the toolbar and footer
     * are shown.
     */
    public void setPointFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(PointFragment.TAG);
        if (fragment == null) {
            fragment = new PointFragment();

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.placeholder_for_fragment, fragment, PointFragment.TAG);
            ft.commit();
        }

        mCurrentFragmentTag = PointFragment.TAG;

        setActionBar();
        setFooter();
    }

    public void setPointHistoryFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(PointHistoryForTopFragment.TAG);
        if (fragment == null) {
            fragment = new PointHistoryForTopFragment();

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.placeholder_for_fragment, fragment, PointHistoryForTopFragment.TAG);
            ft.commit();
        }

        // The hide below is posted too, and posted tasks run in order, so any show posted earlier
        // by setActionBar runs first and this screen still ends with the action bar and header
        // line hidden while the footer stays visible.
        mCurrentFragmentTag = PointHistoryForTopFragment.TAG;

        // hide the action bar and the header line.
        Handler mainHandler = new Handler(getMainLooper());
        mainHandler.post(new Runnable() {
            public void run() {
                ActionBar ab = getSupportActionBar();
                ab.hide();
                mToolbarLine.setVisibility(View.GONE);
            }
        });

        setFooter();
    }

    /**
     * The switch is queued on mPauseHandler instead of committed here, so it takes effect when the
     * handler processes the message; an unknown tag throws right away inside
     * createFragmnetMessage.
     */
    public void showFragment(String fragmentTag) {
        Message msg = createFragmnetMessage(fragmentTag);
        mPauseHandler.sendMessage(msg);
    }

    protected Message createFragmnetMessage(String fragmentTag) {
        // MSG_SET_FRAGMENT carries the fragment tag in obj. Only MainFragment uses arg1, as the
        // content id, with -1 meaning none. A null tag maps to the LoadingFragment; any unknown tag
        // throws IllegalArgumentException.
        Message msg = mPauseHandler.obtainMessage(FragmentPauseHandler.MSG_SET_FRAGMENT);
        if ((fragmentTag == null) || LoadingFragment.TAG.equals(fragmentTag)) {
            msg.obj = LoadingFragment.TAG;
        } else if (MainFragment.TAG.equals(fragmentTag)) {
            msg.obj = MainFragment.TAG;
            msg.arg1 = -1;
        } else if (ComicListFragment.TAG.equals(fragmentTag)) {
            msg.obj = ComicListFragment.TAG;
        } else if (PointFragment.TAG.equals(fragmentTag)) {
            msg.obj = PointFragment.TAG;
        } else if (PointHistoryForTopFragment.TAG.equals(fragmentTag)) {
            msg.obj = PointHistoryForTopFragment.TAG;
        } else {
            throw new IllegalArgumentException("unsupported Fragment.");
        }
        return msg;
    }

    /**
     * Selects the home tab, then replaces the default -1 in arg1 with the caller's id; for example
     * showMainFragment(42) sends obj MainFragment.TAG with arg1 42. The footer must already exist,
     * since mSelectionManager is used without a null check.
     */
    public void showMainFragment(int id) {
        mSelectionManager.setSelectedById(R.id.footer_home);

        Message msg = createFragmnetMessage(MainFragment.TAG);
        msg.arg1 = id;
        mPauseHandler.sendMessage(msg);
    }

    public void showPointFragment() {
        // Marks the point tab as selected in code, as a footer tap would, before queueing the
        // switch.
        mSelectionManager.setSelectedById(R.id.footer_point_get);
        showFragment(PointFragment.TAG);
    }

    /**
     * -1 means the point is unknown: the error text plus "pt" is written only when the label is
     * empty, so a last good value stays. For example 120 gives "120pt", and a later -1 leaves
     * "120pt" in place. Nothing happens before the label view has been found.
     */
    public void showToolbarPoint(int point) {
        if (mToolbarPoint != null) {
            String text = null;
            if (point == -1) {
                if (TextUtils.isEmpty(mToolbarPoint.getText())) {
                    text = String.format("%s%s", this.getString(R.string.point_getting_error), "pt");
                }
            } else {
                text = String.format("%d%s", point, "pt");
            }

            if (!TextUtils.isEmpty(text)) {
                mToolbarPoint.setText(text);
            }
        }
    }

    @Override
    public void onPointChanged(int point) {
        // Registered as the application's point listener in onCreate, so every change reaches the
        // toolbar label right away.
        showToolbarPoint(point);
    }


    /**
     * Native広告取得設定(漫画一覧)
     */
    protected void initNativeAdAtComicList() {

        // アドフリNative広告
        mAdfurikunNativeAd = new AdfurikunNativeAd(this, "YOUR_ADFURIKUN_APP_ID", mOnAdfurikunNativeAdListener);

    }

    /**
     *
     * Activityに格納されているadfurikunNativeAdを返す
     *
     */
    public AdfurikunNativeAd getNativeAdAtComicList() {
        // Created in onCreate by initNativeAdAtComicList, so it is non-null from then on;
        // fragments reach it through this activity.
        return mAdfurikunNativeAd;
    }

    /**
     *
     * Activityに格納されているadfurikunNativeAdInfoを返す
     *
     */
    public AdfurikunNativeAd.AdfurikunNativeAdInfo getNativeAdInfoAtComicList() {
        // Null until the SDK's first successful load; ComicListFragment also receives each new
        // value through updateNativeAdInfo.
        return mAdfurikunNativeAdInfo;
    }
}
