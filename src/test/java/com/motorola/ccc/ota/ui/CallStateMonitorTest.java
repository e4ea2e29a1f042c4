/*
 * Checks that CallStateMonitor turns the end of a call into exactly one RUN_STATE_MACHINE handled
 * by OtaService. It counts those runs from the OtaService log lines that a logback ListAppender
 * captures on the OtaApp logger. The appender is attached inside the test and detached in
 * tearDown, because the logger outlives the test. The app's executor is first let go quiet, so its
 * completed-task count can show the run's pass finishing.
 */
package com.motorola.ccc.ota.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.motorola.ccc.ota.Host;
import com.motorola.ccc.ota.env.OtaApplication;
import com.motorola.ccc.ota.env.OtaService;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

/** The end of a call runs the state machine again. */
@RunWith(RobolectricTestRunner.class)
public class CallStateMonitorTest {

    /**
     * Keeps events in memory once started; runsHandled reads its list.
     */
    private final ListAppender<ILoggingEvent> log = new ListAppender<>();
    private final Logger otaLogger = (Logger) LoggerFactory.getLogger("OtaApp");

    @After
    public void tearDown() {
        otaLogger.detachAppender(log);
    }

    /** How often OtaService handed RUN_STATE_MACHINE on. */
    private int runsHandled() {
        int runs = 0;
        for (ILoggingEvent event : log.list) {
            // Only this exact message counts, so other OtaService log lines are ignored.
            if (event.getFormattedMessage().equals("OtaService: " + OtaService.ACTION_RUN_STATE_MACHINE)) {
                runs++;
            }
        }
        return runs;
    }

    @Test
    public void theEndOfTheCallRunsTheStateMachineThroughOtaServiceOnce() {
        Application app = RuntimeEnvironment.getApplication();
        log.start();
        otaLogger.addAppender(log);
        // A pass of the state machine is a task on the app's executor (CusSM.pleaseRunStateMachine).
        ThreadPoolExecutor executor = OtaApplication.getScheduledExecutorService();
        // The app's OtaService is up, and the executor quiet, so the count is exact.
        assertTrue(Host.runUntil(app, () -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty(), 20000));
        // Baseline taken while the executor is idle; any completed task beyond it shows the state
        // machine ran after the call ended.
        long tasks = executor.getCompletedTaskCount();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);

        // Created while a call is already off-hook; that starting state alone brings no run.
        new CallStateMonitor(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runsHandled());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runsHandled());
        assertTrue(Host.runUntil(app, () -> executor.getCompletedTaskCount() > tasks, 20000));

        // A ring that ends without going off-hook brings the count no higher than 1.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runsHandled());
    }
}
