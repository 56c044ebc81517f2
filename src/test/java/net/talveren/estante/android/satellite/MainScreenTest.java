/*
 * Robolectric tests of the main screen's areas, its time-gated refresh, the toolbar balance, the
 * footer and the comic list, run against the `ServerRule` server. `setUp` waits until the first
 * episode title shows, so each test starts from a loaded screen. The refresh tests pair
 * `anHourPasses`, which ages the stored update time by one span, with `backFromMenu`, which
 * returns from the menu where the refresh check runs. The progress view is visible while a refresh
 * runs. `find` searches the view tree by id for the checks.
 */
package net.talveren.estante.android.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.talveren.estante.android.satellite.api.content.ContentData;
import net.talveren.estante.android.satellite.database.EpisodeTblOpenHelper;
import net.talveren.estante.android.satellite.database.SatelliteSQLiteOpenHelper;
import net.talveren.estante.android.satellite.epub_download.DownloadEpubActivity;
import net.talveren.estante.android.satellite.main.MainActivity;
import net.talveren.estante.android.satellite.main.MainScreenInfoUpdateManager;
import net.talveren.estante.android.satellite.menu.MenuActivity;
import net.talveren.estante.android.satellite.point.PointFragment;
import net.talveren.estante.android.satellite.util.IdentifierUtil;
import net.talveren.estante.android.satellite.util.SatellitePreferencesUtil;
import net.talveren.estante.android.satellite.viewer.EpisodeDirectionInfo;
import net.talveren.estante.android.satellite.viewer.FxlViewerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The areas of the main screen, its hourly refresh, the toolbar balance, footer and comic list. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        mActivity = TestSupport.startToMainScreen();
        // Waits for a known title, because the server data arrives asynchronously after start.
        waitForText("第1話 月の夜");
    }

    @Test
    public void areasShowTheServerData() {
        ViewPager contents = (ViewPager) mActivity.findViewById(R.id.content_select_view);
        // Two contents come from the server.
        assertEquals(2, contents.getAdapter().getCount());
        // Only the first two episodes are free: the others are masked until unlocked.
        for (View frame : find(mActivity.findViewById(R.id.episode_select_view), R.id.episode_frame)) {
            String title = ((TextView) frame.findViewById(R.id.episode_title)).getText().toString();
            // Only titles starting with episode 1 or 2 count as free. For example, a "第3話" title
            // is locked and must show its mask.
            boolean locked = !title.startsWith("第1話") && !title.startsWith("第2話");
            View mask = frame.findViewById(R.id.episode_not_readable);
            // The title is the failure message, naming the episode whose mask is wrong.
            assertEquals(title, locked, mask.getVisibility() == View.VISIBLE);
        }
        assertEquals(2, ((ViewPager) mActivity.findViewById(R.id.banner_select_view)).getAdapter().getCount());
        List<View> news = find(mActivity.getWindow().getDecorView(), R.id.news_title);
        // Three news rows, with the release notice last.
        assertEquals(3, news.size());
        assertEquals("アプリをリリースしました", ((TextView) news.get(2)).getText().toString());
        assertEquals(3, find(mActivity.getWindow().getDecorView(), R.id.links_titile).size());
    }

    @Test
    public void backFromTheMenuRefreshesOnlyAfterAnHour() {
        // `settleBalance` leaves the screen showing the old figure while the server already holds
        // 500.
        String shown = settleBalance();
        // Within the span no refresh runs: the progress view stays hidden and the old figure
        // stays.
        backFromMenu();
        assertEquals(View.GONE, mActivity.findViewById(R.id.main_progress).getVisibility());
        assertEquals(shown, ((TextView) mActivity.findViewById(R.id.toolbar_point)).getText().toString());

        // With the stored time a full span back, the same return from the menu starts a refresh
        // and fetches 500.
        anHourPasses();
        backFromMenu();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.main_progress).getVisibility());
        waitForBalance("500pt");
    }

    @Test
    public void aFailedRefreshIsRetriedOnTheNextCheck() {
        settleBalance();
        IdentifierUtil identifier = new IdentifierUtil(mActivity);
        String token = identifier.getAccessToken();
        // A bad token makes the refresh fail.
        identifier.putAccessToken("expired");
        anHourPasses();
        backFromMenu();
        waitForRefresh();
        // With the good token back and no further time shift, the next check refreshes anyway, so
        // the failed attempt must not have recorded an update time.
        identifier.putAccessToken(token);
        backFromMenu();
        waitForBalance("500pt");
    }

    @Test
    public void hourlyRefreshAddsNewlyDeliveredEpisodes() {
        // As if episode 105 had come out since the last refresh.
        SatelliteSQLiteOpenHelper helper = SatelliteSQLiteOpenHelper.getsInstance(mActivity);
        // Removing the stored row makes the refresh's answer look new to the app.
        helper.getSQLiteDatabase().delete(EpisodeTblOpenHelper.TABLE_NAME, "id=105", null);
        // Closes the shared helper's database so the app reopens it and sees the deletion.
        helper.closeSQLiteDataBase();
        anHourPasses();
        backFromMenu();
        waitForRefresh();
        waitForText("第5話 蒼い刃");
    }

    @Test
    public void aContentWithOneEpisodeShowsItsCellAndOpensIt() {
        // Server changes reach the screen only through a refresh, hence the time shift and the
        // menu round trip that follow.
        mServer.getServer().setMain(3, 1);
        mServer.getServer().setDelivered(301, true);
        anHourPasses();
        backFromMenu();
        waitForRefresh();
        click(R.id.footer_comic_list);
        tapContent((ListView) mActivity.findViewById(R.id.comic_list), 3);
        waitForText("第1話 便箋");
        // A content with a single episode still shows exactly one cell.
        assertEquals(1, find(mActivity.findViewById(R.id.episode_select_view), R.id.episode_frame).size());
        FlowSupport.tapEpisode(mActivity, "第1話 便箋");
        // The tap starts the download screen with request code 124. Relaying its result then
        // starts the viewer with 123.
        Intent request = FlowSupport.started(mActivity, DownloadEpubActivity.class, 124);
        FlowSupport.relay(FlowSupport.open(DownloadEpubActivity.class, request), mActivity, request);
        Intent viewer = FlowSupport.started(mActivity, FxlViewerActivity.class, 123);
        // The viewer is opened for the delivered episode set on the server above.
        assertEquals(301, ((EpisodeDirectionInfo) viewer.getParcelableExtra("episodeDirectionInfo")).episodeId);
    }

    /** Waits for the login bonus to settle the balance, then sets it to 500 on the server only. */
    private String settleBalance() {
        // The `point` fragment appearing marks the login bonus as done, so the shown balance is
        // final.
        TestSupport.waitUntil("the login bonus", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mActivity.getSupportFragmentManager().findFragmentByTag("point") != null;
            }
        });
        String uuid = new IdentifierUtil(mActivity).getUUID();
        String shown = mServer.getServer().getPoints(uuid) + "pt";
        assertEquals(shown, ((TextView) mActivity.findViewById(R.id.toolbar_point)).getText().toString());
        // Changes the server only. The screen keeps the old figure until a refresh fetches the new
        // one.
        mServer.getServer().setPoints(uuid, 500);
        return shown;
    }

    private void anHourPasses() {
        SatellitePreferencesUtil prefs = new SatellitePreferencesUtil(mActivity);
        // Moves the stored time back by exactly one `UPDATE_SPAN`, so the next check sees the span
        // as elapsed. For example, a stored time T becomes T minus the span.
        prefs.setMainScreenUpdateDatetime(prefs.getMainScreenUpdateDateTime() - MainScreenInfoUpdateManager.UPDATE_SPAN);
    }

    private void waitForRefresh() {
        TestSupport.waitUntil("the end of the refresh", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The progress view hides once the refresh ends, whether it succeeded or failed.
                return mActivity.findViewById(R.id.main_progress).getVisibility() == View.GONE;
            }
        });
    }

    private void waitForBalance(final String text) {
        TestSupport.waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) mActivity.findViewById(R.id.toolbar_point)).getText().toString().equals(text);
            }
        });
    }

    @Test
    public void footerSwitchesScreensAndOpensJumpPlus() {
        click(R.id.footer_comic_list);
        assertNotNull(mActivity.findViewById(R.id.comic_list));
        click(R.id.footer_point_get);
        assertNotNull(mActivity.getSupportFragmentManager().findFragmentByTag(PointFragment.TAG));
        click(R.id.footer_home);
        waitForText("第1話 月の夜");
        click(R.id.footer_jumpplus);
        // The Jump+ footer only asks first; after yes, the app is opened at its top address.
        assertEquals("jumpplus://top", answerJumpPlus());
    }

    @Test
    public void comicListOpensHomeAtTheContentOrJumpPlus() {
        click(R.id.footer_comic_list);
        ListView list = (ListView) mActivity.findViewById(R.id.comic_list);
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The list also holds rows that are not contents, which are skipped.
            if (adapter.getItem(i) instanceof ContentData) {
                titles.add(((ContentData) adapter.getItem(i)).title);
            }
        }
        // The contents appear in this order.
        assertEquals("[月影の剣士, 星屑の航路 番外編, 風の便り]", titles.toString());

        // A content with episodes opens home at its episodes.
        tapContent(list, 2);
        waitForText("番外編1 出航");
        click(R.id.footer_comic_list);
        // Content 3 leads to Jump+ with its data address instead.
        tapContent((ListView) mActivity.findViewById(R.id.comic_list), 3);
        assertEquals("jumpplus://data/C0003", answerJumpPlus());
    }

    private void tapContent(ListView list, int contentId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Clicks every row whose content id matches. The view passed is null, and the position
            // doubles as the row id.
            if (item instanceof ContentData && ((ContentData) item).content_id == contentId) {
                list.performItemClick(null, i, i);
            }
        }
        // Runs the work the click posted before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Says yes to dialog 28 and returns the address the Jump+ app is opened with. */
    private String answerJumpPlus() {
        // Empties the queue, so the intent read after the answer is the one the answer started.
        while (shadowOf(mActivity).getNextStartedActivity() != null) {
            // only what the answer starts counts
        }
        FlowSupport.press(mActivity, "SimpleYesNoDialog", 28, DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        // The Jump+ app is opened with a plain view intent on an address.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private void backFromMenu() {
        ViewGroup toolbar = (ViewGroup) mActivity.findViewById(R.id.toolbar);
        // Clicks every image button in the toolbar, which is how the menu gets opened.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        ShadowActivity.IntentForResult menu = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(MenuActivity.class.getName(), menu.intent.getComponent().getClassName());
        // The menu is started for a result with request code 136.
        assertEquals(136, menu.requestCode);
        // Answers as if the user backed out of the menu. The main screen's result handling is
        // where the refresh check runs.
        shadowOf(mActivity).receiveResult(menu.intent, Activity.RESULT_CANCELED, null);
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        // Idling runs the screen switch the click posted, so the next lookup finds the new views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForText(final String text) {
        TestSupport.waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Searches the whole window, not only the episode area, so any visible episode
                // title matches.
                for (View view : find(mActivity.getWindow().getDecorView(), R.id.episode_title)) {
                    if (((TextView) view).getText().toString().equals(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * A depth-first search that includes the root itself, returning matches in tree order with
     * parents before their children.
     */
    private static List<View> find(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }
}
