/*
 * Tests the CheckUpdate screen against the stub update server, which offers TO for build FROM. It
 * also tests pieces the check path uses: response and request parsing, the order in which
 * WebService stops itself, and receiver cleanup in WaitForResponseIntentTask. check() sets up the
 * screen and waits until it either finishes or shows a dialog, the two ways a check ends here.
 * shownDialog then reads the latest dialog's message.
 */
package com.motorola.ccc.ota.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.motorola.ccc.ota.CusSM;
import com.motorola.ccc.ota.Host;
import com.motorola.ccc.ota.HostApplication;
import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.common.utils.WaitForResponseIntentTask;
import com.motorola.ccc.ota.dataobjects.bota.builders.UpgradeStateResponseBuilder;
import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.env.OtaDatabase;
import com.motorola.ccc.ota.env.OtaService;
import com.motorola.ccc.ota.webservice.WebService;
import com.motorola.ccc.ota.webservice.dataobjects.WebRequest;
import com.motorola.ccc.ota.webservice.dataobjects.WebRequestFormat;
import com.motorola.ccc.ota.webservice.dataobjects.builders.WebRequestBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {

    /**
     * Starting on TO instead leaves no newer version to find.
     */
    private static final String FROM = "Blur_Version.0.0.0.robolectric.unknown..unknown";
    private static final String TO = "Blur_Version.0.1.0.robolectric.unknown..unknown";

    private Application app;
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        // Set before the wait so the app checks as FROM.
        Host.setBuildVersion(FROM);
        app = RuntimeEnvironment.getApplication();
        server = HostApplication.server;
        assertTrue(Host.awaitStart(app));
    }

    private ActivityController<CheckUpdate> check() {
        ActivityController<CheckUpdate> screen = Robolectric.buildActivity(CheckUpdate.class).setup();
        // The result of this 20 s wait is not asserted; callers check what the screen ended on.
        Host.runUntil(app, () -> screen.get().isFinishing() || ShadowDialog.getLatestDialog() != null, 20000);
        return screen;
    }

    /** The message of the dialog the screen shows. */
    private static String shownDialog(ActivityController<CheckUpdate> screen) {
        // The cast fails if the latest dialog is another kind, or if there is none.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void newerVersionIsRecordedAndClosesTheScreen() {
        ActivityController<CheckUpdate> screen = check();

        assertTrue(screen.get().isFinishing());
        // The record is keyed by the build checked from and holds the found version and the
        // repository bota.
        ApplicationEnv.Database.Descriptor desc = new OtaDatabase(app).getDescriptor(FROM);
        assertEquals(TO, desc.getMeta().getVersion());
        assertEquals("bota", desc.getRepository());
    }

    @Test
    public void noNewerVersionOpensUpToDate() {
        Host.setBuildVersion(TO);
        ActivityController<CheckUpdate> screen = check();

        assertTrue(screen.get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UptoDateActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unreachableServerShowsTheNetworkDialog() {
        // With the server stopped the check cannot connect, so the network message shows.
        server.stop();
        assertEquals(app.getString(R.string.check_update_net), shownDialog(check()));
    }

    @Test
    public void withoutTheServiceTheInternalErrorShowsAndTheServiceIsRestarted() {
        // An empty running-services list makes the screen find OtaService not running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>());
        assertEquals(app.getString(R.string.check_update_internal),
                shownDialog(Robolectric.buildActivity(CheckUpdate.class).setup()));
        boolean restart = false;
        for (Intent sent : Host.broadcasts(app)) {
            // One restart broadcast anywhere among those sent is enough.
            restart |= OtaService.ACTION_OTA_SERVICE_RESTART.equals(sent.getAction());
        }
        assertTrue(restart);
    }

    @Test
    public void anUpgradeStateAnswerWithAnUnknownStatusReadsAsNoAnswer() {
        // A status the builder does not know gives null rather than a response.
        assertNull(UpgradeStateResponseBuilder.from("{\"status\":\"OTA_NEWER_STATUS\"}"));
    }

    @Test
    public void aWebRequestWithoutRetriesReadsAsNoRetries() {
        // A request with no retries field reads as 0.
        assertEquals(0, WebRequestBuilder.from(
                "{\"request\":{\"baseUrl\":\"ota/check\",\"requestFormat\":\"json\",\"httpMethod\":\"POST\"}}").getRetries());
    }

    @Test
    public void theWebServiceStopsOnItsNewestStartWhenTheEarlierCallEndsLast() {
        CountDownLatch laterDone = new CountDownLatch(1);
        Thread[] later = new Thread[1];
        WebRequest request = new WebRequest(server.url(), "ota/none", WebRequestFormat.json, "POST",
                false, false, null, false, false, 0, null, null);
        // This callback blocks until the second call's callback has run and its thread has ended,
        // so the earlier call finishes last.
        WebService.call(app, request, response -> {
            try {
                laterDone.await(20, TimeUnit.SECONDS);
                later[0].join(20000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        WebService.call(app, request, response -> {
            later[0] = Thread.currentThread();
            laterDone.countDown();
        });
        ServiceController<WebService> service = Robolectric.buildService(WebService.class).create();
        // The two queued service intents are started by hand, in call order, with start ids 1 and
        // 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);

        // Under Android's stopSelf(int) rule, a stop id older than the newest start leaves the
        // service running, so the stop must use 2.
        assertTrue(Host.runUntil(app, () -> shadowOf(service.get()).isStoppedBySelf(), 20000));
        assertEquals(2, shadowOf(service.get()).getStopSelfId());
    }

    @Test
    public void aCancelledWaitForAReplyLeavesNoReceiver() {
        Intent reply = new Intent("com.motorola.ccc.ota.test.reply");
        // Runs on its own thread; while it waits, a receiver for the reply action is registered.
        Future<Intent> wait = Executors.newSingleThreadExecutor().submit(new WaitForResponseIntentTask(app,
                new Intent("com.motorola.ccc.ota.test.request"), null, new IntentFilter(reply.getAction())));
        assertTrue(Host.runUntil(app, () -> shadowOf(app).hasReceiverForIntent(reply), 20000));

        // cancel(true) interrupts the waiting thread; the receiver must be gone within 5 s.
        wait.cancel(true);
        assertTrue(Host.runUntil(app, () -> !shadowOf(app).hasReceiverForIntent(reply), 5000));
    }
}
