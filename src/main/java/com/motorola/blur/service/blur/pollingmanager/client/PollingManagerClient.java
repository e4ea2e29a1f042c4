package com.motorola.blur.service.blur.pollingmanager.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.motorola.blur.service.blur.BSUtils;
import com.motorola.blur.service.blur.pollingmanager.IPollingManagerService;

import java.util.NoSuchElementException;

public class PollingManagerClient implements IPollingManagerClient {
    private static final String LOG_TAG = "PollingManagerClient";

	private Context mCtx = null;
	/**
	 * Written only under mBindingLock and read under it in this class.
	 */
	private volatile boolean mIsBound;
	private Object mBindingLock = new Object();

	/**
	 * Proxy used to communicate with the polling manager service.
	 */
	private IPollingManagerService mProxy = null;

	/**
	 * Broadcasts SERVICES_DIED when the service process holding the linked binder dies.
	 */
	private class DeathWatcher implements IBinder.DeathRecipient {
		public void binderDied() {
			if (mCtx != null) {
				Log.d(LOG_TAG, "deathWatcher noticed services process died, sending out intent...");
	            BSUtils.sendBroadcast(mCtx, new Intent("com.motorola.blur.service.blur.Actions.SERVICES_DIED"));
			} else {
			    Log.d(LOG_TAG, "deathWatcher noticed services process died");
			}
		}
	}

	private DeathWatcher mGrimReaper = new DeathWatcher();

	/**
	 * Our connection to a service
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (mBindingLock) {
				// Ignores a second connection callback while a proxy is already held, so the death
				// link is added only once.
				if (mProxy == null) {
					try {
						service.linkToDeath(mGrimReaper, 0);
					} catch (RemoteException e) {
						Log.d(LOG_TAG, "service process died in onServiceConnected()");
					}
					// The proxy is stored and waiters are woken even if linkToDeath failed.
					mProxy = IPollingManagerService.Stub.asInterface(service);
					mIsBound = true;
					mBindingLock.notifyAll();
				}
            }
        }

		// The binding stays registered, so close still unbinds; clearing the proxy makes the next
		// call wait for a fresh connection.
		public void onServiceDisconnected(ComponentName arg0) {
			synchronized (mBindingLock) {
				mProxy = null;
			}
        }
    };

    public PollingManagerClient(Context ctx) {
        Log.d(LOG_TAG, "PollingManagerClient()");
		mCtx = ctx;
		mProxy = null;
	}

	/**
	 * Bind to the service (if not already bound), and return the client object
	 */
	private IPollingManagerService bindProxyService() {
		synchronized (mBindingLock) {
			if (mProxy == null) {
			    // Only binds while no proxy is held, so repeated calls reuse one connection until
			    // a disconnect or close clears mProxy.
			    boolean bound = BSUtils.bindService(mCtx,
                        new Intent("com.motorola.blur.service.blur.Actions.BIND_POLLINGMANAGER_WSPROXY_SVC"),
			            mServiceConnection, Context.BIND_AUTO_CREATE);
			    mIsBound |= bound;
				try {
					// wait() releases mBindingLock, which lets onServiceConnected take the lock,
					// set mProxy and call notifyAll to end this loop. A refused bind waits for
					// nothing and returns null.
					while (bound && mProxy == null) {
						mBindingLock.wait();
					}
				} catch (InterruptedException e) {
					// On interrupt the wait stops early, the interrupt is kept for the caller, and
					// whatever mProxy holds at that point is returned.
					Thread.currentThread().interrupt();
					Log.d(LOG_TAG, e.toString());
				}
			}

			return mProxy;
		}
	}

	/**
	 * If connected, disconnect
	 */
	private void unbindService() {
		synchronized (mBindingLock) {
			// Does nothing when not bound, so calling close more than once is harmless.
			if (mIsBound) {
				// Unlinks before unbinding so the death watcher sends no SERVICES_DIED broadcast
				// for this binder after a deliberate close.
				if (mProxy != null) {
					try {
						mProxy.asBinder().unlinkToDeath(mGrimReaper, 0);
					} catch (NoSuchElementException e) {
						// the link failed at connection, so there is none to remove
					}
				}
				mCtx.unbindService(mServiceConnection);
				mProxy = null;
				mIsBound = false;
			}
		}
	}
	
    /* (non-Javadoc)
     * @see com.motorola.blur.service.blur.pollingmanager.client.IPollingManagerClient#registerApp(java.lang.String, java.lang.String, java.lang.String, java.lang.String[], long, int, int, int, boolean)
     */
    public int registerApp(String appName, String appSecret, String cbAction,
            String[] cbCategories, long pollStartTime, int pollInterval, int pollToleranceLower,
            int pollToleranceUpper, boolean repeating) {
        Log.d(LOG_TAG, "registerApp(): " + appName + ":" + cbAction + ":"
                + ((cbCategories != null) ? cbCategories.length : "0"));
        IPollingManagerService proxy = bindProxyService();
        if (proxy == null) {
            return -7;
        }

        // -7 is the result on any remote failure or when no service is bound. DeadObjectException
        // is a RemoteException, so both catches give the same value.
        int ret = -7;
        try {
            ret = proxy.registerApp(appName, appSecret, cbAction, cbCategories, pollStartTime,
                    pollInterval, pollToleranceLower, pollToleranceUpper, repeating);
        } catch (DeadObjectException e) {
            ret = -7;
        } catch (RemoteException e) {
            ret = -7;
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see com.motorola.blur.service.blur.pollingmanager.client.IPollingManagerClient#modifyApp(java.lang.String, java.lang.String, long, int, int, int, boolean)
     */
    public int modifyApp(String appName, String appSecret, long pollStartTime, int pollInterval,
            int pollToleranceLower, int pollToleranceUpper, boolean repeating) {
        Log.d(LOG_TAG, "modifyApp(): " + appName);
        IPollingManagerService proxy = bindProxyService();
        if (proxy == null) {
            return -7;
        }

        int ret = -7;
        try {
            ret = proxy.modifyApp(appName, appSecret, pollStartTime, pollInterval, pollToleranceLower,
                    pollToleranceUpper, repeating);
        } catch (DeadObjectException e) {
            ret = -7;
        } catch (RemoteException e) {
            ret = -7;
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see com.motorola.blur.service.blur.pollingmanager.client.IPollingManagerClient#unregisterApp(java.lang.String, java.lang.String)
     */
    public int unregisterApp(String appName, String appSecret) {
        Log.d(LOG_TAG, "unregisterApp(): " + appName);
        IPollingManagerService proxy = bindProxyService();
        if (proxy == null) {
            return -7;
        }

        int ret = -7;
        try {
            ret = proxy.unregisterApp(appName, appSecret);
        } catch (DeadObjectException e) {
            ret = -7;
        } catch (RemoteException e) {
            ret = -7;
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see com.motorola.blur.service.blur.pollingmanager.client.IPollingManagerClient#suspend()
     */
    public int suspend() {
        Log.d(LOG_TAG, "suspend()");
        IPollingManagerService proxy = bindProxyService();
        if (proxy == null) {
            return -7;
        }
        // Returns 0 on success, not a value from the service, or -7 if the call fails.
        int ret = 0;
        try {
            proxy.suspendNotifications();
        } catch (DeadObjectException e) {
            ret = -7;
        } catch (RemoteException e) {
            ret = -7;
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see com.motorola.blur.service.blur.pollingmanager.client.IPollingManagerClient#resume()
     */
    public int resume() {
        Log.d(LOG_TAG, "resume()");
        IPollingManagerService proxy = bindProxyService();
        if (proxy == null) {
            return -7;
        }
        int ret = 0;
        try {
            proxy.resumeNotifications();
        } catch (DeadObjectException e) {
            ret = -7;
        } catch (RemoteException e) {
            ret = -7;
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see com.motorola.blur.service.blur.pollingmanager.client.IPollingManagerClient#close()
     */
    public int close() {
        Log.d(LOG_TAG, "close()");
        unbindService();
        return 0;
    }

}
