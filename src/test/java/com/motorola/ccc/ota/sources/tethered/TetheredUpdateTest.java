/*
 * Plays a tethered host against the app over broadcasts. setUp starts the app on FROM and
 * registers, through AndroidTetheredInterface, a receiver that collects every answer the app
 * sends. ask() notes how many answers already came, sends a request, waits for the first later
 * answer of the expected action, and returns its error code. announce and statusCall are built on
 * ask(), and upload first writes a package at the BOTA local path. One test runs check, announce,
 * upload, status call, recovery hand-off and a restart on TO; the others cover the host's cancel
 * and each error the app returns for a refused step.
 */
package com.motorola.ccc.ota.sources.tethered;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.motorola.ccc.ota.CusSM;
import com.motorola.ccc.ota.DeviceRecovery;
import com.motorola.ccc.ota.Host;
import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;
import com.motorola.ccc.ota.dataobjects.bota.builders.MetaDataBuilder;
import com.motorola.ccc.ota.env.AndroidApplicationEnv;
import com.motorola.ccc.ota.env.AndroidTetheredInterface;
import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.env.OtaDatabase;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.ui.CheckUpdate;
import com.motorola.ccc.ota.ui.UpdateStatusActivity;
import com.motorola.ccc.ota.utils.FileUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The app driven by a tethered host, which this test plays. */
@RunWith(RobolectricTestRunner.class)
public class TetheredUpdateTest {

    private static final String FROM = "Blur_Version.0.0.0.robolectric.unknown..unknown";
    private static final String TO = "Blur_Version.0.1.0.robolectric.unknown..unknown";

    private Application app;
    /**
     * Copy-on-write because the receiver adds answers while the test thread reads a subList of
     * them.
     */
    private final List<Intent> answers = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.setBuildVersion(FROM);
        assertTrue(Host.awaitStart(app));
        AndroidTetheredInterface.registerTetheredInterfaceClient(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        });
    }

    /** Sends the host's request and waits for the app's answer of that action, giving its error code. */
    private int ask(Intent request, String answerAction) {
        // Only answers after this index count, so an earlier answer of the same action cannot
        // satisfy this request.
        int before = answers.size();
        app.sendBroadcast(request);
        assertTrue(Host.runUntil(app, () -> answer(before, answerAction) != null, 5000));
        return AndroidTetheredInterface.getErrorFromIntent(answer(before, answerAction));
    }

    /**
     * First answer with the given action at or after index from, or null. When from equals the
     * size, the view is empty.
     */
    private Intent answer(int from, String action) {
        for (Intent answer : answers.subList(from, answers.size())) {
            if (action.equals(answer.getAction())) {
                return answer;
            }
        }
        return null;
    }

    /**
     * Announces a version of the given size. Below, Integer.MAX_VALUE is used as the size to get
     * the low-space refusal.
     */
    private int announce(String version, int size) {
        return ask(new Intent(AndroidTetheredInterface.ACTION_TETHERED_UPDATE_NOTIFICATION)
                .putExtra(AndroidTetheredInterface.EXTRA_KEY_VERSION, version)
                .putExtra(AndroidTetheredInterface.EXTRA_SIZE, size),
                AndroidTetheredInterface.ACTION_TETHERED_UPDATE_NOTIFICATION_RESPONSE);
    }

    /** Copies a package to where the app expects it and tells the app; the app's result. */
    private int upload(boolean readable) throws Exception {
        File file = new File(FileUtils.getLocalPath(new BotaSettings()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (readable) {
                // A readable package is a zip with one metadata entry: JSON naming TO as version
                // and FROM as minVersion. finish() writes the zip's end without closing out, which
                // try-with-resources then closes.
                ZipOutputStream zip = new ZipOutputStream(out);
                zip.putNextEntry(new ZipEntry(MetaDataBuilder.PACKAGE_METADATA_ENTRY));
                zip.write(new JSONObject().put("version", TO).put("minVersion", FROM).toString()
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.finish();
            } else {
                out.write("not a package".getBytes(StandardCharsets.UTF_8));
            }
        }
        // Counts answers before the upload status is sent, with EXTRA_ERROR 0, so only later
        // result answers are read.
        int before = answers.size();
        String result = AndroidTetheredInterface.ACTION_TETHERED_UPDATE_RESULT;
        app.sendBroadcast(new Intent(AndroidTetheredInterface.ACTION_TETHERED_UPDATE_UPLOAD_STATUS)
                .putExtra(AndroidTetheredInterface.EXTRA_ERROR, 0));
        // Either a result answer or the FROM row in Querying ends the wait. When no result answer
        // came, the method returns 0.
        assertTrue(Host.runUntil(app, () -> answer(before, result) != null
                || new OtaDatabase(app).getDescriptor(FROM).getState() == CusSM.PackageState.Querying, 5000));
        return answer(before, result) != null ? AndroidTetheredInterface.getErrorFromIntent(answer(before, result)) : 0;
    }

    /** The app has ended the update it refused (its row is in Result). */
    private void awaitEnded() {
        assertTrue(Host.runUntil(app, () -> new OtaDatabase(app).getDescriptor(FROM).getState() == CusSM.PackageState.Result, 5000));
    }

    /**
     * Answered on the result action. The tests expect ERR_OK when the install proceeds and
     * ERR_INCALL during an off-hook call.
     */
    private int statusCall() {
        return ask(new Intent(AndroidTetheredInterface.ACTION_TETHERED_UPDATE_STATUS_CALL)
                .putExtra(AndroidTetheredInterface.EXTRA_KEY_VERSION, TO),
                AndroidTetheredInterface.ACTION_TETHERED_UPDATE_RESULT);
    }

    @Test
    public void hostCheckAnnounceUploadAndCallEndInTheInstallAndTheRestartShowsSuccess() throws Exception {
        assertEquals(0, ask(new Intent(AndroidTetheredInterface.ACTION_TETHERED_CHECK_UPDATE)
                .putExtra(AndroidTetheredInterface.EXTRA_REQUEST_ID, 7L),
                AndroidTetheredInterface.ACTION_TETHERED_CHECK_UPDATE_RESPONSE));
        // The check response is the first answer in this test, and it must echo request id 7.
        assertEquals(7L, AndroidTetheredInterface.getIdFromIntent(answers.get(0)));

        assertEquals(TetheredConstants.ERR_OK, announce(TO, 1000));
        assertEquals(TetheredConstants.ERR_OK, upload(true));
        assertEquals(TetheredConstants.ERR_OK, statusCall());

        // After the status call the package has been handed to recovery and the row is in
        // Upgrading, before any restart.
        assertEquals(List.of(new File(FileUtils.getLocalPath(new BotaSettings()))), DeviceRecovery.handedOff);
        assertEquals(CusSM.PackageState.Upgrading, new OtaDatabase(app).getDescriptor(FROM).getState());

        // Restarting on TO is the successful case: the row reaches Result with success, and the
        // screen shows the success title.
        Host.setBuildVersion(TO);
        Host.restart(app);
        assertTrue(Host.runUntil(app, () -> new OtaDatabase(app).getDescriptor(FROM).getState() == CusSM.PackageState.Result, 20000));
        assertTrue(new OtaDatabase(app).getDescriptor(FROM).isSuccess());
        UpdateStatusActivity screen = Robolectric.buildActivity(UpdateStatusActivity.class,
                Host.awaitStartedActivity(app, UpdateStatusActivity.class)).setup().get();
        assertEquals(app.getString(R.string.update_title),
                ((TextView) screen.findViewById(R.id.update_title)).getText().toString());
    }

    @Test
    public void theHostsCancelEndsTheUpdateAndTheUsersCheckGoesOn() {
        assertEquals(TetheredConstants.ERR_OK, announce(TO, 1000));
        // A cancel after an accepted announce is answered with ERR_CANCEL and leaves the row in
        // Result without success.
        assertEquals(TetheredConstants.ERR_CANCEL, ask(new Intent(AndroidTetheredInterface.ACTION_TETHERED_CANCEL_ONGOING_UPGRADE),
                AndroidTetheredInterface.ACTION_TETHERED_UPDATE_RESULT));
        ApplicationEnv.Database.Descriptor row = new OtaDatabase(app).getDescriptor(FROM);
        assertEquals(CusSM.PackageState.Result, row.getState());
        assertFalse(row.isSuccess());

        // Opening CheckUpdate starts a user check. Its response with ERR_OK shows that the
        // cancelled update does not block the check.
        Robolectric.buildActivity(CheckUpdate.class).setup();
        String response = AndroidApplicationEnv.UPGRADE_CHECK_FOR_UPDATE_RESPONSE;
        assertTrue(Host.runUntil(app, () -> Host.lastBroadcast(app, response) != null, 20000));
        assertEquals(UpgradeUtilConstants.Error.ERR_OK.name(),
                Host.lastBroadcast(app, response).getStringExtra(AndroidApplicationEnv.KEY_CHECK_ERROR));
    }

    @Test
    public void whatTheAppRefusesIsToldToTheHost() throws Exception {
        // A version string the app cannot use gets ERR_INVALID. A size of Integer.MAX_VALUE gets
        // ERR_LOWSPACE, and awaitEnded waits for that refused update to reach Result before the
        // next announce.
        assertEquals(TetheredConstants.ERR_INVALID, announce("not a version", 1000));
        assertEquals(TetheredConstants.ERR_LOWSPACE, announce(TO, Integer.MAX_VALUE));
        awaitEnded();

        assertEquals(TetheredConstants.ERR_OK, announce(TO, 1000));
        // Content that is not a zip fails verification with ERR_VERIFYFAIL, which also ends the
        // update.
        assertEquals(TetheredConstants.ERR_VERIFYFAIL, upload(false));
        awaitEnded();

        assertEquals(TetheredConstants.ERR_OK, announce(TO, 1000));
        assertEquals(TetheredConstants.ERR_OK, upload(true));
        // With the telephony shadow set to an off-hook call, the status call is answered
        // ERR_INCALL, and nothing reaches recovery.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(TetheredConstants.ERR_INCALL, statusCall());
        assertEquals(List.of(), DeviceRecovery.handedOff);
    }
}
