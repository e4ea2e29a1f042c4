// Stand-in for the BOTA update server and its package host (outside services, not part of this
// app): answers check, descriptor and state requests with the in-tree builders and serves packages.
package stubs;

import com.motorola.ccc.ota.dataobjects.bota.CheckForUpgradeRequest;
import com.motorola.ccc.ota.dataobjects.bota.CheckForUpgradeResponse;
import com.motorola.ccc.ota.dataobjects.bota.DownloadDescriptor;
import com.motorola.ccc.ota.dataobjects.bota.DownloadDescriptorRequest;
import com.motorola.ccc.ota.dataobjects.bota.DownloadDescriptorResponse;
import com.motorola.ccc.ota.dataobjects.bota.OTAServerStatus;
import com.motorola.ccc.ota.dataobjects.bota.UpgradeStateRequest;
import com.motorola.ccc.ota.dataobjects.bota.UpgradeStateResponse;
import com.motorola.ccc.ota.dataobjects.bota.builders.CheckForUpgradeRequestBuilder;
import com.motorola.ccc.ota.dataobjects.bota.builders.CheckForUpgradeResponseBuilder;
import com.motorola.ccc.ota.dataobjects.bota.builders.DownloadDescriptorRequestBuilder;
import com.motorola.ccc.ota.dataobjects.bota.builders.DownloadDescriptorResponseBuilder;
import com.motorola.ccc.ota.dataobjects.bota.builders.MetaDataBuilder;
import com.motorola.ccc.ota.dataobjects.bota.builders.UpgradeStateRequestBuilder;
import com.motorola.ccc.ota.dataobjects.bota.builders.UpgradeStateResponseBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A loopback HTTP server on 127.0.0.1 and an ephemeral port.
 * <ul>
 * <li>POST /ota/check: CheckForUpgradeRequest in (recorded, see checks()), CheckForUpgradeResponse
 * out. A package applies when its metadata minVersion equals the request's currentVersion. A check
 * for a package that needs an account, carrying no account token (an empty context or
 * contextKey), is answered 401 with no body.</li>
 * <li>POST /ota/descriptor: DownloadDescriptorRequest in, DownloadDescriptorResponse out, naming
 * url() + "/packages/&lt;file&gt;" for the package that applies.</li>
 * <li>POST /ota/state: UpgradeStateRequest in (recorded, see stateReports()), OTA_OK out.</li>
 * <li>GET /packages/&lt;file&gt;: the package bytes; "Range: bytes=N-" gives 206 (see
 * packageRanges()).</li>
 * </ul>
 * The data file is a JSON array; each entry is
 * {"file": name, "payloadSize": bytes, "needsAccount": true|false (optional, false when absent),
 * "metaData": {metaVersion, version, minVersion, ...}}.
 * Each package is built in memory as a zip of MetaDataBuilder.PACKAGE_METADATA_ENTRY (the
 * metadata) and "payload.bin" (payloadSize deterministic bytes); the metadata's "size" is set to
 * the package's length at load time.
 */
public class UpdateServer {

    /** The data file beside this class, relative to the project folder (the tests' working dir). */
    public static final String DATA_FILE = "stubs/stubs/packages.json";

    public static final String CHECK_PATH = "/ota/check";
    public static final String DESCRIPTOR_PATH = "/ota/descriptor";
    public static final String STATE_PATH = "/ota/state";
    public static final String PACKAGES_PATH = "/packages/";

    static final String PAYLOAD_ENTRY = "payload.bin";
    static final int POLL_AFTER_SECONDS = 86400;
    static final String META_DATA_VERSION = "1";

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private static class Package {
        final String file;
        final JSONObject metaData;
        final byte[] bytes;
        final boolean needsAccount;

        Package(String file, JSONObject metaData, byte[] bytes, boolean needsAccount) {
            this.file = file;
            this.metaData = metaData;
            this.bytes = bytes;
            this.needsAccount = needsAccount;
        }
    }

    private final Map<String, Package> packages = new LinkedHashMap<>();
    private final List<JSONObject> checks = new ArrayList<>();
    private final List<JSONObject> stateReports = new ArrayList<>();
    private final AtomicLong cutAt = new AtomicLong(-1);
    private final AtomicInteger failWith = new AtomicInteger(-1);
    private final List<String> packageRanges = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public UpdateServer(File dataFile) throws IOException, JSONException {
        this(new FileInputStream(dataFile));
    }

    /** Reads (and closes) the data file and builds the packages it lists. */
    public UpdateServer(InputStream dataFile) throws IOException, JSONException {
        JSONArray entries;
        try (InputStream in = dataFile) {
            entries = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            String file = entry.getString("file");
            JSONObject metaData = new JSONObject(entry.getJSONObject("metaData").toString());
            byte[] payload = payload(entry.getInt("payloadSize"));
            // The metadata in the zip carries the zip's own length: rebuild until they agree.
            byte[] bytes = null;
            metaData.put("size", 0);
            for (int round = 0; round < 5; round++) {
                bytes = buildZip(metaData, payload);
                if (metaData.getLong("size") == bytes.length) {
                    break;
                }
                metaData.put("size", bytes.length);
            }
            if (metaData.getLong("size") != bytes.length) {
                throw new IOException("package size does not settle for " + file);
            }
            packages.put(file, new Package(file, metaData, bytes, entry.optBoolean("needsAccount")));
        }
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext(CHECK_PATH, ex -> post(ex, this::check));
        server.createContext(DESCRIPTOR_PATH, ex -> post(ex, this::descriptor));
        server.createContext(STATE_PATH, ex -> post(ex, this::state));
        server.createContext(PACKAGES_PATH, this::servePackage);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** "http://127.0.0.1:PORT", without a trailing slash. */
    public synchronized String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The check requests received so far, in order, as the JSON they came in. */
    public List<JSONObject> checks() {
        synchronized (checks) {
            return new ArrayList<>(checks);
        }
    }

    /** The upgrade-state requests received so far, in order, as the JSON they came in. */
    public List<JSONObject> stateReports() {
        synchronized (stateReports) {
            return new ArrayList<>(stateReports);
        }
    }

    /** The next package GET closes the connection after this many body bytes. */
    public void cutNextDownloadAt(long bytes) {
        cutAt.set(bytes);
    }

    /** The next package GET is answered with this HTTP status and no body. */
    public void failNextDownloadWith(int status) {
        failWith.set(status);
    }

    /** The Range header of each package GET so far, in order ("" when it had none). */
    public List<String> packageRanges() {
        synchronized (packageRanges) {
            return new ArrayList<>(packageRanges);
        }
    }

    /** A handler's answer by an HTTP error status, with no body. */
    private static class HttpError extends Exception {
        final int status;

        HttpError(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    private interface JsonHandler {
        String answer(String body) throws JSONException, HttpError;
    }

    private static void post(HttpExchange ex, JsonHandler handler) throws IOException {
        try (HttpExchange e = ex) {
            if (!"POST".equals(e.getRequestMethod())) {
                e.sendResponseHeaders(405, -1);
                return;
            }
            String body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer;
            try {
                answer = handler.answer(body).getBytes(StandardCharsets.UTF_8);
            } catch (JSONException je) {
                e.sendResponseHeaders(500, -1);
                return;
            } catch (HttpError he) {
                e.sendResponseHeaders(he.status, -1);
                return;
            }
            e.getResponseHeaders().set("Content-Type", "application/json");
            e.sendResponseHeaders(200, answer.length);
            e.getResponseBody().write(answer);
        }
    }

    private Package applicable(String currentVersion) {
        for (Package p : packages.values()) {
            if (p.metaData.optString("minVersion").equals(currentVersion)) {
                return p;
            }
        }
        return null;
    }

    private String check(String body) throws JSONException, HttpError {
        CheckForUpgradeRequest request;
        try {
            request = CheckForUpgradeRequestBuilder.from(body);
        } catch (IllegalArgumentException unknownTrigger) {
            request = null;
        }
        if (request == null) {
            return CheckForUpgradeResponseBuilder.toJSONString(new CheckForUpgradeResponse(
                    OTAServerStatus.OTA_INVALID_PARAMETER, "unreadable request", null,
                    META_DATA_VERSION, POLL_AFTER_SECONDS, null));
        }
        synchronized (checks) {
            checks.add(new JSONObject(body));
        }
        Package p = applicable(request.getCurrentVersion());
        if (p != null && p.needsAccount && (isEmpty(request.getContext()) || isEmpty(request.getContextKey()))) {
            throw new HttpError(401);
        }
        return CheckForUpgradeResponseBuilder.toJSONString(new CheckForUpgradeResponse(
                OTAServerStatus.OTA_OK, "", p == null ? null : p.metaData.getString("version"),
                META_DATA_VERSION, POLL_AFTER_SECONDS,
                p == null ? null : MetaDataBuilder.from(p.metaData)));
    }

    private String descriptor(String body) {
        DownloadDescriptorRequest request = DownloadDescriptorRequestBuilder.from(body);
        Package p = request == null ? null : applicable(request.getCurrentVersion());
        if (p == null) {
            return DownloadDescriptorResponseBuilder.toJSONString(new DownloadDescriptorResponse(
                    OTAServerStatus.OTA_INVALID_PARAMETER,
                    request == null ? "unreadable request" : "no package for this version", null));
        }
        return DownloadDescriptorResponseBuilder.toJSONString(new DownloadDescriptorResponse(
                OTAServerStatus.OTA_OK, "", new DownloadDescriptor(url() + PACKAGES_PATH + p.file,
                        new HashMap<String, String>(), null, null, null)));
    }

    private String state(String body) throws JSONException {
        UpgradeStateRequest request = UpgradeStateRequestBuilder.from(body);
        if (request == null) {
            return UpgradeStateResponseBuilder.toJSONString(new UpgradeStateResponse(
                    OTAServerStatus.OTA_INVALID_PARAMETER, "unreadable request", "", null));
        }
        synchronized (stateReports) {
            stateReports.add(new JSONObject(body));
        }
        return UpgradeStateResponseBuilder.toJSONString(
                new UpgradeStateResponse(OTAServerStatus.OTA_OK, "", "", null));
    }

    private void servePackage(HttpExchange ex) throws IOException {
        try (HttpExchange e = ex) {
            String name = e.getRequestURI().getPath().substring(PACKAGES_PATH.length());
            Package p = packages.get(name);
            if (!"GET".equals(e.getRequestMethod())) {
                e.sendResponseHeaders(405, -1);
                return;
            }
            if (p == null) {
                e.sendResponseHeaders(404, -1);
                return;
            }
            int length = p.bytes.length;
            int from = 0;
            String range = e.getRequestHeaders().getFirst("Range");
            synchronized (packageRanges) {
                packageRanges.add(range == null ? "" : range);
            }
            int status = failWith.getAndSet(-1);
            if (status >= 0) {
                e.sendResponseHeaders(status, -1);
                return;
            }
            Matcher m = range == null ? null : RANGE.matcher(range.trim());
            e.getResponseHeaders().set("Content-Type", "application/zip");
            e.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (m != null && m.matches()) {
                long start = Long.parseLong(m.group(1));
                if (start >= length) {
                    e.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    e.sendResponseHeaders(416, -1);
                    return;
                }
                from = (int) start;
                e.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + (length - 1) + "/" + length);
                e.sendResponseHeaders(206, length - from);
            } else {
                e.sendResponseHeaders(200, length);
            }
            OutputStream out = e.getResponseBody();
            long cut = cutAt.getAndSet(-1);
            if (cut >= 0 && cut < length - from) {
                out.write(p.bytes, from, (int) cut);
                out.flush();
                // Leaving the handler by an exception makes the server drop the connection.
                throw new IOException("download cut after " + cut + " bytes");
            }
            out.write(p.bytes, from, length - from);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] payload(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i % 251);
        }
        return b;
    }

    private static byte[] buildZip(JSONObject metaData, byte[] payload) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            storedEntry(zip, MetaDataBuilder.PACKAGE_METADATA_ENTRY,
                    metaData.toString().getBytes(StandardCharsets.UTF_8));
            storedEntry(zip, PAYLOAD_ENTRY, payload);
        }
        return bytes.toByteArray();
    }

    /** Stored (not deflated) so the package length follows the metadata length alone. */
    private static void storedEntry(ZipOutputStream zip, String name, byte[] data)
            throws IOException {
        ZipEntry entry = new ZipEntry(name);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCompressedSize(data.length);
        entry.setCrc(crc.getValue());
        entry.setTimeLocal(LocalDateTime.of(2000, 1, 1, 0, 0));
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }
}
