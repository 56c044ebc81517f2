/*
 * Robolectric tests that drive the Jump+ connect screen, opened from a started main screen,
 * through its login form, the connect progress screen and the two-step purchase flow. The tests
 * check area visibility, the stored login flag and the numbered dialogs shown on failure. `open`
 * must run first in each test, because every helper reads the screen it builds. `login` and
 * `tapPurchase` record the intent they started in `mStarted`, and `relay` hands the progress
 * screen's result back with that intent, so `relay` only works after one of them.
 */
package net.talveren.estante.android.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.talveren.estante.android.satellite.jump_plus.JumpPlusProgressActivity;
import net.talveren.estante.android.satellite.jump_plus.PurchaseJumpActivity;
import net.talveren.estante.android.satellite.jump_plus_connect.JumpPlusConnectActivity;
import net.talveren.estante.android.satellite.jump_plus_connect.JumpPlusConnectProgressActivity;
import net.talveren.estante.android.satellite.util.IdentifierUtil;
import net.talveren.estante.android.satellite.util.IntentUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The Jump+ connect screen (form checks, login against the server's account, failure) and the
 * Jump+ purchase (state sync, then the purchase screen; unpaid unless the server is told otherwise).
 */
@RunWith(RobolectricTestRunner.class)
public class JumpPlusTest {

    /**
     * `login` types this address, and the purchase test marks the same address as paid on the
     * server, so the two must stay equal.
     */
    private static final String MAIL = "reader@example.com";

    @Rule
    public final ServerRule mServer = new ServerRule();

    /**
     * The main screen from `setUp`. It is the context for `IdentifierUtil` before the connect
     * screen exists, and the parent of the connect intent.
     */
    private Activity mMain;
    /**
     * Set by `open`. It is null until then, and every helper uses it.
     */
    private JumpPlusConnectActivity mScreen;
    /**
     * The last intent started for a result by `login` or `tapPurchase`. `relay` passes it back
     * with the result, so it must belong to the progress screen being relayed.
     */
    private Intent mStarted;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // The server knows the install once the app has started.
        mMain = TestSupport.startToMainScreen();
        // Drops the activities queued while the main screen launched, so checks of started
        // activities see only what the test itself causes.
        shadowOf(mMain).clearNextStartedActivities();
    }

    @Test
    public void formChecksTheMailAndPassword() {
        open();
        TextView mailError = (TextView) mScreen.findViewById(R.id.mailAddressValidation);
        TextView passwordError = (TextView) mScreen.findViewById(R.id.passwordValidation);
        // Both fields are empty here, so each gets its "required" message.
        mScreen.findViewById(R.id.loginButton).performClick();
        assertEquals("Mail address is required", mailError.getText().toString());
        assertEquals("Password is required", passwordError.getText().toString());

        // Wide or blank characters are not taken into the password.
        EditText password = (EditText) mScreen.findViewById(R.id.passwordEdit);
        // The input is filtered: a string mixing wide characters and a space is taken in as
        // nothing, as the next assertion shows.
        password.setText("パス word");
        assertEquals("", password.getText().toString());
        password.setText("satellite01");
        ((EditText) mScreen.findViewById(R.id.mailAddressEdit)).setText("reader@");
        mScreen.findViewById(R.id.loginButton).performClick();
        assertEquals(mScreen.getString(R.string.validation_message_wrong_mail_format), mailError.getText().toString());
        assertEquals("", passwordError.getText().toString());
        // An invalid form must not start the progress screen.
        assertNull(shadowOf(mScreen).getNextStartedActivityForResult());
    }

    @Test
    public void loginConnectsTheAccount() {
        open();
        // The progress screen answers OK only for the password the server accepts.
        assertEquals(Activity.RESULT_OK, login("satellite01"));
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.connectedJumpPlus).getVisibility());
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.linkwordPurchaseJumpButton).getVisibility());
        assertEquals(View.GONE, mScreen.findViewById(R.id.loginArea).getVisibility());
        // A successful login persists the flag that later purchase taps depend on.
        assertTrue(new IdentifierUtil(mScreen).getJumpIdLoginFlg());
    }

    @Test
    public void wrongPasswordShowsDialog21() {
        open();
        // Any other password cancels, shows dialog 21 and leaves the form visible with the flag
        // unset.
        assertEquals(Activity.RESULT_CANCELED, login("satellite02"));
        FlowSupport.waitForDialog(mScreen, "SimpleOkDialog", 21);
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.loginArea).getVisibility());
        assertFalse(new IdentifierUtil(mScreen).getJumpIdLoginFlg());
    }

    @Test
    public void purchaseWithoutTheServersLinkShowsDialog34() {
        // Connected before, but the server has no link for this install.
        new IdentifierUtil(mMain).putJumpIdLoginFlg(true);
        // The flag alone makes the purchase button usable here, although no login happened on the
        // server.
        open();
        // Takes the purchase-mode start. The server has no link, so it answers with dialog 34.
        JumpPlusProgressActivity progress = tapPurchase(false);
        FlowSupport.press(progress, "SimpleOkDialog", 34, DialogInterface.BUTTON_POSITIVE);
        assertTrue(progress.isFinishing());
    }

    @Test
    public void purchaseShowsTheServersPurchaseState() {
        open();
        login("satellite01");
        // The sync runs first and leaves nothing more to do.
        relay(tapPurchase(true));
        assertNull(shadowOf(mScreen).getNextStartedActivity());
        // A second tap, this time building the purchase-mode progress screen; its answer makes the
        // connect screen start the purchase screen.
        relay(tapPurchase(false));
        Intent intent = shadowOf(mScreen).getNextStartedActivity();
        // The data id comes from the server's answer for the connected account.
        assertEquals("JP-DATA-0001", intent.getStringExtra("jumpPlusDataId"));

        PurchaseJumpActivity purchase = Robolectric.buildActivity(PurchaseJumpActivity.class, intent).setup().get();
        TextView state = (TextView) purchase.findViewById(R.id.purchase_jump_state);
        // Accounts start unpaid on the server.
        FlowSupport.waitForText(state, "Not purchased");
        purchase.findViewById(R.id.purchase_jump_confirm).performClick();
        // Confirming while unpaid gives dialog 23. Pressing OK leaves the purchase screen open for
        // the next confirm.
        FlowSupport.press(purchase, "SimpleOkDialog", 23, DialogInterface.BUTTON_POSITIVE);

        // Only the server changes here, so the "Purchased" text after the next confirm proves the
        // screen asks the server again.
        mServer.getServer().setJumpPlusPurchased(MAIL, true);
        purchase.findViewById(R.id.purchase_jump_confirm).performClick();
        FlowSupport.waitForText(state, "Purchased");
    }

    /** Opens the connect screen as the menu does. */
    private void open() {
        mScreen = Robolectric.buildActivity(JumpPlusConnectActivity.class,
                IntentUtil.setIntent(mMain, JumpPlusConnectActivity.class, "JUMP+")).setup().get();
    }

    /** Logs in through the form and the progress screen; returns the progress screen's result. */
    private int login(String password) {
        ((EditText) mScreen.findViewById(R.id.mailAddressEdit)).setText(MAIL);
        ((EditText) mScreen.findViewById(R.id.passwordEdit)).setText(password);
        mScreen.findViewById(R.id.loginButton).performClick();
        IntentForResult started = shadowOf(mScreen).getNextStartedActivityForResult();
        // Logins start the progress screen with request code 1500; purchases use 132.
        assertEquals(1500, started.requestCode);
        mStarted = started.intent;
        // The progress screen is built from the same intent the connect screen started, so it sees
        // the same extras.
        return relay(Robolectric.buildActivity(JumpPlusConnectProgressActivity.class, mStarted).setup().get());
    }

    /**
     * Taps the purchase button, which starts the progress screen twice (sync, then purchase), and
     * builds the one of the given mode.
     */
    private JumpPlusProgressActivity tapPurchase(boolean syncMode) {
        mScreen.findViewById(R.id.linkwordPurchaseJumpButton).performClick();
        IntentForResult started;
        // Pulls started entries until one's `syncMode` extra equals the wanted mode. An intent
        // without the extra counts as `false`, so `tapPurchase(false)` skips the sync start and
        // takes the purchase one. If no entry matches, the queue runs dry, `started` becomes null
        // and the test stops with an exception.
        do {
            started = shadowOf(mScreen).getNextStartedActivityForResult();
        } while (started.intent.getBooleanExtra("syncMode", false) != syncMode);
        // Both the sync and the purchase start use request code 132.
        assertEquals(132, started.requestCode);
        mStarted = started.intent;
        // Clears the other start of the pair, so it is not picked up by the next tap.
        shadowOf(mScreen).clearNextStartedActivities();
        return Robolectric.buildActivity(JumpPlusProgressActivity.class, mStarted).setup().get();
    }

    /** Waits for the progress screen to answer and hands its result back; returns its code. */
    private int relay(Activity progress) {
        FlowSupport.relay(progress, mScreen, mStarted);
        // The result code is read from the progress shadow only after `FlowSupport.relay` has
        // waited for the answer.
        return shadowOf(progress).getResultCode();
    }
}
