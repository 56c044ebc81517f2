package net.talveren.estante.android.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toolbar;

import net.talveren.estante.android.satellite.main.MainActivity;
import net.talveren.estante.android.satellite.util.IdentifierUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The in-app web pages: the help page from the menu, a web page with the footer, links that
 * leave the app, and the long-press image download. Robolectric's WebView loads nothing, so page
 * loads and link taps are handed to the fragment's WebViewClient as the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private static final String EBOOK = "https://ebook.reader-app.example/book/1";

    @Rule
    public final ServerRule mServer = new ServerRule();

    private MainActivity mMain;
    private WebViewActivity mScreen;
    private WebView mWebView;
    private ShadowWebView mShadow;

    @Before
    public void setUp() throws Exception {
        // Run before the main screen starts, so it starts from reset state.
        TestSupport.resetStatics();
        mMain = TestSupport.startToMainScreen();
        // Drops what was started on the way to the main screen, so open() picks up the
        // WebViewActivity intent.
        shadowOf(mMain).clearNextStartedActivities();
    }

    @Test
    public void helpPageAsksBeforeLeavingTheApp() {
        open(mMain.getString(R.string.url_help), false);
        // The app's own page gets no extra headers, unlike the e-book page below.
        assertTrue(mShadow.getLastAdditionalHttpHeaders().isEmpty());
        // Hidden because open() was given showFooter false.
        assertEquals(View.GONE, mScreen.findViewById(R.id.webview_fotter).getVisibility());
        // Another of the app's own pages opens in place.
        assertFalse(tapLink("file:///android_asset/jump_plus.html"));

        // From the app's own page, a web link is asked about first (29).
        assertTrue(tapLink("https://www.official-site.example/"));
        // Only the positive button lets the link go to another app as an ACTION_VIEW intent.
        FlowSupport.press(mScreen, "SimpleYesNoDialog", 29, DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.official-site.example/", view.getDataString());
    }

    @Test
    public void webPageHandsOtherSchemesToAnotherApp() {
        open(EBOOK, false);
        // The e-book site gets the access token.
        assertEquals(new IdentifierUtil(mMain).getAccessToken(),
                mShadow.getLastAdditionalHttpHeaders().get("X-App-Access-Token"));
        // Another https page loads in the WebView itself (false), with no question asked.
        assertFalse(tapLink("https://www.publisher.example/other"));
        // A scheme other than http(s) is kept from the WebView (true) and started as an activity.
        assertTrue(tapLink("jumpplus://top"));
        assertEquals("jumpplus://top", shadowOf(mScreen).getNextStartedActivity().getDataString());
        // From a web page no yes/no dialog is shown, unlike from the help page.
        assertNull(TestSupport.findDialog(mScreen, "SimpleYesNoDialog", 29));
    }

    @Test
    public void footerFollowsTheHistory() {
        open(EBOOK, true);
        View prev = mScreen.findViewById(R.id.webview_footer_move_prev);
        View next = mScreen.findViewById(R.id.webview_fotter_move_next);
        assertFalse(prev.isEnabled());
        // With a second history entry the page can go back; the footer catches up only in
        // onPageFinished.
        mShadow.pushEntryToHistory(EBOOK);
        pageLoaded("https://ebook.reader-app.example/book/2");
        assertTrue(prev.isEnabled());
        assertFalse(next.isEnabled());
        // The page's title is the screen's title.
        assertEquals(mWebView.getTitle(), ((Toolbar) mScreen.findViewById(R.id.toolbar)).getTitle());

        prev.performClick();
        // The prev button went back in the shadow's history, so the current entry is reported
        // without pushing one.
        pageLoaded(null);
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());
        next.performClick();
        mScreen.findViewById(R.id.webview_footer_refresh).performClick();
        assertEquals(1, mShadow.getGoForwardInvocations());
        assertEquals(1, mShadow.getReloadInvocations());

        // The back key goes back in the WebView first.
        mScreen.onBackPressed();
        // One goBack from the prev button and one from this back key make 2.
        assertEquals(2, mShadow.getGoBackInvocations());
        assertFalse(mScreen.isFinishing());
        // With no page left to go back to, back finishes the screen.
        mScreen.onBackPressed();
        assertTrue(mScreen.isFinishing());
    }

    @Test
    public void longPressDownloadsTheImageOnceAllowed() {
        open(EBOOK, false);
        String image = "http://localhost:18089/files/banner/1.png";
        // The hit test result decides what a long press does.
        mShadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        longPress();
        // Without the permission, a long press asks for it and downloads nothing.
        assertEquals(permission, shadowOf(mScreen).getLastRequestedPermission().requestedPermissions[0]);

        // Declined once: the reason is shown before asking again.
        shadowOf(mScreen.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        longPress();
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reason.isShowing());
        FlowSupport.press(reason, DialogInterface.BUTTON_POSITIVE);

        // Granted, so the next long press downloads with no question.
        shadowOf(mScreen.getApplication()).grantPermissions(permission);
        longPress();
        DownloadManager manager = (DownloadManager) mScreen.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(mScreen.getString(R.string.download_dialog_saved), ShadowToast.getTextOfLatestToast());

        // A phone number or an image of the app's own pages is nothing to download.
        mShadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.PHONE_TYPE, "0312345678"));
        longPress();
        mShadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "file:///android_asset/logo.png"));
        longPress();
        // Still 1: the phone number and the file: image enqueued nothing.
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    /** Opens a web page as the app does, with or without the footer. */
    private void open(String url, boolean showFooter) {
        // show only starts an intent; Robolectric launches nothing, so the activity is built from
        // that intent here.
        WebViewActivity.show(mMain, "", url, "A-01", showFooter);
        mScreen = Robolectric.buildActivity(WebViewActivity.class, shadowOf(mMain).getNextStartedActivity())
                .setup().get();
        // Runs what setup posted to the main thread before the WebView is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        mWebView = (WebView) mScreen.findViewById(R.id.setWebView);
        mShadow = shadowOf(mWebView);
    }

    /** A long press (Robolectric's WebView does not pass it on to the listener itself). */
    private void longPress() {
        // Must return true: the press counts as handled even when nothing is downloaded.
        assertTrue(mShadow.getOnLongClickListener().onLongClick(mWebView));
    }

    /** A tap on a link: true when the fragment keeps the WebView from loading it. */
    private boolean tapLink(String url) {
        return mShadow.getWebViewClient().shouldOverrideUrlLoading(mWebView, url);
    }

    /** The WebView has loaded a page: url, or the current history entry when null. */
    private void pageLoaded(String url) {
        if (url != null) {
            mShadow.pushEntryToHistory(url);
        }
        // getUrl() gives the current history entry, which is url when one was pushed.
        mShadow.getWebViewClient().onPageFinished(mWebView, mWebView.getUrl());
    }
}
