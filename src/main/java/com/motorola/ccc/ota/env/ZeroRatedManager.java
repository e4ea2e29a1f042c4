/*
 * Brings up a mobile FOTA network feature (the admin APN) through ConnectivityManager and tracks
 * its state with a receiver for connectivity broadcasts. Once that network reports connected, the
 * receiver stores a connected status in BotaSettings, sends ZERORATED_CHANNEL_ACTIVE once per
 * registration and starts a fixed-rate timer that re-requests the feature and its host routes
 * every 40 seconds. The network type and feature name given to isZeroRatedchannelAvaialble are
 * kept in private shared preferences, so the receiver and the timer task can read them back when
 * extending or stopping. The usual order is isZeroRatedchannelAvaialble, then
 * registerForConnectivityAction, then addIPToZeroRatedRoutingTable; stopZeroRatedChannel undoes
 * the receiver, status, timer and stored values together.
 */
package com.motorola.ccc.ota.env;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.utils.Logger;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class ZeroRatedManager {
    /*
     * Helper that brings up the zero rated (admin apn) channel and tracks its state
     * through the connectivity broadcast intents.
     */

    public static final String ZERORATED_CHANNEL_ACTIVE =
        "com.motorola.blur.service.blur.upgrade.zerorated_channel_active";

    /**
     * Preferences file holding the two keys below: the network type as an int and the feature
     * (APN) name as a string.
     */
    private static final String PREFS_NAME = "zero_rated_config";

    private static final String NETWORK_TYPE = "networktype";
    private static final String FEATURE_NAME = "feature";
    /**
     * Milliseconds, used as both the first delay and the period, so the extend task first runs 40
     * s after the channel connects and then every 40 s.
     */
    private static final int RETRY_TIMER_INTERVAL_UNIT = 40000;
    private static final String CONNECTED = "connected";
    private static final String DISCONNECTED = "disconnected";
    /**
     * Last FOTA NetworkInfo read by the receiver; it is set back to null when the receiver is
     * unregistered.
     */
    private NetworkInfo _mNetworkInfo;
    private BotaSettings settings;
    private ApplicationEnv.zeroRatedServices _env;
    private Context _mContext;
    private ConnectivityManager _cm;
    /**
     * Static, so one timer is shared by every instance of this class, and stopTimer on any
     * instance cancels it.
     */
    private static Timer _mTimer = null;
    private ConnectivityBroadcastReceiver _mConnectivityActionListener = null;
    /**
     * Set when the receiver is registered and cleared after the first broadcast or on stop, so
     * each registration yields at most one ZERORATED_CHANNEL_ACTIVE broadcast and one timer start.
     */
    private boolean doIneedToBroadcast = false;



    public ZeroRatedManager(Context ctx, ApplicationEnv.zeroRatedServices env,
            BotaSettings settings) {
        this._mContext = ctx;
        this._env = env;
        this.settings = settings;
    }

    /**
     * service for connectivitymanager to startusingnetworkfeature
     */

    public int isZeroRatedchannelAvaialble(int networkType, String apnName) {
        // The values are stored before the request, even if it fails, because the receiver and the
        // timer task later read them back to extend or stop this same feature.
        setConfigValues(networkType, apnName);
        _cm = (ConnectivityManager) _mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The raw platform status is returned unchanged; the timer task treats 0 from this same
        // call as meaning the APN is already active.
        int apnStatus = _cm.startUsingNetworkFeature(networkType, apnName);
        Logger.debug("OtaApp","zeroRatedManager, ZeroRated channel status: "
                + apnStatus);

        return apnStatus;
    }


    public void registerForConnectivityAction() {

        // Only one receiver is registered at a time; a second call just logs and does not re-arm
        // the broadcast flag.
        if (this._mConnectivityActionListener == null) {
            Logger
                    .debug("OtaApp","zeroRatedManager, registering for Connectivity Action");
            doIneedToBroadcast = true;
            // A timer left from an earlier session is cancelled here; a new one is started only
            // when the next connected event reaches informZeroRatedChannelActive.
            stopTimer();
            this._mConnectivityActionListener = new ConnectivityBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            _mContext
                    .registerReceiver(this._mConnectivityActionListener, filter);
        } else {
            Logger.debug("OtaApp",
                    "zeroRatedManager, already registered for Connectivity Action");
        }

    }

    public void stopZeroRatedChannel(int networkType, String apnName) {
        // With the receiver gone and the stored status set to DISCONNECTED,
        // isZeroRatedNetworkActive returns false from here on.
        unregisterReceiver(_mContext);
        settings.setOtaOriginatedAdminApnStatus(DISCONNECTED);
        stopTimer();
        // The timer has already been stopped, so nothing is left that would read the cleared
        // values, which would then come back as -1 and null.
        clearConfigValues();
        doIneedToBroadcast = false;
        _cm = (ConnectivityManager) _mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        int stopResult = _cm.stopUsingNetworkFeature(networkType, apnName);
        // Only a result other than 1 is logged; the outcome does not change what this method does.
        if (stopResult != 1) {
            Logger.debug("OtaApp",
                    "zeroRatedManager, stopZeroRatedChannel stopResult: "
                            + stopResult);
        }
    }

    public boolean addIPToZeroRatedRoutingTable(String hostName,
            boolean failDownload) {
        // Resolves hostName and asks for a host route over TYPE_MOBILE_FOTA, returning true only
        // when the route was added. On any failure with failDownload set, a cleanup notification
        // is sent with the reason.
        boolean result = false;
        InetAddress ipAddr;
        _cm = (ConnectivityManager) _mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            ipAddr = InetAddress.getByName(hostName);
            Logger.debug("OtaApp","zeroRatedManager, Requested Host ipaddr: " + ipAddr);
        } catch (UnknownHostException e) {
            Logger.debug("OtaApp","zeroRatedManager, Exception occured");
            e.printStackTrace();
            if (failDownload) {
                _env.sendOtaCleanUpNotification("Unable to resolve address for hostName: "
                                + hostName);
            }
            // An unresolved host ends the call before any route request.
            return false;
        }

        if (ipAddr != null) {
            result = CusFrameworkDeps.requestRouteToHostAddress(_cm, ConnectivityManager.TYPE_MOBILE_FOTA, ipAddr);
        }
        // For example, a host that resolves but whose route request returns false yields false,
        // and a notification is sent only when failDownload is true.
        if (!result && failDownload) {
            String msg = "Failed adding ip " + ipAddr
            + " to admin apn routing table";
            _env.sendOtaCleanUpNotification(msg);
        }
        return result;
    }
    /*
     * pass the list of zerorated mapping fetched from server to be pumped via admin apn
     */
    public boolean addIPToZeroRatedRoutingTable(
            List<InetSocketAddress> zeroRatedMapping, boolean failDownload) {
        // Each entry's address is tried up to the configured retry count. The first entry whose
        // retries all fail ends the call with false, and any later entries are not tried. Entries
        // without an address are skipped, so a list where none has an address returns false, as
        // does a null or empty list.
        boolean result = false;
        InetAddress ipAddr;
        _cm = (ConnectivityManager) _mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null != zeroRatedMapping && zeroRatedMapping.size() != 0) {
            int maxRetry = settings.getMaxRetryCountAdminApnException();
            for (InetSocketAddress inetSocket : zeroRatedMapping) {
                int retryCount = 0;
                ipAddr = inetSocket.getAddress();
                if (ipAddr != null) {
                    result = false;
                    // The counter is incremented before the check: with maxRetry 3 the route is
                    // requested at counts 1, 2 and 3, and the loop exits when the count reaches 4.
                    // With maxRetry 0 or less no request is made and the entry fails at once.
                    while (!result && ++retryCount <= maxRetry) {
                        result = CusFrameworkDeps.requestRouteToHostAddress(_cm, ConnectivityManager.TYPE_MOBILE_FOTA, ipAddr);
                        if (!result) {
                            Logger.debug("OtaApp","zeroRatedManager, Failed adding ip " + ipAddr
                                    + " to admin apn routing table.. retrying");
                            try {
                                // The 30 s wait follows every failed attempt, including the last
                                // one before giving up. An interrupt only ends the wait early and
                                // the loop goes on.
                                TimeUnit.MILLISECONDS.sleep(30000);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    if (!result) {
                        String msg = "Failed adding ip " + ipAddr
                        + " to admin apn routing table giving up after "
                        + retryCount + " attempts";
                        Logger.info("OtaApp", "zeroRatedManager " + msg);
                        if (failDownload) {
                            _env.sendOtaCleanUpNotification(msg);
                        }
                        return result;
                    }
                }
            }
        } else {
            return false;
        }
        return result;
    }

    /*
     * method to check if zeroratednetwork is active
     */
    public boolean isZeroRatedNetworkActive() {
        // Both conditions must hold: the live FOTA NetworkInfo reports connected, and the stored
        // status is the CONNECTED value that only the receiver writes.
        boolean iszeroRatedNetworkActive = false;
        NetworkInfo ni = getMobileFotaNetworkInfo();
        if (ni != null && ni.isConnected())  {
            iszeroRatedNetworkActive = true;
        } else {
            iszeroRatedNetworkActive = false;
        }
        if (!CONNECTED.equals(settings.getOtaOriginatedAdminApnStatus())
                || iszeroRatedNetworkActive == false) {
            return false;
        }
        return true;
    }

    private NetworkInfo getMobileFotaNetworkInfo() {
         _cm = (ConnectivityManager) _mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
         // Linear scan that returns the first entry of type TYPE_MOBILE_FOTA, or null when there
         // is none or the platform returns no array.
         NetworkInfo[] _ni = _cm.getAllNetworkInfo();
         if (_ni != null) {
             for (int i = 0; i < _ni.length; i++) {
                 if (_ni[i].getType() == ConnectivityManager.TYPE_MOBILE_FOTA) {
                    return _ni[i];
                 }
             }
         }
         return null;
    }

    private synchronized void unregisterReceiver(Context context) {

        // Calling this when not registered only logs. Clearing the field lets
        // registerForConnectivityAction register again later.
        if (this._mConnectivityActionListener != null) {
            Logger.debug("OtaApp",
                    "zeroRatedManager, unregistering from listening to Connectivity actions");
            context.unregisterReceiver(_mConnectivityActionListener);
            _mConnectivityActionListener = null;
            _mNetworkInfo = null;
        } else {
            Logger
                    .debug("OtaApp","zeroRatedManager, not registered for any Connectivity actions");
        }
    }


        /* Connectivity Intent Broadcast Receiver */
    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            // Broadcasts whose network info is for another type are dropped. One with no network
            // info at all is not filtered by type and goes on to the query below.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean noConnectivity = intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                NetworkInfo niInt = intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                int type = -1;
                if (niInt != null) {
                    type = niInt.getType();
                    if (type != ConnectivityManager.TYPE_MOBILE_FOTA) {
                        Logger.debug("OtaApp","Not interested in other than FOTA, dropping it to floor");
                        return;
                    }
                }

                // The decision uses a fresh query of the FOTA network, not the NetworkInfo carried
                // in the intent.
                _mNetworkInfo = getMobileFotaNetworkInfo();

                Logger
                        .debug("OtaApp","zeroRatedManager, onReceive(): _mNetworkInfo="
                                + _mNetworkInfo + " noConnectivity="
                                + noConnectivity);

                if (_mNetworkInfo != null
                        && _mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_FOTA) {
                    if (_mNetworkInfo.isConnected()) {
                        // Every connected event writes CONNECTED, but informZeroRatedChannelActive
                        // broadcasts and starts the timer only on the first one after registering.
                        settings.setOtaOriginatedAdminApnStatus(CONNECTED);
                        Logger.debug("OtaApp",
                                "zeroRatedManager, zeroRated channel active");
                        informZeroRatedChannelActive();

                    } else if (_mNetworkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                        // A DISCONNECTED state counts only after the channel was recorded as
                        // connected, so one seen before the first connect does not stop anything.
                        // The stop uses the type and name read back from preferences.
                        if (CONNECTED.equals(settings.getOtaOriginatedAdminApnStatus())) {
                            Logger
                                    .info("OtaApp","zeroRatedManager, zeroRated channel not active");
                            stopZeroRatedChannel(getIntConfigValue(),
                                    getStringConfigValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * Timer task that keeps the channel alive: it re-requests the stored feature and re-adds the
     * routes, and it stops the whole channel when either step does not succeed.
     */
    class extendZeroRatedNetworkConenction extends TimerTask {
        @Override
        public void run() {

            int apnStatus;
            _cm = (ConnectivityManager) _mContext
            .getSystemService(Context.CONNECTIVITY_SERVICE);
            apnStatus = _cm.startUsingNetworkFeature(getIntConfigValue(), getStringConfigValue());
             // 0: the apn is already active
             if (apnStatus == 0) {
                    Logger.debug("OtaApp",
                            "zeroRatedManager, extendZeroRatedNetworkConenction(): extending admin apn channel");
                    try {
                        // failDownload is false, so route failures here send no cleanup
                        // notification. A list with failing addresses can hold this timer thread
                        // for up to 30 s per retry.
                        if (!addIPToZeroRatedRoutingTable(_env.getZeroRatedMapping(),
                                false)) {
                            Logger
                                    .info("OtaApp","zeroRatedManager, extendZeroRatedNetworkConenction(): adding route failed ... stopping");
                            stopZeroRatedChannel(getIntConfigValue(), getStringConfigValue());
                        }
                    } catch (Exception e) {
                        Logger
                                .info("OtaApp","zeroRatedManager, extendZeroRatedNetworkConenction(): caught exception:"
                                        + e);
                        // Any exception, including one from fetching the mapping, stops the
                        // channel rather than leaving it half set up.
                        stopZeroRatedChannel(getIntConfigValue(), getStringConfigValue());

                    }
                } else {
                    // Any status other than 0 stops the channel.
                    Logger
                            .info("OtaApp","zeroRatedManager, extendZeroRatedNetworkConenction(): Admin APN not active so stopping, status: "
                                    + apnStatus);
                    stopZeroRatedChannel(getIntConfigValue(), getStringConfigValue());
                }
        }
    }

    private int startTimerToExtendZeroRatedNetwork() {
        /*
         * Periodically re-requests the zero rated network and its routes while it is in use.
         */

        synchronized (this) {
            try {
                // At most one timer exists; a call while one is scheduled only logs. Exceptions
                // from scheduling are logged and not rethrown, and the method always returns 0.
                if (_mTimer == null) {
                    extendZeroRatedNetworkConenction _extendZeroRatedNetworkConenction = new extendZeroRatedNetworkConenction();
                    _mTimer = new Timer();
                    _mTimer.scheduleAtFixedRate(_extendZeroRatedNetworkConenction,
                            RETRY_TIMER_INTERVAL_UNIT, RETRY_TIMER_INTERVAL_UNIT);
                } else {
                    Logger
                            .debug("OtaApp","TimerToExtendZeroRatedNetwork have been scheduled, do nothing");
                }
            } catch (IllegalArgumentException ex) {
                Logger
                        .error("OtaApp","zeroRatedManager, IllegalArgumentException, ignore it."
                                + ex);
            } catch (IllegalStateException ex) {
                Logger
                        .error("OtaApp","zeroRatedManager, IllegalStateException, Maybe canceled. Ignore it"
                                + ex);
            }
        }
        return 0;
    }
    private void stopTimer() {
        synchronized (this) {
            try {
                // The timer is nulled after cancel because a cancelled java.util.Timer cannot take
                // new tasks; the next start must create a fresh one. The exception path also nulls
                // it for the same reason.
                if (_mTimer != null) {
                    Logger.debug("OtaApp","zeroRatedManager, stopTimer, cancel()");
                    _mTimer.cancel();
                    _mTimer = null;
                } else {
                    Logger
                            .debug("OtaApp","zeroRatedManager, stopTimer, have stoped, do nothing");
                }
            } catch (Exception e) {
                _mTimer = null;
            }
        }
    }

    private void setConfigValues(int networkType, String apnName) {
        SharedPreferences mPrefs = _mContext.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Locking on the preferences object keeps this write and clearConfigValues from
        // interleaving. apply writes to disk in the background, but later reads in this process
        // see the new values at once.
        synchronized(mPrefs) {
            SharedPreferences.Editor ed = mPrefs.edit();
            ed.putInt(NETWORK_TYPE, networkType);
            ed.putString(FEATURE_NAME, apnName);
            ed.apply();
        }
    }

    private void clearConfigValues() {
        SharedPreferences mPrefs = _mContext.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        synchronized(mPrefs) {
            SharedPreferences.Editor ed = mPrefs.edit();
            // Both keys are removed, so the getters below fall back to their defaults.
            ed.clear();
            ed.apply();
        }
    }

    private String getStringConfigValue() {
        SharedPreferences mPrefs = _mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // null when no feature name is stored.
        return mPrefs.getString(FEATURE_NAME, null);
    }

    private int getIntConfigValue() {
        SharedPreferences mPrefs = _mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // -1 when no network type is stored.
        return mPrefs.getInt(NETWORK_TYPE, -1);
    }

    protected void informZeroRatedChannelActive() {
        // The flag is cleared before the timer starts and the broadcast is sent. The intent
        // reaches only receivers holding the named permission.
        if (doIneedToBroadcast) {
            doIneedToBroadcast = false;
            startTimerToExtendZeroRatedNetwork();
            Logger.debug("OtaApp","zeroRatedManager, Broadcasting ZERORATED_CHANNEL_ACTIVE intent ");
            Intent intent = new Intent(ZERORATED_CHANNEL_ACTIVE);
            _mContext.sendBroadcast(intent,
                        "com.motorola.blur.service.blur.Permissions.INTERACT_BLUR_SERVICE");
        } else {
            Logger.debug("OtaApp","zeroRatedManager, ZERORATED_CHANNEL_ACTIVE intent already broadcasted ");
        }
    }
}
