/*
 * Sends a request broadcast and blocks the calling thread until a broadcast matching the response
 * filter arrives, then returns that response intent. call() registers a private receiver, sends
 * the request under the same permission and waits on a lock object. The receiver stores the intent
 * and notifies that lock.
 */
package com.motorola.ccc.ota.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.Callable;

public class WaitForResponseIntentTask implements Callable<Intent>{
	
	private final Context ctx;
	private final Intent requestIntent;
	private final IntentFilter responseFilter;
	private final String permission;
	
	public WaitForResponseIntentTask(Context c, Intent request, String perm, IntentFilter responseFilter) {
		ctx = c;
		this.requestIntent = request;
		this.permission = perm;
		this.responseFilter = responseFilter;
	}
	
	@Override
	public Intent call() throws Exception {
		Object waitObject = new Object();
		InteralResponseIntentReceiver intR = new InteralResponseIntentReceiver(waitObject);
		
		// The lock is held until wait() releases it, so the receiver cannot notify before we wait
		synchronized (waitObject) {
			// With a null handler, onReceive is delivered on the main thread, so call() must run
			// on another thread or the wait never ends.
			ctx.registerReceiver(intR, responseFilter, permission, null);
			try {
				ctx.sendBroadcast(requestIntent, permission);
				waitObject.wait();
			} catch (InterruptedException ie) {
				// An interruption is rethrown as a plain Exception that carries only its message.
				throw new Exception(ie.getMessage());
			} finally {
				// Also when the wait is interrupted or the send throws.
				ctx.unregisterReceiver(intR);
			}
		}
		return intR.getResponseIntent();
	}
	
	private class InteralResponseIntentReceiver extends BroadcastReceiver {
		
		Object waitObject;
		private Intent responseIntent;
		
		InteralResponseIntentReceiver(Object waitObj) {
			waitObject = waitObj;
			responseIntent = null;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent is stored before notify so the woken caller reads it in call().
			responseIntent = intent;
			synchronized (waitObject) {
				waitObject.notify();
			}
		}

		public Intent getResponseIntent() {
			return responseIntent;
		}
	}
}
