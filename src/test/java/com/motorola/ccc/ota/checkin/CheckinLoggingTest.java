/*
 * Checks that log output reaches the checkin content provider: an info line, an error line and a
 * LoggerService.call should each lead to one insert whose msg column equals the message, while a
 * debug line leads to none. published() turns the shadow resolver's recorded inserts into
 * "group/type" labels for one message, and the assertions compare those lists. The test waits for
 * the service line before it reads any list.
 */
package com.motorola.ccc.ota.checkin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;

import com.motorola.ccc.ota.Host;
import com.motorola.ccc.ota.utils.Logger;
import com.motorola.loggerservice.LoggerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckinLoggingTest {

    /**
     * Returns "group/type" for each recorded insert whose msg equals message, in insert order. An
     * empty list means nothing was published, and a message inserted twice shows up twice; for
     * example, one info line gives ["MOT_OTA/i"].
     */
    private static List<String> published(Application app, String message) {
        List<String> types = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            if (message.equals(values.getAsString("msg"))) {
                types.add(values.getAsString("group") + "/" + values.getAsString("type"));
            }
        }
        return types;
    }

    @Test
    public void logLinesAboveDebugAndLoggerServiceCallsReachCheckin() {
        Application app = RuntimeEnvironment.getApplication();
        Logger.debug(Logger.TAG, "quiet line");
        Logger.info(Logger.TAG, "info line");
        Logger.error(Logger.TAG, "error line");
        LoggerService.call(app, "w", "service line");
        // Waits up to 5000 ms for the last line sent to be published. The result of runUntil is
        // not asserted, so a timeout shows up as a failing assertion below.
        Host.runUntil(app, () -> !published(app, "service line").isEmpty(), 5000);

        // A debug line must produce no insert at all.
        assertEquals(new ArrayList<String>(), published(app, "quiet line"));
        assertEquals(List.of("MOT_OTA/i"), published(app, "info line"));
        assertEquals(List.of("MOT_OTA/e"), published(app, "error line"));
        assertEquals(List.of("MOT_OTA/w"), published(app, "service line"));
    }
}
