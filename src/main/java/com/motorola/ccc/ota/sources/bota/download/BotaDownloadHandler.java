/*
 * Fetches one update package at a time. startDownload guards with an atomic flag and runs download
 * on a new thread. download checks, in turn, the off-peak and other policies, the stored
 * descriptor, the zero-rated channel and free space, then hands HttpFileDownloader a Processor.
 * The Processor re-checks the policies as the file grows and can pause the transfer. Once
 * downloadFile returns, the Processor's finished and pausedBy fields choose between completion, a
 * size failure and a deferral. Deferrals either set the off-peak timer or register one-shot
 * receivers, one per action in waits, which ask the state machine to run again.
 */
package com.motorola.ccc.ota.sources.bota.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.motorola.blur.service.blur.BSUtils;
import com.motorola.ccc.http.proxy.HttpProxyManager;
import com.motorola.ccc.ota.CusSM;
import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.common.backoff.IncrementalBackoffValueProvider;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants.DownloadStatus;
import com.motorola.ccc.ota.dataobjects.bota.DownloadDescriptor;
import com.motorola.ccc.ota.dataobjects.bota.builders.DownloadDescriptorBuilder;
import com.motorola.ccc.ota.downloadmanager.DownloadProcessor;
import com.motorola.ccc.ota.downloadmanager.HttpClientBuilder;
import com.motorola.ccc.ota.downloadmanager.HttpFileDownloadException;
import com.motorola.ccc.ota.downloadmanager.HttpFileDownloader;
import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.env.ZeroRatedManager;
import com.motorola.ccc.ota.sources.DownloadHandler;
import com.motorola.ccc.ota.sources.bota.download.error.FailDownloadErrorHandler;
import com.motorola.ccc.ota.sources.bota.download.proxy.HttpProxyFromDownloadDescriptor;
import com.motorola.ccc.ota.sources.bota.download.proxy.HttpProxyFromSyncSettings;
import com.motorola.ccc.ota.sources.bota.downloadpolicy.DisAllowedDownloadNetworks;
import com.motorola.ccc.ota.sources.bota.downloadpolicy.DownloadPolicy;
import com.motorola.ccc.ota.sources.bota.downloadpolicy.OffPeakDownloadPolicy;
import com.motorola.ccc.ota.sources.bota.downloadpolicy.OffPeakDownloadPolicy.DownloadingChoices;
import com.motorola.ccc.ota.sources.bota.downloadpolicy.RoamingNetworkPolicy;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.utils.FileUtils;
import com.motorola.ccc.ota.utils.Logger;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;

/**
 * The BOTA source's download. Each start runs on a worker thread of its own: the download policies
 * decide whether the package may come now; if so HttpFileDownloader fetches what the stored
 * descriptor names into FileUtils.getLocalPath, resuming a partial file, and the state machine
 * hears how it ended. A download the policies put off is told to the screens as deferred and goes
 * on when the state machine runs again.
 */
public class BotaDownloadHandler implements DownloadHandler {

    /**
     * Used as both the connect and the socket timeout: 60 seconds.
     */
    private static final int TIMEOUT_MS = 60000;

    private final Context context;
    private final CusSM sm;
    private final ApplicationEnv env;
    private final BotaSettings settings;
    private final ConnectivityManager cm;
    private final OffPeakDownloadPolicy offPeak;
    private final DownloadPolicy[] policies;
    /**
     * True for the whole life of one download thread; cleared in that thread's finally, so the
     * next start works even after an exception.
     */
    private final AtomicBoolean running = new AtomicBoolean();
    /**
     * How many times the current package has been put off since it last really started; sent with
     * each deferred status.
     */
    private int deferrals;
    /**
     * Whether the Wi-Fi-only warning has been shown since the last real start, so repeated Wi-Fi
     * deferrals show it only once.
     */
    private boolean warned;
    /** The actions a receiver waits for to run the state machine again. */
    private final Set<String> waits = new HashSet<>();

    public BotaDownloadHandler(Context context, CusSM sm, ApplicationEnv env, BotaSettings settings) {
        this.context = context;
        this.sm = sm;
        this.env = env;
        this.settings = settings;
        this.cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.offPeak = new OffPeakDownloadPolicy(cm, tm, env, settings);
        // Asked in this order by goesOn, after the off-peak choice; the first one that refuses
        // stops the start or the resume.
        this.policies = new DownloadPolicy[] {
                new DisAllowedDownloadNetworks(settings, cm, tm), new RoamingNetworkPolicy(cm) };
        // A Wi-Fi wait the policy started before the device's restart, which dropped its receiver.
        if (settings.getWiFiDiscoverTime() > 0) {
            // Registered again with the default discover time from the settings, not with the
            // stored time.
            env.getUtilities().registerWithWiFiDiscoveryManager(settings.getDefaultWiFiDiscoverTime());
        }
    }

    /** Starts the download of desc's package unless one is running. */
    @Override
    public void startDownload(final ApplicationEnv.Database.Descriptor desc) {
        // A start made while a download thread is alive is dropped with only a log line; the
        // running download goes on.
        if (!running.compareAndSet(false, true)) {
            Logger.debug(Logger.TAG, "BotaDownloadHandler: a download is running");
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    download(desc);
                } catch (RuntimeException e) {
                    Logger.error(Logger.TAG, "BotaDownloadHandler: download failed: " + e);
                    sm.failDownload(desc.getVersion(), DownloadStatus.STATUS_FAIL, "download failed: " + e.getMessage());
                } finally {
                    // Cleared on every way out, the deferral and failure returns included.
                    running.set(false);
                }
            }
        }, "BotaDownload").start();
    }

    private void download(ApplicationEnv.Database.Descriptor desc) {
        String version = desc.getVersion();
        long size = desc.getMeta().getSize();
        // Checked first; any choice other than WIFI_OK or WAN_OK, e.g. PEAK_HOUR or WIFI_ONLY,
        // defers before the descriptor is read.
        DownloadingChoices choice = offPeak.canIStartNewDownload(desc);
        if (!goesOn(choice, true)) {
            defer(desc, choice);
            return;
        }
        // Built from the raw JSON that BotaUpgradeSource stored; a null result fails the download
        // at once, with no wait set up.
        DownloadDescriptor dd = DownloadDescriptorBuilder.from(settings.getDownloadDescriptor());
        if (dd == null) {
            sm.failDownload(version, DownloadStatus.STATUS_FAIL, "no download descriptor");
            return;
        }
        boolean zeroRated = offPeak.canIUseZeroRatedNetwork(desc);
        // The package may use the zero-rated channel but the channel is down. If the policy allows
        // that channel, the download waits for it and returns with no status sent; otherwise the
        // channel is released and the normal network is used.
        if (zeroRated && !offPeak.isZeroRatedChannelActive()) {
            if (offPeak.canIDownloadUsingZeroRatedChannel()) {
                waitForZeroRatedChannel();
                return;
            }
            offPeak.stopUsingZeroRatedChannel();
            zeroRated = false;
        }

        File file = new File(FileUtils.getLocalPath(settings));
        // Only the missing bytes must fit, because a partial file is resumed. Example: size
        // 1,000,000 with 400,000 bytes on disk needs 600,000.
        long needed = size - (file.exists() ? file.length() : 0);
        if (!FileUtils.isSpaceAvailable(env, needed)) {
            // One cache clear for the same amount is tried before the download fails for lack of
            // space.
            env.getUtilities().clearCache(needed);
            if (!FileUtils.isSpaceAvailable(env, needed)) {
                sm.failDownload(version, DownloadStatus.STATUS_FAIL, "not enough space for " + needed + " bytes");
                return;
            }
        }

        // Reset only after every check has passed, so the counters count waits since the last real
        // start.
        deferrals = 0;
        warned = false;
        // The first status counts the bytes already on disk, e.g. 400,000 of 1,000,000 for the
        // resumed file above.
        env.getUtilities().sendUpdateDownloadStatus(version, DownloadStatus.STATUS_IN_PROGRESS, size - needed, size, 0);
        Processor processor = new Processor(desc, file, size);
        // A new client for each download; its connection manager is shut down in the finally,
        // whatever the outcome.
        HttpClient client = new HttpClientBuilder().setConnectionTimeout(TIMEOUT_MS).setSocketTimeout(TIMEOUT_MS)
                .registerScheme(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80))
                .registerScheme(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443))
                .build();
        try {
            // Transfer failures go to FailDownloadErrorHandler with the version and the file. The
            // URL modifier is given only on the zero-rated path, backoff comes from the settings'
            // values, and proxies come from the descriptor and the sync settings.
            HttpFileDownloader downloader = new HttpFileDownloader(client,
                    new FailDownloadErrorHandler(sm, version, file),
                    zeroRated ? new ZeroRatedURLModifier(cm, env, settings) : null,
                    new IncrementalBackoffValueProvider(settings.getDownloadBackoffValues()),
                    new HttpProxyManager(new HttpProxyFromDownloadDescriptor(settings),
                            new HttpProxyFromSyncSettings(settings)),
                    new NetworkInfo(cm));
            // The descriptor holds separate header sets for the zero-rated and normal paths; a
            // null set adds no headers.
            Map<String, String> headers = zeroRated ? dd.getZeroRatedHeader() : dd.getHeader();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    downloader.addHeader(header.getKey(), header.getValue());
                }
            }
            // The validator gets the size from the metadata; the processor gets the progress,
            // finish and failure callbacks.
            downloader.addHttpHeaderValidator(new PackageSizeValidator(size));
            downloader.addProcessor(processor);
            Logger.info(Logger.TAG, "BotaDownloadHandler: downloading " + dd.getDownloadUrl() + " to " + file);
            // The code after this reads the processor's outcome, so the transfer has ended, paused
            // or failed by the time the call returns. The partial wake lock lets the CPU keep
            // running while the screen is off.
            downloader.downloadFile(dd.getDownloadUrl(), file, size,
                    ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "OtaApp:download"));
        } catch (HttpFileDownloadException e) {
            // the processor has been told
            Logger.error(Logger.TAG, "BotaDownloadHandler: " + e.getMessage());
        } catch (URISyntaxException | JSONException e) {
            // A bad URL or unreadable descriptor JSON fails the download with that reason.
            sm.failDownload(version, DownloadStatus.STATUS_FAIL, "bad download descriptor: " + e.getMessage());
        } finally {
            client.getConnectionManager().shutdown();
        }

        // finished alone is not enough: the file must be exactly the metadata size, or it is
        // deleted so the next attempt starts from zero. Example: a 999,000-byte file for a
        // 1,000,000-byte package is removed and reported.
        if (processor.finished) {
            if (file.length() == size) {
                sm.downloadCompleted(version);
            } else {
                file.delete();
                sm.failDownload(version, DownloadStatus.STATUS_FAIL,
                        "package is " + file.length() + " bytes, not " + size);
            }
        } else if (processor.pausedBy != null) {
            // A pause from progress becomes the same deferral as a refused start; if neither
            // finished nor pausedBy is set, nothing more happens here.
            defer(desc, processor.pausedBy);
        }
    }

    /** True when the off-peak choice and every other policy let the download start or go on. */
    private boolean goesOn(DownloadingChoices choice, boolean start) {
        // Only WIFI_OK and WAN_OK count as go. Each policy is then asked for a start or a resume,
        // depending on start.
        if (choice != DownloadingChoices.WIFI_OK && choice != DownloadingChoices.WAN_OK) {
            return false;
        }
        for (DownloadPolicy policy : policies) {
            if (!(start ? policy.startDownloadAllowed() : policy.resumeDownloadAllowed())) {
                Logger.info(Logger.TAG, "BotaDownloadHandler: " + policy.getClass().getSimpleName() + " says wait");
                return false;
            }
        }
        return true;
    }

    /**
     * Tells the screens the download waits. A package waiting for Wi-Fi shows the warning once, and
     * the Wi-Fi wait the policy started wakes the state machine; one waiting for off-peak hours
     * sets the policy's timer; one waiting for another network goes on when the network changes.
     */
    private void defer(ApplicationEnv.Database.Descriptor desc, DownloadingChoices choice) {
        long size = desc.getMeta().getSize();
        Logger.info(Logger.TAG, "BotaDownloadHandler: download of " + desc.getMeta().getVersion() + " waits: " + choice);
        // Keeps counting across deferrals; download resets it once a start passes every check.
        deferrals++;
        // the wait is set before the screens hear of it, so a change right after is not missed
        if (choice == DownloadingChoices.PEAK_HOUR) {
            // Peak hours: the policy's timer is what brings the download back.
            offPeak.scheduleTimer(desc);
        } else if (choice != DownloadingChoices.WIFI_ONLY) {
            // Any other choice waits for the next connectivity change. That includes a policy
            // refusal while the choice was still WIFI_OK or WAN_OK; Wi-Fi-only relies on the
            // policy's Wi-Fi wait instead.
            runAgainOn(ConnectivityManager.CONNECTIVITY_ACTION, false);
        }
        // Progress is the file's current length, so a paused partial download still shows its
        // bytes.
        env.getUtilities().sendUpdateDownloadStatus(desc.getVersion(), DownloadStatus.STATUS_DEFERRED,
                new File(FileUtils.getLocalPath(settings)).length(), size, deferrals);
        // Shown once until the next real start, which clears warned.
        if (choice == DownloadingChoices.WIFI_ONLY && !warned) {
            warned = true;
            env.getUtilities().startWarningActivity(R.string.download_wifi_title,
                    context.getString(R.string.download_wifi_message), size);
        }
    }

    /** The state machine runs again once the zero-rated channel is up. */
    private void waitForZeroRatedChannel() {
        // This broadcast must come through the blur services, hence the flag.
        runAgainOn(ZeroRatedManager.ZERORATED_CHANNEL_ACTIVE, true);
    }

    /**
     * The state machine runs again on the next broadcast of action (from the blur services only,
     * when fromBlurServices); a sticky broadcast's replay at registration is not one.
     */
    private synchronized void runAgainOn(final String action, boolean fromBlurServices) {
        // One receiver per action at a time; a second wait on the same action relies on the one
        // already registered. This method is synchronized like the removal in onReceive, so a
        // fired action can be added again.
        if (!waits.add(action)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The sticky replay of the current state is ignored; otherwise registering for
                // connectivity would fire at once and run the state machine with nothing changed.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                synchronized (BotaDownloadHandler.this) {
                    // One-shot: unregistered and removed from waits before the state machine runs,
                    // so a new deferral in that run can register again.
                    context.unregisterReceiver(this);
                    waits.remove(action);
                }
                sm.pleaseRunStateMachine();
            }
        };
        if (fromBlurServices) {
            BSUtils.registerReceiver(context, receiver, new IntentFilter(action));
        } else {
            context.registerReceiver(receiver, new IntentFilter(action));
        }
    }

    private class Processor implements DownloadProcessor {
        private final ApplicationEnv.Database.Descriptor desc;
        private final File file;
        private final long size;
        /**
         * Starts at -1 so the first progress call always sends a status.
         */
        private long percent = -1;
        boolean finished;
        DownloadingChoices pausedBy;

        Processor(ApplicationEnv.Database.Descriptor desc, File file, long size) {
            this.desc = desc;
            this.file = file;
            this.size = size;
        }

        @Override
        public void finished() {
            // Read by download after downloadFile returns, along with pausedBy.
            finished = true;
        }

        /** Pauses when a policy says stop; bytes is the downloader's whole buffer, so the file tells how far it is. */
        @Override
        public boolean progress(byte[] bytes) {
            // The policies are re-checked with the resume rules on every call. A refusal records
            // why and returns false to stop the transfer, and download then defers with that
            // reason.
            DownloadingChoices choice = offPeak.canIContinueDownload(desc);
            if (!goesOn(choice, false)) {
                pausedBy = choice;
                return false;
            }
            long received = file.length();
            // Whole percent by integer division; a status goes out only when it changes. Example:
            // for size 1,000,000, 5,000 bytes is 0% and 10,000 bytes is 1%, which sends one
            // update.
            if (received * 100 / size != percent) {
                percent = received * 100 / size;
                env.getUtilities().sendUpdateDownloadStatus(desc.getVersion(), DownloadStatus.STATUS_IN_PROGRESS,
                        received, size, 0);
            }
            return true;
        }

        @Override
        public void errorCode(int status) {
            Logger.info(Logger.TAG, "BotaDownloadHandler: server answered " + status);
        }

        @Override
        public void failed(HttpFileDownloadException ex) {
            // The state machine hears of it here; download only logs the exception it catches
            // afterwards.
            sm.failDownload(desc.getVersion(), DownloadStatus.STATUS_FAIL, "download failed: " + ex.getMessage());
        }

        @Override
        public void exception(Exception ex) {
            // Only logged here; this callback sets neither finished nor pausedBy.
            Logger.info(Logger.TAG, "BotaDownloadHandler: " + ex);
        }
    }
}
