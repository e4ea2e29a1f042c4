/*
 * Writes checkin log entries away from the caller's thread. call packs the log type and message
 * into an Intent and starts this IntentService. The service handles queued intents one at a time
 * on its worker thread and passes both extras to CheckinAppender.checkinLog.
 */
package com.motorola.loggerservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.motorola.ccc.ota.checkin.CheckinAppender;

public class LoggerService extends IntentService {

    public LoggerService() {
        super("LoggerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String loggingType = intent.getStringExtra("LOG_TYPE");
        String loggingMessage = intent.getStringExtra("LOG_MSG");
        CheckinAppender.checkinLog(getApplicationContext(), loggingType, loggingMessage);
    }

    public static void call(Context context, String loggingType, String loggingMessage) {
        // With a null context the entry is silently dropped rather than failing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoggerService.class);
        intent.putExtra("LOG_TYPE", loggingType);
        intent.putExtra("LOG_MSG", loggingMessage);
        context.startService(intent);
    }
}
