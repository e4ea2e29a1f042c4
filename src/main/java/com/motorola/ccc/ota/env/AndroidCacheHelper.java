/*
 * Asks the system to free a given number of bytes and blocks the caller until the work is reported
 * done or 30 seconds pass. `clear` registers this object as a broadcast receiver through
 * CusAndroidUtils, sends the cleanup request and schedules itself on the shared executor as a
 * timeout. It then waits on `_lock` until `_done` is set. Either `onReceive` (on the cleanup-done
 * action) or `run` (the timeout) sets the flag and notifies, and whichever fires first releases
 * the wait. `clear` then cancels the timeout and unregisters the receiver.
 */
package com.motorola.ccc.ota.env;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.motorola.ccc.ota.utils.Logger;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class AndroidCacheHelper extends BroadcastReceiver implements Runnable {
       private final Context _context;
       private final ScheduledThreadPoolExecutor _executor;
       /**
        * Monitor for `_done`; every read, write, wait and notify of the flag happens while holding
        * it.
        */
       private final Object _lock;
       private ScheduledFuture<?> _timeout;
       private boolean _done;

       AndroidCacheHelper(Context context, ScheduledThreadPoolExecutor exec) {
           super();
           _context = context;
           _executor = exec;
           _lock = new Object();
       }

       public void clear(long size) {
           Logger.info("OtaApp", "AndroidCacheHelper.clear: requesting to free " + size + " bytes");
           synchronized(_lock) {
               // Reset before registering, so a `true` left over from an earlier call is not taken
               // as this call's completion.
               _done = false;
           }
           CusAndroidUtils.registerDownloaderNotification(_context, this);
           CusAndroidUtils.sendDownloadCleanup(_context, size);
           // Drops any earlier timeout still queued so it cannot fire into this wait.
           if (_timeout != null) {
               _timeout.cancel(false);
           }
           _timeout = _executor.schedule(this, 30000, TimeUnit.MILLISECONDS);
           try {
               synchronized(_lock) {
                   // Looping on the flag, not a single wait, guards against spurious wakeups; only
                   // `run` or `onReceive` setting `_done` ends it.
                   while (!_done) {
                       _lock.wait();
                   }
               }
           }
           catch (Exception e) {
               // Reached on `InterruptedException` among others; the method then skips the wait
               // and still cancels and unregisters below.
               Logger.error("OtaApp", "AndroidCacheHelper.clear failed: did not wait" + e);
           }
           _timeout.cancel(false);
           // Unregisters whether the wait ended by broadcast, timeout or exception, so each
           // `clear` call pairs one register with one unregister.
           _context.unregisterReceiver(this);
           Logger.info("OtaApp", "AndroidCacheHelper.clear: freeing " + size + " bytes done");
       }

       // ScheduledThreadPoolExecutor.schedule
       public void run() {
           Logger.debug("OtaApp", "AndroidCacheHelper.run");
           try {
               synchronized(_lock) {
                   _done = true;
                   _lock.notify();
               }
           }
           catch (Exception e) {
               Logger.error("OtaApp", "AndroidCacheHelper.run failed: did not wait" + e);
           }
           // Removes this task from the executor's queue if it is still there.
           _executor.remove(this);
       }

       // BroadcastReceiver.onReceive
       @Override
       public void onReceive(Context context, Intent intent) {
           Logger.debug("OtaApp", "AndroidCacheHelper.onReceive: " + intent.getAction());
           // Only the cleanup-done action releases the waiter; any other action that reaches this
           // receiver is just logged.
           if (intent.getAction().equals("android.intent.action.DOWNLOAD_CLEANUP_DONE")) {
               try {
                   synchronized(_lock) {
                       _done = true;
                       _lock.notify();
                   }
               }
               catch (Exception e) {
                   Logger.error("OtaApp", "AndroidCacheHelper.onReceive: did not wait" + e);
               }
           }
       }
}
