/*
 * Robolectric tests of `MainActivity` behaviour outside its content areas: the one-time tutorials,
 * the two-press back exit, a news refresh answered after the activity is gone, the
 * app-data-deleted intent, the one-time review prompt and the push notification factory. Each test
 * resets static state and runs against the `ServerRule` server. `nextStarted` drains the
 * started-activity queue until it finds a match, so every call consumes the entries it skips.
 */
package net.talveren.estante.android.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.pushwoosh.PushManager;
import com.pushwoosh.notification.AbsNotificationFactory;
import com.pushwoosh.notification.PushData;

import net.talveren.estante.android.satellite.api.notice.NoticeRequest;
import net.talveren.estante.android.satellite.main.LeadAppReviewDialog;
import net.talveren.estante.android.satellite.main.MainActivity;
import net.talveren.estante.android.satellite.notification.NotificationFactory;
import net.talveren.estante.android.satellite.tutorial.TutorialActivity;
import net.talveren.estante.android.satellite.util.IdentifierUtil;
import net.talveren.estante.android.satellite.util.SatellitePreferencesUtil;
import net.talveren.estante.android.satellite.util.VolleyUtil;
import net.talveren.estante.android.satellite.viewer.EpisodeDirectionInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Tutorial, back key, app data delete, review prompt and push, on the main activity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    @Before
    public void setUp() throws Exception {
        // Static state from an earlier test could hide first-run behaviour such as the tutorial.
        TestSupport.resetStatics();
    }

    @Test
    public void tutorialsShowOnTheirFirstScreenOnly() {
        // A fresh install gets the tutorial on its first main screen.
        Intent tutorial = nextStarted(TestSupport.startToMainScreen(), TutorialActivity.class.getName());
        assertNotNull(tutorial);
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        activity.findViewById(R.id.tutorial_force_finish).performClick();
        assertTrue(activity.isFinishing());

        // A second start of the main screen must not repeat the tutorial.
        MainActivity main = TestSupport.startToMainScreen();
        assertNull(nextStarted(main, TutorialActivity.class.getName()));

        // The viewer's tutorial comes with the first viewer only.
        SatelliteInterface app = (SatelliteInterface) main.getApplication();
        app.callViewer(main, new EpisodeDirectionInfo(1, 101, 1));
        tutorial = nextStarted(main, TutorialActivity.class.getName());
        // The default of -1 makes a missing type extra fail the comparison instead of passing by
        // chance.
        assertEquals(TutorialActivity.TUTORIAL_TYPE.VIEWER.ordinal(), tutorial.getIntExtra("tutorialType", -1));
        Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get()
                .findViewById(R.id.tutorial_force_finish).performClick();
        // The same viewer call again must not bring the viewer tutorial back.
        app.callViewer(main, new EpisodeDirectionInfo(1, 101, 1));
        assertNull(nextStarted(main, TutorialActivity.class.getName()));
    }

    @Test
    public void backShowsToastThenExitsWhilstItShows() {
        MainActivity activity = TestSupport.startToMainScreen();
        // The first press only warns with a toast.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_finish), ShadowToast.getTextOfLatestToast());
        // Three seconds pass, so the second press falls outside the warning window. It counts as a
        // first press again: a second toast, and no exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        // This press comes while the second toast's window is still open, so the activity
        // finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefreshAnsweredAfterTheAppIsLeftIsRetriedNextTime() {
        // The queue from `VolleyUtil` is the one the activity's requests go through, so the
        // listener sees the news request.
        final RequestQueue queue = VolleyUtil.getRequestQueue(RuntimeEnvironment.getApplication());
        final AtomicInteger news = new AtomicInteger(-1);
        // Records the last event of each `NoticeRequest`. The first queued event also stops the
        // queue, which holds the answer back.
        queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (request instanceof NoticeRequest) {
                    // The news answer of the first refresh is held until the app is left.
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                        queue.stop();
                    }
                    news.set(event);
                }
            }
        });
        ActivityController<MainActivity> controller = TestSupport.launch();
        waitForNews(news, RequestQueue.RequestEvent.REQUEST_QUEUED);
        // The activity is destroyed before the held answer can arrive.
        controller.pause().stop().destroy();
        // Restarting the queue lets the held request finish against a destroyed activity.
        queue.start();
        waitForNews(news, RequestQueue.RequestEvent.REQUEST_FINISHED);
        // The update time stays 0, so the next launch treats the screen as never refreshed and
        // refreshes again.
        assertEquals(0, new SatellitePreferencesUtil(controller.get()).getMainScreenUpdateDateTime());
    }

    @Test
    public void appDataDeletedIntentDeletesFilesAndCloses() throws Exception {
        ActivityController<MainActivity> controller = TestSupport.launch();
        final MainActivity activity = controller.get();
        // The content view appears only once the main screen is built; the database checked below
        // must exist by then.
        TestSupport.waitUntil("the main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.content_select_view) != null;
            }
        });
        // A stray file in the files directory, to show that deletion covers more than the
        // database.
        File file = new File(activity.getFilesDir(), "stored.epub");
        assertTrue(file.createNewFile());
        File database = activity.getDatabasePath(activity.getString(R.string.file_database));
        assertTrue(database.exists());

        // Delivers the intent to the running activity, as a new intent rather than a new launch.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("appDataDeleted", true));
        assertFalse(file.exists());
        assertFalse(database.exists());
        // The stored id token is cleared together with the files.
        assertNull(new IdentifierUtil(activity).getIdToken());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reviewPromptOpensTheStorePageOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // Presets the launch count in the review preferences, so the next start brings up the
        // review dialog.
        context.getSharedPreferences("lead_app_review", Context.MODE_PRIVATE).edit().putInt("launchCount", 4).commit();
        MainActivity activity = TestSupport.startToMainScreen();
        DialogFragment review = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LeadAppReviewDialog.TAG);
        ((AlertDialog) review.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click handler posted on the main looper, which starts the store page.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(nextStarted(activity, "market://details?id=" + activity.getPackageName()));

        // The same count again. Because the prompt was answered yes, it must stay hidden this
        // time.
        context.getSharedPreferences("lead_app_review", Context.MODE_PRIVATE).edit().putInt("launchCount", 4).commit();
        activity = TestSupport.startToMainScreen();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(LeadAppReviewDialog.TAG));
    }

    @Test
    public void registrationSetsTheNotificationFactory() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        // Registration installs the app's factory into the push manager.
        activity.doOnRegistered("registration-id");
        AbsNotificationFactory factory = PushManager.getInstance(activity).getNotificationFactory();
        assertTrue(factory instanceof NotificationFactory);

        // `PushData` is built through its declared two-string constructor made accessible. The
        // second string is the message text checked below.
        Constructor<PushData> push = PushData.class.getDeclaredConstructor(String.class, String.class);
        push.setAccessible(true);
        Notification notification = factory.onGenerateNotification(push.newInstance("", "第6話を配信しました"));
        // The title is fixed, whatever the push carries.
        assertEquals("Satellite", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("第6話を配信しました", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens the main screen.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    /** Waits until the news request's last event is this one. */
    private static void waitForNews(final AtomicInteger news, final int event) {
        // Polls until the listener's last recorded event equals `event`. A later event overwrites
        // an earlier one, so a missed event is never seen.
        TestSupport.waitUntil("news request event " + event, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return news.get() == event;
            }
        });
    }

    /** The first activity started since the last call whose class or address is this, or null. */
    private static Intent nextStarted(MainActivity activity, String what) {
        Intent intent;
        // Entries that do not match are consumed and lost. The match is either the data address,
        // as for store links, or the component class name.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (what.equals(intent.getDataString())
                    || (intent.getComponent() != null && what.equals(intent.getComponent().getClassName()))) {
                return intent;
            }
        }
        return null;
    }
}
