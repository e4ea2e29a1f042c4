/*
 * Sends the three server exchanges an update needs: the check for a newer version, the request for
 * the package's download descriptor, and state reports. Each goes out as a JSON POST, and its
 * answer comes back later to a ResponseHandler. transportError turns the HTTP outcome into the
 * error code that both the check path and the descriptor path start from. The check's metadata
 * goes to the state machine's handleNewVersion, whose result is mapped to the error the screens
 * receive. The stored descriptor is what BotaDownloadHandler later reads to fetch the package, and
 * handleUpdateStatus reports to the server how the hand-off to recovery went.
 */
package com.motorola.ccc.ota.sources.bota;

import android.content.Context;

import com.motorola.ccc.ota.CusSM;
import com.motorola.ccc.ota.NewVersionHandler;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;
import com.motorola.ccc.ota.dataobjects.bota.CheckForUpgradeRequest;
import com.motorola.ccc.ota.dataobjects.bota.CheckForUpgradeResponse;
import com.motorola.ccc.ota.dataobjects.bota.CheckForUpgradeTriggeredBy;
import com.motorola.ccc.ota.dataobjects.bota.ClientStatus;
import com.motorola.ccc.ota.dataobjects.bota.DownloadDescriptorRequest;
import com.motorola.ccc.ota.dataobjects.bota.DownloadDescriptorResponse;
import com.motorola.ccc.ota.dataobjects.bota.OTAServerStatus;
import com.motorola.ccc.ota.dataobjects.bota.UpgradeStateRequest;
import com.motorola.ccc.ota.dataobjects.bota.UpgradeStateResponse;
import com.motorola.ccc.ota.dataobjects.bota.builders.CheckForUpgradeRequestBuilder;
import com.motorola.ccc.ota.dataobjects.bota.builders.CheckForUpgradeResponseBuilder;
import com.motorola.ccc.ota.dataobjects.bota.builders.DownloadDescriptorRequestBuilder;
import com.motorola.ccc.ota.dataobjects.bota.builders.DownloadDescriptorResponseBuilder;
import com.motorola.ccc.ota.dataobjects.bota.builders.UpgradeStateRequestBuilder;
import com.motorola.ccc.ota.dataobjects.bota.builders.UpgradeStateResponseBuilder;
import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.sources.DownloadHandler;
import com.motorola.ccc.ota.sources.UpgradeSource;
import com.motorola.ccc.ota.sources.UpgradeSourceType;
import com.motorola.ccc.ota.sources.UpgradeStatusConstents;
import com.motorola.ccc.ota.sources.bota.download.BotaDownloadHandler;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.Configs;
import com.motorola.ccc.ota.utils.Logger;
import com.motorola.ccc.ota.webservice.ResponseHandler;
import com.motorola.ccc.ota.webservice.WebService;
import com.motorola.ccc.ota.webservice.dataobjects.WebRequest;
import com.motorola.ccc.ota.webservice.dataobjects.WebRequestFormat;
import com.motorola.ccc.ota.webservice.dataobjects.WebRequestPayload;
import com.motorola.ccc.ota.webservice.dataobjects.WebRequestPayloadType;
import com.motorola.ccc.ota.webservice.dataobjects.WebResponse;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upgrade source talking to the update server (BOTA). Its requests go as JSON through CCE, which
 * makes the HTTP call to the master cloud named in the shared settings.
 */
public class BotaUpgradeSource extends UpgradeSource {

    /**
     * Relative paths that send joins to the master cloud from the settings, one for each kind of
     * request.
     */
    public static final String CHECK_URL = "ota/check";
    public static final String DESCRIPTOR_URL = "ota/descriptor";
    public static final String STATE_URL = "ota/state";

    private final Context context;
    private final CusSM sm;
    private final ApplicationEnv env;
    private final BotaSettings settings;
    private final BotaDownloadHandler downloadHandler;
    /**
     * Set while a descriptor request is waiting for its answer, so overlapping calls send only one
     * request; the response handler clears it first thing.
     */
    private final AtomicBoolean descriptorPending = new AtomicBoolean();

    public BotaUpgradeSource(Context context, CusSM sm, ApplicationEnv env, BotaSettings settings) {
        super(UpgradeSourceType.bota);
        this.context = context;
        this.sm = sm;
        this.env = env;
        this.settings = settings;
        // The handler shares this source's state machine, environment and settings, which is how
        // it finds the descriptor that onDescriptorResponse stores.
        this.downloadHandler = new BotaDownloadHandler(context, sm, env, settings);
    }

    /** Asks the server for a newer version; the answer goes to the screens under requestId. */
    public void checkForUpdate(final int requestId, CheckForUpgradeTriggeredBy triggeredBy) {
        // With no account and no token, both go into the request as null.
        checkForUpdate(requestId, triggeredBy, null, null);
    }

    /**
     * The same check carrying an account and its token (AuthTokenProvider) as the request's
     * context and contextKey, which the server asks for by answering 401; null for none.
     */
    public void checkForUpdate(final int requestId, CheckForUpgradeTriggeredBy triggeredBy, String account,
            String authToken) {
        // Read once and captured by the handler, so the answer is judged against the version the
        // request was made for, not against one read when the answer arrives.
        final String currentVersion = env.getServices().getBlurVersion();
        CheckForUpgradeRequest request = new CheckForUpgradeRequest(env.getServices().getDeviceId(),
                triggeredBy, currentVersion, android.os.Build.MODEL, "", null, account, authToken);
        // The handler runs when the answer comes; every outcome, a network failure included,
        // reaches the screens under requestId.
        send(CHECK_URL, CheckForUpgradeRequestBuilder.toJSONString(request), new ResponseHandler() {
            public void handleResponse(WebResponse response) {
                UpgradeUtilConstants.Error error = onCheckResponse(response, currentVersion);
                Logger.info(Logger.TAG, "BotaUpgradeSource.checkForUpdate: " + error);
                env.getUtilities().sendCheckForUpdateResponse(requestId, error);
                // On a 401, the screens are also asked for a token for the account kept in the
                // settings.
                if (error == UpgradeUtilConstants.Error.ERR_AUTH_NEEDED) {
                    env.getUtilities().askForAuthToken(requestId, settings.getString(Configs.AUTH_ACCOUNT));
                }
            }
        });
    }

    private UpgradeUtilConstants.Error onCheckResponse(WebResponse response, String currentVersion) {
        // A network failure, a 401 or any non-200 status stops here, before the payload is read.
        UpgradeUtilConstants.Error transport = transportError(response);
        if (transport != null) {
            return transport;
        }
        CheckForUpgradeResponse answer;
        try {
            // A payload the builder rejects with IllegalArgumentException, or one that gives null,
            // both end as ERR_FAIL.
            answer = CheckForUpgradeResponseBuilder.from(response.payload);
        } catch (IllegalArgumentException e) {
            answer = null;
        }
        if (answer == null) {
            return UpgradeUtilConstants.Error.ERR_FAIL;
        }
        switch (answer.getStatus()) {
            case OTA_OK:
                // An OK status that carries no metadata means the server has no update, so it is
                // reported as not found.
                if (answer.getMetadata() == null) {
                    return UpgradeUtilConstants.Error.ERR_NOTFOUND;
                }
                // The state machine decides whether the metadata is a version to take. Its code is
                // mapped so the screens can tell found, already known and not applicable apart;
                // any other code becomes ERR_FAIL.
                NewVersionHandler.ReturnCode rc = sm.handleNewVersion(answer.getMetadata(), currentVersion,
                        UpgradeSourceType.bota, "update found by the server", "check for update");
                switch (rc) {
                    case NEW_VERSION_OK:
                        return UpgradeUtilConstants.Error.ERR_OK;
                    case NEW_VERSION_ALREADY:
                        return UpgradeUtilConstants.Error.ERR_ALREADY;
                    case NEW_VERSION_INVALID:
                        return UpgradeUtilConstants.Error.ERR_NOTFOUND;
                    default:
                        return UpgradeUtilConstants.Error.ERR_FAIL;
                }
            // Only a bad-parameter status gets its own error; every other server status is a plain
            // failure.
            case OTA_INVALID_PARAMETER:
                return UpgradeUtilConstants.Error.ERR_BADPARAM;
            default:
                return UpgradeUtilConstants.Error.ERR_FAIL;
        }
    }

    /**
     * ERR_NET when CCE could not reach the server, ERR_AUTH_NEEDED when the server wants an
     * account token (401), ERR_FAIL on another HTTP error, else null.
     */
    private static UpgradeUtilConstants.Error transportError(WebResponse response) {
        // A non-empty error string wins over the status code. For example, an error text with
        // statusCode 0 gives ERR_NET, not ERR_FAIL.
        if (response.error != null && !response.error.isEmpty()) {
            return UpgradeUtilConstants.Error.ERR_NET;
        }
        if (response.statusCode == 401) {
            return UpgradeUtilConstants.Error.ERR_AUTH_NEEDED;
        }
        // Any status other than 200, such as 204 or 500, is a failure; only 200 lets the payload
        // be parsed.
        if (response.statusCode != 200) {
            return UpgradeUtilConstants.Error.ERR_FAIL;
        }
        return null;
    }

    /**
     * Asks the server where to fetch the package of desc. The descriptor is kept in the settings as
     * the server wrote it, then the state machine hears of it; a failure fails the download.
     */
    public void requestDownloadDescriptor(ApplicationEnv.Database.Descriptor desc) {
        // A call made while a request is waiting returns without sending anything and without
        // telling the state machine; only the waiting request's answer reaches it.
        if (!descriptorPending.compareAndSet(false, true)) {
            return;
        }
        final String version = desc.getVersion();
        DownloadDescriptorRequest request = new DownloadDescriptorRequest(nonNull(env.getServices().getDeviceId()),
                version, "", "", android.os.Build.MODEL, "");
        send(DESCRIPTOR_URL, DownloadDescriptorRequestBuilder.toJSONString(request), new ResponseHandler() {
            public void handleResponse(WebResponse response) {
                // Cleared before the answer is handled, so the state machine's reaction to this
                // answer, such as after failDownload, can ask again.
                descriptorPending.set(false);
                String failure = onDescriptorResponse(response);
                if (failure == null) {
                    // version was taken from desc when the request was built, so the state machine
                    // hears of the version the descriptor was asked for.
                    sm.descriptorReceived(version);
                } else {
                    sm.failDownload(version, UpgradeUtilConstants.DownloadStatus.STATUS_FAIL, failure);
                }
            }
        });
    }

    /** null when a descriptor came and is stored, else why not. */
    private String onDescriptorResponse(WebResponse response) {
        // The failure text carries the error code and the HTTP status, e.g. "ERR_FAIL 500".
        UpgradeUtilConstants.Error transport = transportError(response);
        if (transport != null) {
            return "download descriptor request failed: " + transport + " " + response.statusCode;
        }
        DownloadDescriptorResponse answer;
        String raw;
        try {
            answer = DownloadDescriptorResponseBuilder.from(response.payload);
            // The payload is parsed twice: once into the typed response to check it, and once as
            // plain JSON to keep the downloadDescriptor member's text exactly as sent. optString
            // gives an empty string when that member is absent.
            raw = new JSONObject(response.payload).optString("downloadDescriptor");
        } catch (IllegalArgumentException | JSONException e) {
            answer = null;
            raw = null;
        }
        if (answer == null) {
            return "download descriptor unreadable";
        }
        // A non-OK status, or an OK status without a descriptor, fails with the server's status
        // and description as the reason.
        if (answer.getStatus() != OTAServerStatus.OTA_OK || answer.getDescriptor() == null) {
            return "no download descriptor: " + answer.getStatus() + " " + answer.getStatusDescription();
        }
        // Stored before returning, so by the time descriptorReceived runs, the download handler
        // can build the descriptor from the settings.
        settings.setConfig(Configs.DOWNLOAD_DESCRIPTOR, raw);
        Logger.info(Logger.TAG, "BotaUpgradeSource: download descriptor for " + answer.getDescriptor().getDownloadUrl());
        return null;
    }

    /** Tells the server desc's update is now in state. */
    public void reportState(ApplicationEnv.Database.Descriptor desc, CusSM.PackageState state, ClientStatus status,
            String info) {
        // The timestamp is taken when the report is built. Null device id, version, repository or
        // info become empty strings, and the meta version is sent as text.
        UpgradeStateRequest request = new UpgradeStateRequest(System.currentTimeMillis(),
                nonNull(env.getServices().getDeviceId()), nonNull(desc.getVersion()), android.os.Build.MODEL,
                nonNull(desc.getRepository()), "", "", String.valueOf(desc.getMeta().getMetaVersion()),
                status.name(), state.name(), nonNull(info), "", "");
        send(STATE_URL, UpgradeStateRequestBuilder.toJSONString(request), new ResponseHandler() {
            public void handleResponse(WebResponse response) {
                UpgradeStateResponse answer = null;
                try {
                    // A transport failure skips parsing and leaves answer null, so only the status
                    // code is logged. Nothing else is done with the server's reply.
                    answer = transportError(response) == null ? UpgradeStateResponseBuilder.from(response.payload) : null;
                } catch (IllegalArgumentException e) {
                    Logger.error(Logger.TAG, "BotaUpgradeSource.reportState: unknown status " + e);
                }
                Logger.debug(Logger.TAG, "BotaUpgradeSource.reportState " + state + ": "
                        + (answer == null ? "no answer (" + response.statusCode + ")" : answer.getStatus()));
            }
        });
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private void send(String baseUrl, String json, ResponseHandler handler) {
        // Every request is a JSON POST to the master cloud, read from the settings at each call.
        // The other WebRequest arguments are left at false, 0 or null.
        WebRequest request = new WebRequest(settings.getMasterCloud(), baseUrl, WebRequestFormat.json, "POST",
                false, false, null, false, false, 0, null,
                new WebRequestPayload(WebRequestPayloadType.string, json));
        WebService.call(context, request, handler);
    }

    /**
     * Left empty: this source's downloads end through BotaDownloadHandler, which tells the state
     * machine itself.
     */
    @Override
    public void downloadCompleted(long handle, int status) {
    }

    /**
     * How the hand-off to recovery went: a launch is reported as Upgrading; a refused or missing
     * package ends the update, which the server and the screens hear as a failure (the installer
     * has told the screens of a missing one).
     */
    @Override
    public void handleUpdateStatus(ApplicationEnv.Database.Descriptor desc, UpgradeStatusConstents status) {
        switch (status) {
            case Successfully_Launched_The_Upgrade:
                reportState(desc, CusSM.PackageState.Upgrading, ClientStatus.PROCESSING,
                        "installing " + desc.getMeta().getVersion());
                break;
            case Unsuccessfully_Launched_The_Upgrade:
                // The verify status is the reason verifyFile left in the settings, e.g. "package
                // carries no metadata".
                reportState(desc, CusSM.PackageState.Result, ClientStatus.FAILED,
                        "package check failed: " + settings.getStatusVerify());
                // Only the refused-package case tells the screens from here.
                env.getUtilities().sendUpdateDownloadStatusError(desc.getVersion(),
                        UpgradeUtilConstants.DownloadStatus.STATUS_FAIL);
                break;
            // Both internal-error statuses land here and are reported to the server as a missing
            // package; the screens are not told from this method.
            default:
                reportState(desc, CusSM.PackageState.Result, ClientStatus.FAILED, "package not on disk");
                break;
        }
    }

    @Override
    public boolean doYouDownloadDirectly(ApplicationEnv.Database.Descriptor desc) {
        // Always false: this source never fetches the package itself; it comes through the handler
        // that getDownloadHandler returns.
        return false;
    }

    @Override
    public void downloadDirectly(ApplicationEnv.Database.Descriptor desc) {
    }

    @Override
    public DownloadHandler getDownloadHandler() {
        // The same instance on every call, so its running flag keeps this source to one download
        // at a time.
        return downloadHandler;
    }
}
