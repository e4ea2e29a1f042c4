// Stand-in for CCE, the device's web-service app (outside code, not part of this app): makes the
// HTTP calls the app's WebRequests describe and hands out the shared settings it holds.
package stubs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.motorola.ccc.ota.webservice.dataobjects.WebRequest;
import com.motorola.ccc.ota.webservice.dataobjects.WebRequestFormat;
import com.motorola.ccc.ota.webservice.dataobjects.WebRequestPayload;
import com.motorola.ccc.ota.webservice.dataobjects.WebRequestPayloadType;
import com.motorola.ccc.ota.webservice.dataobjects.WebResponse;
import com.motorola.ccc.ota.webservice.dataobjects.builders.WebRequestBuilder;
import com.motorola.ccc.ota.webservice.dataobjects.builders.WebResponseBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives the app's CCE_EXTERNAL_WS_REQUEST_ACTION and CCE_SEND_SETTINGS broadcasts (both only
 * from holders of INTERACT_BLUR_SERVICE) and answers each one; updateSettings announces changed
 * settings with CCE_SETTINGS_UPDATED.
 */
public class CceStandIn {

    public static final String PERMISSION =
            "com.motorola.blur.service.blur.Permissions.INTERACT_BLUR_SERVICE";
    public static final String ACTION_WS_REQUEST =
            "com.motorola.blur.service.blur.Actions.CCE_EXTERNAL_WS_REQUEST_ACTION";
    public static final String EXTRA_WS_REQUEST = "wsRequest";
    public static final String EXTRA_RESPOND_TO = "respondTo";
    public static final String EXTRA_WS_RESPONSE = "wsResponse";
    public static final String ERR_NET = "ERR_NET";

    public static final String ACTION_SEND_SETTINGS = "com.motorola.cce.Actions.CCE_SEND_SETTINGS";
    public static final String ACTION_SEND_SETTINGS_RESPONSE =
            "com.motorola.cce.Actions.CCE_SEND_SETTINGS_RESPONSE";
    public static final String ACTION_SETTINGS_UPDATED =
            "com.motorola.cce.Actions.CCE_SETTINGS_UPDATED";
    public static final String EXTRA_APP_NAME = "com.motorola.cce.sharedsettings.appName";
    public static final String EXTRA_SETTINGS_LIST = "com.motorola.cce.sharedsettings.settingsList";
    public static final String EXTRA_ERROR = "com.motorola.cce.sharedsettings.error";
    public static final String EXTRA_SETTINGS_VALUES =
            "com.motorola.cce.sharedsettings.settingsValues";
    public static final String ERROR_OK = "com.motorola.cce.sharedsettings.errorOk";

    private static final Logger LOG = LoggerFactory.getLogger("CceStandIn");

    private final Map<String, String> settings = new HashMap<>();
    private final BroadcastReceiver wsReceiver = new WsRequestReceiver();
    private final BroadcastReceiver settingsReceiver = new SendSettingsReceiver();
    private ExecutorService worker;

    /** Holds a copy of these shared settings. */
    public CceStandIn(Map<String, String> settings) {
        this.settings.putAll(settings);
    }

    public void register(Context ctx) {
        worker = Executors.newSingleThreadExecutor();
        ctx.registerReceiver(wsReceiver, new IntentFilter(ACTION_WS_REQUEST), PERMISSION, null);
        ctx.registerReceiver(settingsReceiver, new IntentFilter(ACTION_SEND_SETTINGS), PERMISSION,
                null);
    }

    public void unregister(Context ctx) {
        ctx.unregisterReceiver(wsReceiver);
        ctx.unregisterReceiver(settingsReceiver);
        worker.shutdownNow();
    }

    /** Puts these values into the held settings, then broadcasts CCE_SETTINGS_UPDATED. */
    public void updateSettings(Context ctx, Map<String, String> changes) {
        synchronized (settings) {
            settings.putAll(changes);
        }
        ctx.sendBroadcast(new Intent(ACTION_SETTINGS_UPDATED), PERMISSION);
    }

    private class SendSettingsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent request) {
            String appName = request.getStringExtra(EXTRA_APP_NAME);
            @SuppressWarnings("unchecked")
            List<String> names = (List<String>) request.getSerializableExtra(EXTRA_SETTINGS_LIST);
            HashMap<String, String> values = new HashMap<>();
            if (names != null) {
                synchronized (settings) {
                    for (String name : names) {
                        if (settings.containsKey(name)) {
                            values.put(name, settings.get(name));
                        }
                    }
                }
            }
            Intent reply = new Intent(ACTION_SEND_SETTINGS_RESPONSE);
            if (appName != null) {
                reply.addCategory(appName);
            }
            reply.putExtra(EXTRA_ERROR, ERROR_OK);
            reply.putExtra(EXTRA_SETTINGS_VALUES, values);
            ctx.sendBroadcast(reply, PERMISSION);
        }
    }

    private class WsRequestReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent request) {
            String respondTo = request.getStringExtra(EXTRA_RESPOND_TO);
            String wsRequest = request.getStringExtra(EXTRA_WS_REQUEST);
            if (respondTo == null) {
                LOG.error("web request without respondTo; nobody to answer");
                return;
            }
            worker.execute(() -> answer(ctx, respondTo, call(wsRequest)));
        }
    }

    private static void answer(Context ctx, String respondTo, WebResponse response) {
        try {
            Intent reply = new Intent(respondTo);
            reply.putExtra(EXTRA_WS_RESPONSE, WebResponseBuilder.toJSONString(response));
            ctx.sendBroadcast(reply, PERMISSION);
        } catch (JSONException je) {
            LOG.error("cannot write web response", je);
        }
    }

    private static WebResponse call(String wsRequest) {
        WebRequest request;
        try {
            request = WebRequestBuilder.from(wsRequest);
        } catch (RuntimeException unreadable) {
            request = null;
        }
        if (request == null) {
            return new WebResponse(-1, "ERR_BADPARAM", "unreadable wsRequest", "");
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url(request)).openConnection();
            try {
                conn.setRequestMethod(request.getHttpMethod());
                WebRequestPayload payload = request.getPayload();
                if (payload != null && payload.getType() == WebRequestPayloadType.string
                        && payload.getData() != null) {
                    byte[] body = payload.getData().getBytes(StandardCharsets.UTF_8);
                    if (request.getRequestFormat() == WebRequestFormat.json) {
                        conn.setRequestProperty("Content-Type", "application/json");
                    }
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
                int status = conn.getResponseCode();
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                String body = "";
                if (in != null) {
                    try (InputStream i = in) {
                        body = new String(i.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
                return new WebResponse(status, "", "", body);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return new WebResponse(-1, ERR_NET, String.valueOf(e.getMessage()), "");
        }
    }

    /** serverUrl + "/" + baseUrl with single slashes, then the query params. */
    private static String url(WebRequest request) throws IOException {
        String server = request.getServerUrl() == null ? "" : request.getServerUrl();
        String base = request.getBaseUrl();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        while (base.startsWith("/")) {
            base = base.substring(1);
        }
        StringBuilder url = new StringBuilder(server).append('/').append(base);
        Map<String, String> params = request.getQueryParams();
        if (params != null) {
            char sep = base.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> p : params.entrySet()) {
                url.append(sep)
                        .append(URLEncoder.encode(p.getKey(), StandardCharsets.UTF_8.name()))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(p.getValue()),
                                StandardCharsets.UTF_8.name()));
                sep = '&';
            }
        }
        return url.toString();
    }
}
