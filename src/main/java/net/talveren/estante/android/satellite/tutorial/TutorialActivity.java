/*
 * Decides whether a tutorial still needs showing and shows it as a swipeable sequence of pages. A
 * per-type "finished" flag is kept in SharedPreferences. showTutorialIfNecessary checks that flag,
 * and showTutorial starts this activity with an Intent that carries the type's ordinal and the
 * caller's fullscreen state. onCreate reads those extras back and fills the ViewPager with page
 * resource IDs from the type's array resource. It also wires up an overlay that is only visible on
 * the last page. A tap on that overlay, or the force-finish button, stores the flag and closes the
 * activity; the back key does nothing.
 */
package net.talveren.estante.android.satellite.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.util.SharedPreferencesUtil;

public class TutorialActivity extends FragmentActivity {

    /**
     * Extra keys written by showTutorial and read back in onCreate and getTutorialType; both sides
     * must use the same constants.
     */
    private static final String KEY_FULLSCREEN = "fullscreen";
    private static final String KEY_TUTORIAL_TYPE = "tutorialType";
    /**
     * Tap tolerance divisor: the shorter screen side divided by this value, e.g. 1080x1920 gives
     * 1080 / 20 = 54 pixels of allowed finger movement.
     */
    private static final int TAP_MOVE_RATIO = 20;

    /**
     * Each constant pairs the preference key that marks completion with an array resource listing
     * the pages; the ordinal is what travels in the Intent.
     */
    public enum TUTORIAL_TYPE {
        GENERAL("IsAppTutorialFinished",
                R.array.tutorial_resource_general),
        VIEWER("IsViewerTutorialFinished",
                R.array.tutorial_resource_viewer);

        private String mPreferenceKey;
        private int mResourceId;

        TUTORIAL_TYPE(String preferenceKey, int resourceId) {
            mPreferenceKey = preferenceKey;
            mResourceId = resourceId;
        }

        public String getPreferenceKey() {
            return mPreferenceKey;
        }

        public int getResourceId() {
            return mResourceId;
        }
    }

    protected ViewPager mViewPager = null;
    protected View mLastPageView = null;
    protected TUTORIAL_TYPE mTutorialType;
    protected float mTapLimit;

    /**
     * チュートリアルを表示します。
     * @param parentActivity 呼び出しActivity
     * @param checkType 確認するチュートリアルの種類
     * @return 表示状態
     */
    public static boolean showTutorialIfNecessary(Activity parentActivity, TUTORIAL_TYPE checkType) {
        boolean needTutorial = false;
        SharedPreferencesUtil spf = new SharedPreferencesUtil(parentActivity);
        
        // A missing key reads as false, so on first use the tutorial is launched; it keeps being
        // launched until saveResultAndFinish stores true.
        if (!spf.getBoolean(checkType.getPreferenceKey(), false)) {
            needTutorial = true;
        }
        if (needTutorial) {
            showTutorial(parentActivity, checkType);
        }
        return needTutorial;
    }

    /**
     * チュートリアルを表示します
     * @param parentActivity 呼び出しActivity
     * @param tutorialType 表示するチュートリアルの種類
     */
    public static void showTutorial(Activity parentActivity, TUTORIAL_TYPE tutorialType) {
        Intent intent = new Intent();
        intent.setClassName(parentActivity.getPackageName(), TutorialActivity.class.getName());
        intent.setAction(Intent.ACTION_VIEW);
        Bundle bundle = new Bundle();
        // Tests the caller's window flag bit so the tutorial opens with the same fullscreen state
        // as the screen that launched it.
        boolean isFullscreen = (parentActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        bundle.putInt(KEY_TUTORIAL_TYPE, tutorialType.ordinal());
        bundle.putBoolean(KEY_FULLSCREEN, isFullscreen);
        intent.putExtras(bundle);
        parentActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTutorialType = getTutorialType();

        // The flag is added before setContentView so the layout is inflated into a window that is
        // already fullscreen.
        if (getIntent().getBooleanExtra(KEY_FULLSCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_tutorial);

        // ビューの初期化
        calcTapLimit();
        mLastPageView = findViewById(R.id.tutorial_last_page);
        // On ACTION_DOWN the listener records the finger position; an ACTION_UP that stays within
        // mTapLimit on both axes counts as a tap and finishes the tutorial. Every other event is
        // forwarded to the pager so swipes that start on the overlay still turn pages. Returning
        // true keeps the whole gesture on the overlay.
        mLastPageView.setOnTouchListener(new View.OnTouchListener() {
            protected float mDownX;
            protected float mDownY;

            public boolean onTouch(View view, MotionEvent event) {
                final int action = event.getAction();
                boolean consumed = false;
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float upX = event.getX();
                    float upY = event.getY();
                    float moveX = Math.abs(mDownX - upX);
                    float moveY = Math.abs(mDownY - upY);

                    // Strict comparison on each axis: with a limit of 54, moving from (100,200) to
                    // (130,210) gives 30 and 10, which is a tap; moving 60 horizontally is treated
                    // as a swipe.
                    if (moveX < mTapLimit && moveY < mTapLimit) {
                        saveResultAndFinish();
                        consumed = true;
                    }
                    break;
                }
                if (!consumed) {
                    mViewPager.onTouchEvent(event);
                }
                return true;
            }
        });

        mViewPager = (ViewPager)findViewById(R.id.tutorial_viewpager);
        TutorialPageAdapter adapter =
                new TutorialPageAdapter(getSupportFragmentManager(),
                        getTutorialData(mTutorialType));
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The overlay is shown only when the selected page is the last one, e.g. with 4 pages
            // only at position 3.
            public void onPageSelected(int position) {
                int count = mViewPager.getAdapter().getCount();
                mLastPageView.setVisibility(position == count - 1 ? View.VISIBLE : View.INVISIBLE);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        findViewById(R.id.tutorial_force_finish).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveResultAndFinish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed, so the tutorial can only be left through the overlay tap or
        // the force-finish button, both of which record completion.
        return;
    }

    /**
     * Falls back to GENERAL when there are no extras or the index is outside the enum range; a
     * missing key also yields 0, which is GENERAL.
     */
    protected TUTORIAL_TYPE getTutorialType() {
        TUTORIAL_TYPE ret = TUTORIAL_TYPE.GENERAL;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int typeId = bundle.getInt(KEY_TUTORIAL_TYPE, 0);
            TUTORIAL_TYPE[] arr = TUTORIAL_TYPE.values();
            if (typeId >= 0 && typeId < arr.length) {
                ret = arr[typeId];
            }
        }
        return ret;
    }

    protected List<Integer> getTutorialData(TUTORIAL_TYPE tutorialType) {
        TypedArray resource =
                getResources().obtainTypedArray(tutorialType.getResourceId());

        try {
            List<Integer> ret = new ArrayList<Integer>();
            Integer id;
            for (int i = 0; i < resource.length(); ++i) {
                // An entry that is not a resource reference yields 0, and that 0 is still added to
                // the page list.
                id = resource.getResourceId(i, 0);
                ret.add(id);
            }
            return ret;
        } finally {
            // The TypedArray is recycled in finally, so it is released even if reading an entry
            // throws.
            resource.recycle();
        }
    }

    protected void calcTapLimit() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Uses the shorter side so the tolerance is the same in portrait and landscape.
        int val = Math.min(metrics.widthPixels, metrics.heightPixels);
        mTapLimit = (float)val / TAP_MOVE_RATIO;
    }

    protected void saveResultAndFinish() {
        // チュートリアル終了を保存する
        SharedPreferencesUtil spf = new SharedPreferencesUtil(this);
        // Stored under the current type's own key, so the GENERAL and VIEWER tutorials are tracked
        // independently.
        spf.setBoolean(mTutorialType.getPreferenceKey(), true);
        finish();
    }
}
