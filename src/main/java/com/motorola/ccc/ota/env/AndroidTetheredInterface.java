/*
 * Defines the broadcast actions and extras of a tethered-update protocol, with static helpers to
 * send, receive and read them. A client registers for the response and result actions, and a
 * server registers for the request actions. The send helpers build an intent holding an int error
 * code and, depending on the overload, a long request id or a failure-log string, then broadcast
 * it on the given Context. The getters read those extras back, returning -1 (or null for the
 * version) when an extra is absent.
 */
package com.motorola.ccc.ota.env;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class AndroidTetheredInterface {

	/**
	 * Request actions listened for by `registerTetheredInterfaceServer` and the response/result
	 * actions listened for by `registerTetheredInterfaceClient`.
	 */
	public static final String ACTION_TETHERED_CHECK_UPDATE                 = "com.motorola.android.tethered.TETHERED_CHECK_UPDATE";
	public static final String ACTION_TETHERED_CHECK_UPDATE_RESPONSE        = "com.motorola.android.tethered.TETHERED_CHECK_UPDATE_RESPONSE";
	public static final String ACTION_TETHERED_UPDATE_NOTIFICATION          = "com.motorola.android.tethered.TETHERED_UPDATE_NOTIFICATION";
	public static final String ACTION_TETHERED_UPDATE_NOTIFICATION_RESPONSE = "com.motorola.android.tethered.TETHERED_UPDATE_NOTIFICATION_RESPONSE";
	public static final String ACTION_TETHERED_UPDATE_RESULT                = "com.motorola.android.tethered.TETHERED_UPDATE_RESULT";

	public static final String ACTION_TETHERED_UPDATE_UPLOAD_STATUS 	= "com.motorola.android.tethered.TETHERED_UPDATE_UPLOAD_STATUS";
	public static final String ACTION_TETHERED_UPDATE_STATUS_CALL 		= "com.motorola.android.tethered.TETHERED_UPDATE_STATUS_CALL";
	/**
	 * Version string extra, read by `getVersionFromIntent`; no helper here writes it.
	 */
	public static final String EXTRA_KEY_VERSION = "com.motorola.android.tethered.tetheredinterface.TETHERED_EXTRA_KEY_VERSION";

        public static final String ACTION_TETHERED_CANCEL_ONGOING_UPGRADE = "com.motorola.android.tethered.ACTION_TETHERED_CANCEL_ONGOING_UPGRADE";
	public static final String EXTRA_REQUEST_ID = "com.motorola.android.tethered.tetheredinterface.TETHERED_EXTRA_REQUEST_ID";
	public static final String EXTRA_ERROR      = "com.motorola.android.tethered.tetheredinterface.TETHERED_EXTRA_ERROR";
	public static final String EXTRA_UPDATE_RESULT_ERROR_LOG = "com.motorola.android.tethered.tetheredinterface.TETHERED_UPDATE_RESULT_ERROR_LOG";
	/**
	 * Read by `getSizeFromIntent` as an int; no helper here writes it, so a sender must use this
	 * exact key and an int value.
	 */
	public static final String EXTRA_SIZE 		= "com.motoroal.android.tethered.tetheredinterface.EXTRA_SIZE";

	// an intent requires and id and an error code
	private static Intent getIntent(String action, long id, int error) {
		// The id is put as a long, which `getIdFromIntent` reads with `getLongExtra`; an id put as
		// another type would read back as -1.
		Intent i = new Intent(action);
		i.putExtra(EXTRA_REQUEST_ID, id);
		i.putExtra(EXTRA_ERROR, error);
		return i;
	}

	// an intent not requires and id and requires an error code
    private static Intent getIntent(String action, int error, String failLogs) {
		Intent i = new Intent(action);
		i.putExtra(EXTRA_ERROR, error);
                // Attaches the failure-log text next to the error code; `getIntent` with an id
                // never adds this extra.
                i.putExtra(EXTRA_UPDATE_RESULT_ERROR_LOG, failLogs);
		return i;
	}

	// an intent not requires and id and requires an error code
    private static Intent getIntent(String action, int error) {
        Intent i = new Intent(action);
        i.putExtra(EXTRA_ERROR, error);
        return i;
	}

	public static void  sendCheckUpdateResponse(Context c, long id, int error) {
		// Only this response carries the request id, so it goes back with the same id the request
		// had.
		Intent i = getIntent(ACTION_TETHERED_CHECK_UPDATE_RESPONSE, id, error);
		c.sendBroadcast(i);
	}


	public static void  sendUpdateNotificationResponse(Context c, int error) {
		// Carries only the error code, no request id; `getIdFromIntent` on it returns -1.
		Intent i = getIntent(ACTION_TETHERED_UPDATE_NOTIFICATION_RESPONSE, error);
		c.sendBroadcast(i);
	}

	public static void  sendUpdateResult(Context c, int error) {
		// Result without logs; a receiver reading `EXTRA_UPDATE_RESULT_ERROR_LOG` gets null.
		Intent i = getIntent(ACTION_TETHERED_UPDATE_RESULT, error);
		c.sendBroadcast(i);
	}

    public static void  sendUpdateResult(Context c, int error, String failLogs) {
        // Same action as the two-argument overload, plus the failure-log extra.
        Intent i = getIntent(ACTION_TETHERED_UPDATE_RESULT, error, failLogs);
        c.sendBroadcast(i);
    }

	/** 
	 * broadcast receiver should implement these ACTION_TETHERED_ action messages
	 * 
	 * @param c Context
	 * @param rec Receiver
	 */
	public static void registerTetheredInterfaceClient(Context c, BroadcastReceiver rec) {
		// Matches exactly the three actions the `send...` helpers above broadcast.
		IntentFilter fi = new IntentFilter();
                fi.addAction(ACTION_TETHERED_CHECK_UPDATE_RESPONSE);
		fi.addAction(ACTION_TETHERED_UPDATE_NOTIFICATION_RESPONSE);
		fi.addAction(ACTION_TETHERED_UPDATE_RESULT);
		c.registerReceiver(rec, fi);
	}
	
	public static void registerTetheredInterfaceServer(Context c, BroadcastReceiver rec) {
		IntentFilter fi = new IntentFilter();
		fi.addAction(ACTION_TETHERED_CHECK_UPDATE);
		fi.addAction(ACTION_TETHERED_UPDATE_NOTIFICATION);
		fi.addAction(ACTION_TETHERED_UPDATE_UPLOAD_STATUS);
		fi.addAction(ACTION_TETHERED_UPDATE_STATUS_CALL);
        	fi.addAction(ACTION_TETHERED_CANCEL_ONGOING_UPGRADE);
		// Matches the five request actions; none of them is sent by the helpers in this class.
		c.registerReceiver(rec, fi);
	}

	public static long getIdFromIntent(Intent i) {
		// Returns -1 when the extra is missing, so a real id of -1 cannot be told apart from an
		// absent one.
		return i.getLongExtra(EXTRA_REQUEST_ID, -1);
	}

	public static int getErrorFromIntent(Intent i) {
		// Defaults to -1 when no error code was put.
		return i.getIntExtra(EXTRA_ERROR, -1);
	}

	public static int getSizeFromIntent(Intent i) {
		// Defaults to -1 when the size is missing or was stored as a type other than int.
		return i.getIntExtra(EXTRA_SIZE, -1);
	}

	public static String getVersionFromIntent(Intent i) {
		// Null when the intent carries no version.
		return i.getStringExtra(EXTRA_KEY_VERSION);
	}
}
