package com.motorola.downloadservice.download.policy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.motorola.downloadservice.dataobjects.builders.DownloadRequestBuilder;
import com.motorola.downloadservice.settings.DownloadServiceSettings;
import com.motorola.downloadservice.utils.DownloadFrameworkDeps;
import com.motorola.downloadservice.utils.DownloadServiceLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Manages the zerorated channel and adds host routes to its routing table
 */
public class ZeroRatedManager {

    private Context _mContext;
    private ZeroRatedServices _env;
    private NetworkInfo _mNetworkInfo;
    /**
     * Static, so every instance shares one timer; null means no extension task is scheduled.
     */
    private static Timer _mTimer = null;
    private DownloadServiceSettings mSettings = null;
    private ConnectivityManager _cm;

    private ConnectivityBroadcastReceiver _mConnectivityActionListener = null;
    private final static String CONNECTED = "connected";
    private final static String DISCONNECTED = "disconnected";
    public static final String ACTION_ZERORATED_CHANNEL_ACTIVE =
            "com.motorola.downloadservice.ACTION_ZERORATED_CHANNEL_ACTIVE";
    /**
     * Set on registration and cleared after the first channel-active broadcast or on stop, so
     * ACTION_ZERORATED_CHANNEL_ACTIVE goes out at most once per registration.
     */
    private boolean doIneedToBroadcast = false;
    /**
     * 40 * 1000 = 40000 ms, used as both the first delay and the period of the extension task.
     */
    private final static int RETRY_TIMER_INTERVAL_UNIT = (40 * 1000);

    public ZeroRatedManager(Context ctx, ZeroRatedServices env,
            DownloadServiceSettings settings) {
        _mContext = ctx;
        _env = env;
        mSettings = settings;
    }

    /**
     * Stops the zerorated channel and clears the configured parameters
     */
    public void stopZeroRatedChannel(int networkType, String apnName) {

        // unregister for the Intent broadcast for connectivity action
        unregisterReceiver(_mContext);
        // update settings which indicates status to "disconnected"
        mSettings.setConfigValue("adminapnstatus", DISCONNECTED);
        // stop the timer which is extending the admin apn connection
        stopTimer();
        // Callers pass getIntConfigValue() and getStringConfigValue() as arguments, which are
        // evaluated before this method runs, so clearing them here does not change the values used
        // by the stop call below.
        clearConfigValues();
        doIneedToBroadcast = false;
        // stop the zerorated channel
        _cm = (ConnectivityManager) _mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        int stopResult = _cm.stopUsingNetworkFeature(networkType, apnName);
        // a stop result other than 1 is only logged
        if (stopResult != 1) {
            DownloadServiceLogger.d(
                    "DownloadService",
                    "zeroRatedManager, stopZeroRatedChannel stopResult: "
                            + stopResult);
        }
    }

    /**
     * Checks the zerorated channel availability and updates the zerorated configuration
     * values into the Settings object so that it can be persisted
     * @param networkType
     * @param apnName
     * @return zerorated channel availability status
     */
    public int isZeroRatedchannelAvaialble(int networkType, String apnName) {
        // The type and feature are stored first so the timer task and the receiver can read them
        // back later through getIntConfigValue and getStringConfigValue.
        setConfigValues(networkType, apnName);
        _cm = (ConnectivityManager) _mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Start using the admin network feature
        int adminApnStatus = _cm.startUsingNetworkFeature(networkType,
                apnName);

        DownloadServiceLogger.d("DownloadService", "zeroRatedManager, ZeroRated channel status: "
                        + adminApnStatus);
        // The startUsingNetworkFeature result is returned unchanged; the timer task treats 0 as
        // the channel being allocated.
        return adminApnStatus;

    }

    /**
     * Register for Connectivity action listener
     *
     */
    public void registerForConnectivityAction() {
        // The null check keeps at most one receiver per manager, matching the single unregister in
        // unregisterReceiver.
        if (_mConnectivityActionListener == null) {
            DownloadServiceLogger.d("DownloadService", "zeroRatedManager, registering for Connectivity Action");
            // Arming the flag and stopping any running timer means the timer restarts only once
            // the channel is reported connected again.
            doIneedToBroadcast = true;
            stopTimer();
            _mConnectivityActionListener = new ConnectivityBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            _mContext.registerReceiver(_mConnectivityActionListener, filter);
        } else {
            DownloadServiceLogger.d("DownloadService", "zeroRatedManager, already registered for Connectivity Action");
        }
    }

    /**
     * Adds host ip route to the APN routing table
     * @param hostName host which has to be added to APN routing table
     * @param failDownload whether a failure notification is sent on failure
     * @return True if host was added to the routing table successfully
     */
    public boolean addIPToZeroRatedRoutingTable(String hostName, boolean failDownload) {
        InetAddress ipaddr = null;
        boolean isAdded = false;
        _cm = (ConnectivityManager) _mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A name that does not resolve returns false at once, and sends the cleanup notification
        // only when failDownload is true.
        try {
            ipaddr = InetAddress.getByName(hostName);
            DownloadServiceLogger.d("DownloadService", "zeroRatedManager, Requested Host ipaddr: " + ipaddr);
        } catch (UnknownHostException e) {
            DownloadServiceLogger.d("DownloadService", "zeroRatedManager, Exception occured");
            e.printStackTrace();
            if (failDownload) {
                String failureCode = "Unable to resolve address for hostName: "
                        + hostName;
                _env.sendCleanUpNotification(failureCode);
            }
            return false;
        }
        // The route is requested only with a resolved address; otherwise isAdded stays false.
        if (ipaddr != null) {
            // call the API to update the APN routing table
            isAdded = DownloadFrameworkDeps.requestRouteToHostAddress(_cm,
                    ConnectivityManager.TYPE_MOBILE_FOTA, ipaddr);
        }

        // Fail the download if the failure notifications are needed
        if (!isAdded && failDownload) {
            String failureMsg = "Failed adding ip " + ipaddr + " to admin apn routing table";
             _env.sendCleanUpNotification(failureMsg);
        }
        return isAdded;
    }

    /**
     * Returns true only when the stored adminapnstatus is connected and the type 10 network is
     * connected; either one alone gives false.
     */
    public boolean isZeroRatedNetworkActive() {
        NetworkInfo mobileAdminNetInfo = getMobileFotaNetworkInfo();
        boolean isMobileAdminNetworkActive = false;
        if (mobileAdminNetInfo != null && mobileAdminNetInfo.isConnected()) {
            isMobileAdminNetworkActive = true;
        }
        boolean isAdminConnected = CONNECTED.equals(mSettings
                .getConfigValue("adminapnstatus"));
        if (!isAdminConnected || !isMobileAdminNetworkActive) {
            return false;
        }
        return true;
    }

    /*
     * Returns a mobile admin network info
     * @return: return mobile admin network info object, if found, else return null
     * */
    private NetworkInfo getMobileFotaNetworkInfo() {
        // Returns the first type 10 entry whether or not it is connected, or null when the list is
        // null or holds none.
        _cm = (ConnectivityManager) _mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo result = null;
        android.net.NetworkInfo[] all = _cm.getAllNetworkInfo();
        if (all != null) {
            for (int i = 0; i < all.length; i++) {
                if (all[i].getType() == ConnectivityManager.TYPE_MOBILE_FOTA) {
                    result = all[i];
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * UnRegister from Connectivity Action listener
     */
    private synchronized void unregisterReceiver(Context context) {
        if (_mConnectivityActionListener != null) {
            DownloadServiceLogger.d("DownloadService",
                    "zeroRatedManager, unregistering from listening to Connectivity actions");
            context.unregisterReceiver(_mConnectivityActionListener);
            // The cached network info is dropped along with the receiver, so no snapshot outlives
            // the registration.
            _mConnectivityActionListener = null;
            _mNetworkInfo = null;
        } else {
            DownloadServiceLogger.d("DownloadService",
                    "zeroRatedManager, not registered for any Connectivity actions");
        }
    }

    /*
     * Helper class to listen to any Connectivity Action intent
     */
    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean noConnectivity = intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                android.net.NetworkInfo networkInfo =
                        intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // A null EXTRA_NETWORK_INFO is let through; the state is then read from
                // ConnectivityManager, not from the intent.
                if (networkInfo == null || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_FOTA) {
                    // We are only interested in getting the admin
                    // connection status and filtering out the rest
                } else {
                    DownloadServiceLogger.d("DownloadService",
                            "Not interested in other than FOTA, dropping it to floor");
                    return;
                }
                _mNetworkInfo = getMobileFotaNetworkInfo();
                DownloadServiceLogger.d("DownloadService",
                        "zeroRatedManager, onReceive(): _mNetworkInfo="
                                + _mNetworkInfo + " noConnectivity="
                                + noConnectivity);
                if (_mNetworkInfo != null
                        && _mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_FOTA) {
                    // indicates that admin channel is now active , inform whoever
                    // interested
                    if (_mNetworkInfo.isConnected()) {
                        mSettings.setConfigValue("adminapnstatus", CONNECTED);
                        DownloadServiceLogger.d("DownloadService",
                                "zeroRatedManager, zeroRated channel active");
                        informZeroRatedChannelActive();
                    }
                    // admin channel went down while still marked connected, stop it
                    else if(_mNetworkInfo.getState() == NetworkInfo.State.DISCONNECTED &&
                            CONNECTED.equals(mSettings.getConfigValue("adminapnstatus"))){
                        DownloadServiceLogger.i("DownloadService",
                                "zeroRatedManager, zeroRated channel not active");
                        stopZeroRatedChannel(
                                getIntConfigValue(),
                                getStringConfigValue());
                    }
                }
            }
        }
    }

    /**
     * Informing the interested listeners about channel becoming active
     */
    protected void informZeroRatedChannelActive() {
        if (doIneedToBroadcast) {
            // only one broadcast should go
            doIneedToBroadcast = false;
            //start timer thread to extend admin apn connection
            startTimerToExtendZeroRatedNetwork();
            DownloadServiceLogger.d("DownloadService",
                    "zeroRatedManager, Broadcasting ZERORATED_CHANNEL_ACTIVE intent ");
            // broadcast the Intent with our custom action
            Intent intent = new Intent(
                    ZeroRatedManager.ACTION_ZERORATED_CHANNEL_ACTIVE);
            _mContext.sendBroadcast(intent);
        } else {
            DownloadServiceLogger.d("DownloadService",
                    "zeroRatedManager, ZERORATED_CHANNEL_ACTIVE intent already broadcasted ");
        }
    }

    /*
     * Extends the ZeroRated network connection
     */
    class extendZeroRatedNetworkConenction extends TimerTask {

        @Override
        public void run() {
            // fetch the connectivity manager again before each extension
            _cm = (ConnectivityManager) _mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Runs on the Timer thread. It renews the feature every 40 s, and a nonzero status, a
            // failed route or any exception stops the whole channel.
            int adminApnStatus = _cm.startUsingNetworkFeature(
                    getIntConfigValue(), getStringConfigValue());
            if (adminApnStatus == 0) {
                // result is zero, means channel is re-allocated
                DownloadServiceLogger
                        .d("DownloadService",
                                "zeroRatedManager, extendZeroRatedNetworkConenction():"
                                        + " extending admin apn channel");
                // add the host route again while on the ZR channel
                try {
                    // The host is worked out again from the stored downloadRequest on every tick.
                    String contentResources = DownloadRequestBuilder.from(
                            mSettings
                                    .getConfigValue("downloadRequest"))
                            .getContentResource();
                    String hostName = _env.getZeroRatedHostName(contentResources);
                    // failDownload is false, so a failed route sends no cleanup notification here;
                    // the channel is stopped instead.
                    boolean routeAdded = addIPToZeroRatedRoutingTable(hostName, false);
                    if (!routeAdded) {
                        DownloadServiceLogger.i("DownloadService",
                                "zeroRatedManager, extendZeroRatedNetworkConenction():"
                                        + " adding route failed ... stopping");
                        stopZeroRatedChannel(getIntConfigValue(),
                                getStringConfigValue());
                    }
                } catch (Exception e) {
                    DownloadServiceLogger.i("DownloadService",
                            "zeroRatedManager, extendZeroRatedNetworkConenction():" +
                                    " caught exception:" + e);
                    stopZeroRatedChannel(getIntConfigValue(),
                            getStringConfigValue());
                }
            } else {
                // starting the network feature failed, stop the channel
                DownloadServiceLogger.i("DownloadService",
                        "zeroRatedManager, extendZeroRatedNetworkConenction():"
                        + " Admin APN not active so stopping, status: "
                        + adminApnStatus);
                stopZeroRatedChannel(getIntConfigValue(), getStringConfigValue());
            }
        }
    }

    /*
     * start Timer thread to extend admin apn connection
     */
    private int startTimerToExtendZeroRatedNetwork() {

        // Locking makes sure the TimerTask is scheduled only once
        synchronized (this) {
            try {
                // Only the first call creates a timer; later calls just log while one exists.
                if (_mTimer == null) {
                    extendZeroRatedNetworkConenction myTask = new extendZeroRatedNetworkConenction();
                    _mTimer = new Timer();
                    // extend the zerorated network connection every 40 secs.
                    _mTimer.scheduleAtFixedRate(myTask,
                            RETRY_TIMER_INTERVAL_UNIT,
                            RETRY_TIMER_INTERVAL_UNIT);

                } else {
                    DownloadServiceLogger.d("DownloadService",
                            "TimerToExtendZeroRatedNetwork have been scheduled, do nothing");
                }
            } catch (IllegalArgumentException e) {
                DownloadServiceLogger.e("DownloadService",
                        "zeroRatedManager, IllegalArgumentException, ignore it." + e);
            } catch (IllegalStateException es) {
                //timer already canceled, ignore it
                DownloadServiceLogger.e("DownloadService",
                        "zeroRatedManager, IllegalStateException, Maybe canceled. Ignore it" + es);
            }
            // Always returns 0, so the result carries no status.
            return 0;
        }
    }

    private void stopTimer() {
        synchronized (this) {
            try {
                if (_mTimer != null) {
                    DownloadServiceLogger.d("DownloadService",
                            "zeroRatedManager, stopTimer, cancel()");
                    // This can be reached from inside the running extension task through
                    // stopZeroRatedChannel; Timer lets that task finish and runs no further ones.
                    _mTimer.cancel();
                    // Nulled so the next start creates a new Timer, since a cancelled Timer cannot
                    // schedule tasks again.
                    _mTimer = null;
                } else {
                    DownloadServiceLogger.d("DownloadService",
                            "zeroRatedManager, stopTimer, have stoped, do nothing");
                }
            } catch (Exception e) {
                // reset the timer whatever went wrong
                _mTimer = null;
            }

        }
    }

    private void setConfigValues(int networkType, String apnName) {
        mSettings.setConfig("networktype",
                String.valueOf(networkType));
        mSettings.setConfig("feature",
                apnName);
    }

    private void clearConfigValues() {
        mSettings.clearConfigValue("networktype");
        mSettings.clearConfigValue("feature");
    }

    private String getStringConfigValue() {
        return mSettings
                .getConfigValue("feature");
    }

    private int getIntConfigValue() {
        // Stays -1 when the stored networktype does not parse as an integer, including when it is
        // null.
        int networkType = -1;
        try {
            networkType = Integer
                    .valueOf(mSettings
                            .getConfigValue("networktype"));
        } catch (NumberFormatException e) {
            // -1 is already init
        }
        return networkType;
    }
}
