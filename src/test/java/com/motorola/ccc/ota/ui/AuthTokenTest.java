/*
 * Drives the account-token flow end to end under Robolectric. setUp registers one account with a
 * token for the auth scope, then restarts the host on a build whose update the stub server answers
 * with 401. Each test sends a check, waits for the auth notification, taps its account action and
 * feeds a picker result into the AuthTokenProvider screen. The helpers share the app, the
 * notification manager and the server's list of recorded checks. The waits rely on that list
 * growing by one per check, so they can tell a new check from an old one. tearDown puts the Play
 * services availability back, because three tests lower it.
 */
package com.motorola.ccc.ota.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.motorola.blur.service.blur.Actions;
import com.motorola.ccc.ota.CusSM;
import com.motorola.ccc.ota.Host;
import com.motorola.ccc.ota.HostApplication;
import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;
import com.motorola.ccc.ota.env.AndroidApplicationEnv;
import com.motorola.ccc.ota.env.OtaDatabase;
import com.motorola.ccc.ota.env.OtaService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.UpdateServer;

/**
 * Job 7, the account token: a check the server answers 401 (its update needs an account) shows
 * DisplayAuthNotification; its action opens AuthTokenProvider, whose token broadcast lets the check
 * go on with the token.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTokenTest {

    /** The build the server's update that needs an account is for. */
    private static final String FROM = "Blur_Version.0.0.3.robolectric.unknown..unknown";
    /**
     * The name the picker result hands back; setUp registers an account under it so the
     * AccountManager lookup can find it.
     */
    private static final String ACCOUNT = "user@motorola.com";
    /**
     * Stored by setUp for ACCOUNT under AUTH_SCOPE; the tests expect it in the token broadcast and
     * as the retried check's contextKey.
     */
    private static final String TOKEN = "token-for-user";

    private Application app;
    private NotificationManager notifications;
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registered with the account type GoogleAuthUtil names, so a lookup by that type finds
        // it.
        Account account = new Account(ACCOUNT, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
        shadowOf(AccountManager.get(app)).addAccount(account);
        // Stored before the host restarts, so the token is in place before any check runs.
        AccountManager.get(app).setAuthToken(account, AndroidApplicationEnv.AUTH_SCOPE, TOKEN);
        // Set before the restart so the restarted host reports FROM in its checks.
        Host.setBuildVersion(FROM);
        Host.restart(app);
        // Waiting here keeps the tests from sending checks before the host is up.
        assertTrue(Host.awaitStart(app));
        // Read after the start, from the field HostApplication holds.
        server = HostApplication.server;
    }

    @After
    public void tearDown() {
        // The availability flag is static and outlives a test, so it is reset here; otherwise a
        // lowered value would carry into the next test.
        GooglePlayServicesUtil.availability = ConnectionResult.SUCCESS;
    }

    @Test
    public void aCheckNeedingAnAccountGoesOnWithTheTokenOfTheAccountPicked() throws Exception {
        Notification notification = checkNeedingAuth();
        // Before any token is given, the app answers the check with ERR_AUTH_NEEDED.
        assertEquals(UpgradeUtilConstants.Error.ERR_AUTH_NEEDED.name(), checkError());
        assertEquals(app.getString(R.string.auth_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.multiple_account_alert, "Motorola"),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Index 0 opens the account screen, which is what tap sends; index 1 is cancel.
        assertEquals(2, notification.actions.length);
        assertEquals(app.getString(R.string.multiple_account), notification.actions[0].title.toString());
        assertEquals(app.getString(R.string.cancel), notification.actions[1].title.toString());

        AuthTokenProvider provider = tap(notification).get();
        ShadowActivity.IntentForResult picker = picker(provider);
        assertNotNull(picker);
        // Opening the provider has already cleared the auth notification while the picker is up.
        assertEquals(0, notifications.getActiveNotifications().length);
        // The picker's result names the chosen account under KEY_ACCOUNT_NAME, which the provider
        // uses to fetch the token.
        shadowOf(provider).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));

        // the check goes on with the token and finds the update
        runUntil(() -> server.checks().size() == 2 && UpgradeUtilConstants.Error.ERR_OK.name().equals(checkError()));
        // Two checks are recorded by now: the first answered 401, the second sent with the token.
        // The extra key is read as auht_token.
        Intent tokenBroadcast = Host.lastBroadcast(app, OtaService.ACTION_AUTH_TOKEN_RECEIVED);
        assertEquals(TOKEN, tokenBroadcast.getStringExtra("auht_token"));
        assertTrue(tokenBroadcast.hasCategory(AndroidApplicationEnv.AUTH_CATEGORY));
        assertTrue(provider.isFinishing());
        // The retried check carries the account name as context and the token as contextKey.
        assertEquals(ACCOUNT, server.checks().get(1).getString("context"));
        assertEquals(TOKEN, server.checks().get(1).getString("contextKey"));
    }

    @Test
    public void theCancelActionOrACancelledPickerEndsTheWait() throws Exception {
        // The cancel action, index 1, clears the notification without starting any screen.
        checkNeedingAuth().actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.getActiveNotifications().length);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second check, so the server has seen two checks by the end.
        AuthTokenProvider provider = tap(checkNeedingAuth()).get();
        shadowOf(provider).receiveResult(picker(provider).intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(provider.isFinishing());
        // With the picker cancelled there is no token broadcast and no third check.
        assertNull(Host.lastBroadcast(app, OtaService.ACTION_AUTH_TOKEN_RECEIVED));
        assertEquals(2, server.checks().size());
    }

    @Test
    public void withoutPlayServicesTheUsersCheckEndsOnTheUpToDateScreen() throws Exception {
        // Any value but SUCCESS; the provider then finishes without a picker and opens the
        // up-to-date screen.
        GooglePlayServicesUtil.availability = ConnectionResult.SUCCESS + 1;
        AuthTokenProvider provider = tap(checkNeedingAuth()).get();
        assertTrue(provider.isFinishing());
        assertNull(picker(provider));
        assertEquals(UptoDateActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPlayServicesTheUsersCheckEndsOnTheUpToDateScreenAfterAnotherRequest() throws Exception {
        // An earlier check with request id 1 opens the provider first, and its picker is
        // cancelled. Play services is lowered only before the second check, which uses id 0.
        AuthTokenProvider earlier = tap(checkNeedingAuth(1)).get();
        shadowOf(earlier).receiveResult(picker(earlier).intent, Activity.RESULT_CANCELED, null);
        GooglePlayServicesUtil.availability = ConnectionResult.SUCCESS + 1;
        AuthTokenProvider provider = tap(checkNeedingAuth(0)).get();
        assertTrue(provider.isFinishing());
        assertNull(picker(provider));
        assertEquals(UptoDateActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAccountUsedLastGetsItsTokenWithoutThePicker() throws Exception {
        // The update the first check finds fails its download, so the user checks again.
        server.failNextDownloadWith(403);
        // The first round goes through the picker exactly as in the first test.
        AuthTokenProvider first = tap(checkNeedingAuth()).get();
        shadowOf(first).receiveResult(picker(first).intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        OtaDatabase db = new OtaDatabase(app);
        // Waits up to 20 s for the failed download to leave FROM's descriptor in the Result state.
        assertTrue(Host.runUntil(app, () -> db.getDescriptor(FROM) != null
                && db.getDescriptor(FROM).getState() == CusSM.PackageState.Result, 20000));

        ActivityController<AuthTokenProvider> second = tap(checkNeedingAuth());
        // The second round's provider intent names the account used before under email_id, and no
        // picker is started.
        assertEquals(ACCOUNT, second.getIntent().getStringExtra("email_id"));
        assertNull(picker(second.get()));
        // Four checks in all: two per round, a 401 and then a retry with the token.
        runUntil(() -> server.checks().size() == 4);
        // Index 3 is this round's retry, sent with the same token.
        assertEquals(TOKEN, server.checks().get(3).getString("contextKey"));
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    /** The user's check, as CheckUpdate sends it, answered 401: the notification it brings up. */
    private Notification checkNeedingAuth() throws InterruptedException {
        return checkNeedingAuth(0);
    }

    /** A check with the given request id, answered 401: the notification it brings up. */
    private Notification checkNeedingAuth(int requestId) throws InterruptedException {
        // Recorded before sending, so the wait below needs a check newer than any earlier one.
        int asked = server.checks().size();
        app.sendBroadcast(new Intent(Actions.UPGRADE_CHECK_FOR_UPDATE)
                .putExtra("com.motorola.blur.service.blur.upgrade.bootstrap", false)
                .putExtra(AndroidApplicationEnv.KEY_REQUESTID, requestId));
        // Waits for both the new check and exactly one active notification, then reads that
        // notification by the id 2510.
        runUntil(() -> server.checks().size() > asked && notifications.getActiveNotifications().length == 1);
        return shadowOf(notifications).getNotification(2510);
    }

    /** The user taps the notification's account action: the screen it opens. */
    private ActivityController<AuthTokenProvider> tap(Notification notification) throws PendingIntent.CanceledException {
        notification.actions[0].actionIntent.send();
        // Idling the main looper lets the pending intent start its activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthTokenProvider.class.getName(), opened.getComponent().getClassName());
        // Robolectric only records the started intent, so the provider is built and set up here
        // from that intent.
        return Robolectric.buildActivity(AuthTokenProvider.class, opened).setup();
    }

    /** The account picker the screen started for its result, if any. */
    private static ShadowActivity.IntentForResult picker(Activity activity) {
        ShadowActivity.IntentForResult started;
        // Drains the started-for-result queue until it reaches request code 1. Starts it passes
        // are consumed, so a second call on the same activity finds nothing.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (started.requestCode == 1) {
                return started;
            }
        }
        return null;
    }

    /** The error of the app's last answer to a check. */
    private String checkError() {
        // Throws a NullPointerException if no check response has been broadcast yet.
        return Host.lastBroadcast(app, AndroidApplicationEnv.UPGRADE_CHECK_FOR_UPDATE_RESPONSE)
                .getStringExtra(AndroidApplicationEnv.KEY_CHECK_ERROR);
    }

    private void runUntil(BooleanSupplier done) {
        // Waits at most 5 s; a timeout fails the test with this message.
        assertTrue("the app did not get there", Host.runUntil(app, done, 5000));
    }
}
