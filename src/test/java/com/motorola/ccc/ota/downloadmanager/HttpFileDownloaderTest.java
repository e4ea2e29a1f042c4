/*
 * Drives HttpFileDownloader, and the downloadservice HttpFileDownloader, against a local
 * HttpServer that serves a fixed 100 000-byte body. One path honours "Range: bytes=N-", one
 * ignores Range, and one answers 404. The HttpClient is shared and has one connection per route.
 * downloader() and otherVersion() attach the same size validator, and a processor that logs
 * callbacks into events. serveRange logs every Range header into ranges, and the tests compare
 * both lists with what a fresh download, a resume from a CRC-checked partial file, a refused
 * response, a dropped connection and a server that ignores Range should produce.
 */
package com.motorola.ccc.ota.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import com.motorola.ccc.http.proxy.HttpProxyManager;
import com.motorola.ccc.ota.common.backoff.BackoffValueProvider;
import com.motorola.ccc.ota.downloadmanager.error.HttpErrorCodeHandler;
import com.motorola.ccc.ota.sources.bota.download.NetworkInfo;
import com.motorola.ccc.ota.sources.bota.download.PackageSizeValidator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpFileDownloaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled in setUp and served by every path. Its length is the expected size that the
     * validators and the Content-Range total compare against.
     */
    private final byte[] body = new byte[100_000];
    /**
     * Range header of each request to /file or /whole, in arrival order, or null when the header
     * is absent. It is copy-on-write because server handler threads add to it while the test
     * thread reads it.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final List<Integer> handledCodes = new ArrayList<>();
    /**
     * Processor callbacks in order, such as "finished", "errorCode 404" or "failed <status>".
     * Tests clear it between downloads.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * When set, the next /file response is cut short after 30 000 bytes, and serveRange clears the
     * flag.
     */
    private final AtomicBoolean dropNext = new AtomicBoolean();
    /**
     * Last exception passed to the failed callback of downloader()'s processor.
     */
    private HttpFileDownloadException failure;
    private HttpServer server;
    private ExecutorService serverThreads;
    private HttpClient client;
    private PowerManager.WakeLock wakeLock;

    @Before
    public void setUp() throws IOException {
        // Seed 7 gives the same pseudo-random bytes on every run, so a wrong resume offset shows
        // up as differing file content.
        new Random(7).nextBytes(body);
        // Port 0 lets the system pick a free port, which url() reads back, and backlog 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", this::serveRange);
        server.createContext("/missing", exchange -> {
            byte[] text = "not here".getBytes();
            exchange.sendResponseHeaders(404, text.length);
            exchange.getResponseBody().write(text);
            exchange.close();
        });
        // a server that ignores Range
        server.createContext("/whole", exchange -> {
            // Records the header so a test can show that a resume was asked for, even though this
            // handler always answers 200 with the whole body.
            ranges.add(exchange.getRequestHeaders().getFirst("Range"));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        serverThreads = Executors.newCachedThreadPool();
        server.setExecutor(serverThreads);
        server.start();

        // 5000 ms timeouts and a pool of one connection per route. Only the http scheme is
        // registered, because the server speaks plain HTTP on 127.0.0.1.
        client = new HttpClientBuilder().setConnectionTimeout(5000).setSocketTimeout(5000)
                .setMaxConnectionsPerRoute(1)
                .registerScheme(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80))
                .build();
        // A request that cannot get a pooled connection fails after 5 s instead of waiting forever.
        client.getParams().setLongParameter(ClientPNames.CONN_MANAGER_TIMEOUT, 5000);

        Context context = RuntimeEnvironment.getApplication();
        wakeLock = context.getSystemService(PowerManager.class)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "test:download");
    }

    @After
    public void tearDown() {
        // Releases the client's pooled connection, stops the server with no delay, and interrupts
        // any handler thread still running.
        client.getConnectionManager().shutdown();
        server.stop(0);
        serverThreads.shutdownNow();
    }

    /** Serves body, honouring "Range: bytes=N-" with 206 and a Content-Range. */
    private void serveRange(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(range);
        // Only the open-ended form is understood: for "bytes=40000-" the replacement leaves
        // "40000", so from is 40000. Without a header, from is 0.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
        if (range != null) {
            exchange.getResponseHeaders().add("Content-Range",
                    "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        // Announces the remaining length with 206 for a range request and 200 otherwise. For
        // example, a resume at 40000 announces 100000 - 40000 = 60000 bytes.
        exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
        // getAndSet(false) makes the drop happen once. The full remaining length is announced, but
        // only 30 000 bytes are written and flushed, so the client receives a short body and must
        // try again.
        if (dropNext.getAndSet(false)) {
            exchange.getResponseBody().write(body, from, 30_000);
            exchange.getResponseBody().flush();
            // leaving the handler by an exception drops the connection
            throw new IOException("connection dropped");
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, from, body.length - from);
        } catch (IOException clientWentAway) {
            // a refused response is not read to its end
        }
    }

    /**
     * Records each status code it is asked about and never asks for a retry. That is why the 404
     * test expects exactly one recorded 404.
     */
    private final HttpErrorCodeHandler failHandler = new HttpErrorCodeHandler(0, "fail") {
        @Override
        public boolean shouldRetry(HttpResponse response) {
            handledCodes.add(response.getStatusLine().getStatusCode());
            return false;
        }
    };
    /**
     * Every wait the downloader asks this provider for is 10 ms, so retries in these tests take
     * little time.
     */
    private final BackoffValueProvider shortWaits = new BackoffValueProvider() {
        @Override public long getNextTimeoutValue() { return 10; }
        @Override public TimeUnit getTimeUnit() { return TimeUnit.MILLISECONDS; }
        @Override public void reset() { }
    };

    /**
     * Default downloader: the shared client, failHandler, shortWaits, a new HttpProxyManager and a
     * NetworkInfo built from the app's ConnectivityManager. It is then wired by the overload
     * below.
     */
    private HttpFileDownloader downloader(long expectedSize) {
        Context context = RuntimeEnvironment.getApplication();
        return downloader(expectedSize, new HttpFileDownloader(client, failHandler, null, shortWaits,
                new HttpProxyManager(),
                new NetworkInfo(context.getSystemService(ConnectivityManager.class))));
    }

    /**
     * Gives any downloader a PackageSizeValidator for expectedSize, and a processor that logs
     * finished, errorCode, failed and exception events and keeps the last failure.
     */
    private HttpFileDownloader downloader(long expectedSize, HttpFileDownloader d) {
        // Retrying a pool timeout would loop forever; fail instead so a held connection shows.
        d.registerExceptionHandler(ConnectionPoolTimeoutException.class, e -> false);
        d.addHttpHeaderValidator(new PackageSizeValidator(expectedSize));
        d.addProcessor(new DownloadProcessor() {
            @Override public void finished() { events.add("finished"); }
            @Override public boolean progress(byte[] bytes) { return true; }
            @Override public void errorCode(int status) { events.add("errorCode " + status); }
            @Override public void failed(HttpFileDownloadException ex) {
                failure = ex;
                events.add("failed " + ex.getDownloaderStatus());
            }
            @Override public void exception(Exception ex) { events.add("exception " + ex); }
        });
        return d;
    }

    /** The other version's downloader, built without a network tracker. */
    private com.motorola.downloadservice.download.HttpFileDownloader otherVersion() {
        // Built with the four-argument constructor. Its processor's exception() returns false, and
        // its failed() does not set the failure field.
        com.motorola.downloadservice.download.HttpFileDownloader d =
                new com.motorola.downloadservice.download.HttpFileDownloader(client, failHandler, null, shortWaits);
        d.registerExceptionHandler(ConnectionPoolTimeoutException.class, e -> false);
        d.addHttpHeaderValidator(new PackageSizeValidator(body.length));
        d.addProcessor(new com.motorola.downloadservice.download.DownloadProcessor() {
            @Override public void finished() { events.add("finished"); }
            @Override public boolean progress(byte[] bytes) { return true; }
            @Override public void errorCode(int status) { events.add("errorCode " + status); }
            @Override public void failed(HttpFileDownloadException ex) { events.add("failed " + ex.getDownloaderStatus()); }
            @Override public boolean exception(Exception ex) { events.add("exception " + ex); return false; }
        });
        return d;
    }

    /**
     * The port is the one the system chose for the port-0 bind in setUp.
     */
    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Side file in the same directory named after the file plus ".crc"; for example, partial.zip
     * gets partial.zip.crc.
     */
    private static File crcFile(File f) {
        return new File(f.getParent(), f.getName() + ".crc");
    }

    /** The first 40 000 bytes of body, with their CRC saved beside them. */
    private File checkedPartial(String name) throws IOException {
        File partial = tmp.newFile(name);
        Files.write(partial.toPath(), Arrays.copyOf(body, 40_000));
        CRC32 crc = new CRC32();
        crc.update(body, 0, 40_000);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(crcFile(partial)))) {
            // writeLong stores the CRC32 value as 8 bytes. With a matching checksum the downloader
            // resumes at byte 40000, as the Range assertions in the tests show.
            out.writeLong(crc.getValue());
        }
        return partial;
    }

    @Test
    public void downloadsFreshAndResumesFromCheckedPartialFile() throws Exception {
        File fresh = new File(tmp.getRoot(), "fresh.zip");
        // The expected size equals the body length, so the Content-Range total of 100000 passes
        // the validator.
        downloader(body.length).downloadFile(url("/file"), fresh, body.length, wakeLock);

        assertArrayEquals(body, Files.readAllBytes(fresh.toPath()));
        assertEquals(Arrays.asList("finished"), events);
        // A completed download leaves no .crc side file behind and does not keep the wake lock
        // held.
        assertFalse(crcFile(fresh).exists());
        assertFalse(wakeLock.isHeld());

        File partial = checkedPartial("partial.zip");
        events.clear();
        downloader(body.length).downloadFile(url("/file"), partial, body.length, wakeLock);

        // Even the fresh download asks for "bytes=0-". The resume starts exactly where the 40 000
        // checked bytes of the partial file end.
        assertEquals(Arrays.asList("bytes=0-", "bytes=40000-"), ranges);
        assertArrayEquals(body, Files.readAllBytes(partial.toPath()));
        assertEquals(Arrays.asList("finished"), events);
    }

    @Test
    public void refusedResponsesFailTheDownloadAndFreeTheirConnection() throws Exception {
        File target = new File(tmp.getRoot(), "update.zip");
        try {
            // An expected size of 100001 against a Content-Range total of 100000 makes the
            // validator refuse. The call throws, and the processor sees only a failed callback
            // with DOWNLOAD_FATAL_ERROR.
            downloader(body.length + 1).downloadFile(url("/file"), target, body.length + 1, wakeLock);
            fail("a Content-Range total other than the expected size must be refused");
        } catch (RuntimeException expected) {
        }
        assertEquals(Arrays.asList("failed DOWNLOAD_FATAL_ERROR"), events);

        events.clear();
        try {
            // failHandler records the 404 and declines a retry. The exception then carries status
            // 404, and the processor sees errorCode followed by failed.
            downloader(body.length).downloadFile(url("/missing"), target, body.length, wakeLock);
            fail("404 must throw");
        } catch (HttpFileDownloadException e) {
            assertEquals(404, e.getStatus());
        }
        assertEquals(Arrays.asList(404), handledCodes);
        assertEquals(Arrays.asList("errorCode 404", "failed DOWNLOAD_RECEIVED_HTTP_ERROR"), events);
        assertEquals(404, failure.getStatus());

        // The client is shared (one connection per route here): each refused response must give
        // its connection back, or the next request cannot get one.
        events.clear();
        // With CONN_MANAGER_TIMEOUT at 5 s and the pool-timeout handler returning false, a
        // connection still held by an earlier response would end this download in failure instead
        // of "finished".
        downloader(body.length).downloadFile(url("/file"), target, body.length, wakeLock);
        assertEquals(Arrays.asList("finished"), events);
        assertEquals(body.length, target.length());
    }

    @Test
    public void aDroppedConnectionIsRetriedByADownloaderWithoutNetworkTracker() throws Exception {
        File target = new File(tmp.getRoot(), "update.zip");
        // The first /file response breaks off at 30 000 bytes. Finding the whole body on disk
        // shows that this downloader, built without a NetworkInfo, tried again and completed the
        // file.
        dropNext.set(true);
        downloader(body.length, new HttpFileDownloader(client, failHandler, null, shortWaits,
                new HttpProxyManager())).downloadFile(url("/file"), target, body.length, wakeLock);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));

        File other = new File(tmp.getRoot(), "other.zip");
        dropNext.set(true);
        // Same drop against the downloadservice downloader. Only its last event is checked, so any
        // exception events logged before the final "finished" are allowed.
        otherVersion().downloadFile(url("/file"), other, body.length, wakeLock);
        assertArrayEquals(body, Files.readAllBytes(other.toPath()));
        assertEquals("finished", events.get(events.size() - 1));
    }

    @Test
    public void aResumeAnsweredWithTheWholeFileStartsTheFileAgain() throws Exception {
        File partial = checkedPartial("partial.zip");
        File other = checkedPartial("other.zip");
        // /whole answers 200 with all 100 000 bytes even though both downloaders ask for
        // "bytes=40000-". Each must rewrite the file from its start; appending would give 140 000
        // bytes.
        downloader(body.length).downloadFile(url("/whole"), partial, body.length, wakeLock);
        otherVersion().downloadFile(url("/whole"), other, body.length, wakeLock);

        assertEquals(Arrays.asList("bytes=40000-", "bytes=40000-"), ranges);
        assertArrayEquals(body, Files.readAllBytes(partial.toPath()));
        assertArrayEquals(body, Files.readAllBytes(other.toPath()));
        assertEquals(Arrays.asList("finished", "finished"), events);
    }

    @Test
    public void theOtherVersionTakesTheServersReasonFromItsCodeElseItsMessage() throws Exception {
        // A subclass method exposes getReason. The one-argument constructor is enough because no
        // download runs.
        var d = new com.motorola.downloadservice.download.HttpFileDownloader(client) {
            String reason(HttpResponse response) {
                return getReason(response);
            }
        };
        HttpResponse coded = new BasicHttpResponse(HttpVersion.HTTP_1_1, 403, "Forbidden");
        coded.setEntity(new StringEntity("<Error><Code>AccessDenied</Code><Message>Denied</Message></Error>"));
        HttpResponse message = new BasicHttpResponse(HttpVersion.HTTP_1_1, 403, "Forbidden");
        message.setEntity(new StringEntity("<Error><Message>Request has expired</Message></Error>"));

        // When the error body has both Code and Message, Code is returned. With only Message, its
        // text is returned.
        assertEquals("AccessDenied", d.reason(coded));
        assertEquals("Request has expired", d.reason(message));
    }
}
