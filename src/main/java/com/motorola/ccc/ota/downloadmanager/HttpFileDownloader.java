/*
 * Downloads a file over HTTP into a local file, resuming interrupted transfers with a Range
 * request and retrying failed attempts in a loop. downloadFile is the entry point: for each
 * attempt it holds the wake lock and calls innerResumeDownload when the target file already
 * exists, or innerDownloadFile otherwise. The resume path recomputes a CRC32 over the partial file
 * and compares it with a sidecar .crc file to choose the resume offset. innerDownloadFile sends
 * the request, routes status codes other than 200 and 206 to per-code handlers, runs header
 * validators, then streams the body into the file while saving a running CRC32 beside it.
 * Registered DownloadProcessors are told of progress, error codes, failure and completion, and
 * checked exceptions are mapped to retry decisions by handlers found along the exception's class
 * chain.
 */
package com.motorola.ccc.ota.downloadmanager;

import android.os.PowerManager;
import android.util.Log;

import com.motorola.ccc.http.proxy.HttpProxyManager;
import com.motorola.ccc.ota.common.backoff.BackoffValueProvider;
import com.motorola.ccc.ota.downloadmanager.error.ExceptionHandler;
import com.motorola.ccc.ota.downloadmanager.error.HttpErrorCodeHandler;
import com.motorola.ccc.ota.downloadmanager.error.HttpErrorCodeHandlerNotFound;
import com.motorola.ccc.ota.downloadmanager.error.RetryAfterTimePeriod;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;

public class HttpFileDownloader {
    /**
     * Wait between retries, in milliseconds, used when no BackoffValueProvider is set.
     */
    public static final int SLEEP_TIME = 5000;
    /**
     * Array each chunk is read into. The fill loop stops once READ_BUFFER_SIZE bytes are gathered,
     * and each read asks for up to 8192 more, so a chunk never exceeds 16383 bytes and always fits
     * here.
     */
    public static final int DOWNLOAD_BUFFER_SIZE = 16384;
    public static final int READ_BUFFER_SIZE = 8192;

    private final HttpClient httpClient;
    private List<HttpHeader> headers;
    /**
     * Set by shutdown, possibly from another thread, and checked before each chunk. It is never
     * cleared, so once set every later transfer on this instance stops before writing its first
     * chunk.
     */
    private AtomicBoolean shouldShutdown;
    private List<DownloadProcessor> processors;
    private List<HttpHeaderValidator> validators;
    /**
     * Consulted only for status codes other than 200 and 206. A code with no entry fails the
     * download without a retry.
     */
    private Map<Integer, HttpErrorCodeHandler> errorCodeHandlers;
    /**
     * Keys are exact exception classes; executeExceptionHandler walks up the superclass chain to
     * find the nearest entry.
     */
    private Map<Class<? extends Exception>, ExceptionHandler> exceptionHandlers;
    private URLModifier urlModifier;
    private BackoffValueProvider backoffValues;
    private NetworkTracker networkTracker;
    private HttpProxyManager proxyManager;

    /**
     * Installs a default IOException handler that always answers true, so any IOException subclass
     * is retried unless a more specific class is registered. No status-code handlers are installed
     * here, so with this constructor every non-success status fails without a retry.
     */
    public HttpFileDownloader(HttpClient httpClient) {
        this.httpClient = httpClient;
        this.headers = new ArrayList<HttpHeader>();
        this.shouldShutdown = new AtomicBoolean(false);
        this.processors = new ArrayList<DownloadProcessor>();
        this.validators = new ArrayList<HttpHeaderValidator>();
        this.errorCodeHandlers = new HashMap<Integer, HttpErrorCodeHandler>();
        this.exceptionHandlers = new HashMap<Class<? extends Exception>, ExceptionHandler>();
        exceptionHandlers.put(IOException.class, new ExceptionHandler() {
            @Override
            public boolean handleException(final Exception e) {
                return true;
            }
        });
        this.urlModifier = null;
        this.backoffValues = null;
        this.networkTracker = null;
    }

    /**
     * Maps every code returned by getHttpErrorCodes to the given handler. It then replaces the
     * entries for 500 to 505 and 507 with RetryAfterTimePeriod handlers, because a later put for
     * the same code overwrites the earlier one; 506 keeps the given handler.
     */
    public HttpFileDownloader(HttpClient httpClient, HttpErrorCodeHandler errCodeHandler) {
        this(httpClient);
        try {
            for (Integer errCode : getHttpErrorCodes()) {
                this.errorCodeHandlers.put(errCode, errCodeHandler);
            }
        } catch (IllegalAccessException e) {
            // This will never happen
        }
        this.registerErrorCodeHandler(new RetryAfterTimePeriod(HttpStatus.SC_INTERNAL_SERVER_ERROR,
                " 500 Server Error"));
        this.registerErrorCodeHandler(new RetryAfterTimePeriod(HttpStatus.SC_NOT_IMPLEMENTED,
                "501 Not Implemented"));
        this.registerErrorCodeHandler(new RetryAfterTimePeriod(HttpStatus.SC_BAD_GATEWAY,
                "502 Bad Gateway"));
        this.registerErrorCodeHandler(new RetryAfterTimePeriod(HttpStatus.SC_SERVICE_UNAVAILABLE,
                "503 Service Unavailable"));
        this.registerErrorCodeHandler(new RetryAfterTimePeriod(HttpStatus.SC_GATEWAY_TIMEOUT,
                "504 Gateway Timeout"));
        this.registerErrorCodeHandler(new RetryAfterTimePeriod(
                HttpStatus.SC_HTTP_VERSION_NOT_SUPPORTED, "505 HTTP Version Not Supported"));
        this.registerErrorCodeHandler(new RetryAfterTimePeriod(
                HttpStatus.SC_INSUFFICIENT_STORAGE, "507 Insufficient Storage"));
    };

    public HttpFileDownloader(HttpClient httpClient, HttpErrorCodeHandler errCodeHandler,
            URLModifier urlModifier) {
        this(httpClient, errCodeHandler);
        this.urlModifier = urlModifier;
    };

    public HttpFileDownloader(HttpClient httpClient, HttpErrorCodeHandler errCodeHandler,
            URLModifier urlModifier, BackoffValueProvider backoffValues) {
        this(httpClient, errCodeHandler, urlModifier);
        this.backoffValues = backoffValues;
    };

    public HttpFileDownloader(HttpClient httpClient, HttpErrorCodeHandler errCodeHandler,
            URLModifier urlModifier, BackoffValueProvider backoffValues, HttpProxyManager proxyManager) {
        this(httpClient, errCodeHandler, urlModifier, backoffValues);
        this.proxyManager = proxyManager;
    };

    public HttpFileDownloader(HttpClient httpClient, HttpErrorCodeHandler errCodeHandler,
            URLModifier urlModifier, BackoffValueProvider backoffValues,
            HttpProxyManager proxyManager, NetworkTracker networkTracker) {
        this(httpClient, errCodeHandler, urlModifier, backoffValues, proxyManager);
        this.networkTracker = networkTracker;
    };

    /**
     * Accepts only strings with exactly one colon. "Accept:text/plain" gives key "Accept" and
     * value "text/plain". "Host:a:80" splits into three parts and is rejected, and "a:" splits
     * into one part because trailing empty strings are dropped. Key and value are not trimmed.
     */
    public void addHeader(String header) throws MalformedHttpHeaderException {
        if (!header.contains(":")) {
            throw new MalformedHttpHeaderException(
                    "Invalid http header. Require header in key:value format");
        }

        String[] headerKeyVals = header.split(":");
        if (headerKeyVals.length != 2) {
            throw new MalformedHttpHeaderException("Malformed http header");
        }

        headers.add(new HttpHeader(headerKeyVals[0], headerKeyVals[1]));
    }

    public void addHeader(String key, String value) {
        headers.add(new HttpHeader(key, value));
    }

    public void addProcessor(DownloadProcessor processor) {
        this.processors.add(processor);
    }

    public void addHttpHeaderValidator(HttpHeaderValidator validator) {
        this.validators.add(validator);
    }

    /**
     * Keyed by the handler's own code, so it replaces any handler already stored for that code,
     * including those set up by the constructors.
     */
    public void registerErrorCodeHandler(HttpErrorCodeHandler errHandler) {
        this.errorCodeHandlers.put(errHandler.getErrCode(), errHandler);
    }

    public void registerExceptionHandler(Class<? extends Exception> clazz,
            ExceptionHandler exceptionHandler) {
        this.exceptionHandlers.put(clazz, exceptionHandler);
    }

    public void downloadFile(final String uri, final File downloadFile, final long expectedSize,
            final PowerManager.WakeLock wl) throws HttpFileDownloadException, URISyntaxException {
        downloadFile(new URI(uri), downloadFile, expectedSize, wl);
    }

    /**
     * Each pass acquires the wake lock, makes one attempt and releases the lock in finally before
     * any backoff sleep. HttpFileDownloadException and RuntimeException propagate without a retry;
     * they pass through finally with caught still null, so processors are not told of failure
     * here. A RetryDownloadException always retries. Any other exception retries only if its
     * handler says so and the network tracker, when present, reports a network.
     */
    public void downloadFile(final URI uri, final File downloadFile, final long expectedSize,
            final PowerManager.WakeLock wl) throws HttpFileDownloadException {

        boolean shouldRetry = true;

        do {

            shouldRetry = false;
            Exception caught = null;

            try {
                wl.acquire();
                // A retry after a mid-stream failure lands in this branch because the partial file
                // is kept, so the resume path decides where to continue.
                if (downloadFile.exists()) {
                    innerResumeDownload(new HttpGet(uri), downloadFile, expectedSize);
                } else {
                    innerDownloadFile(new HttpGet(uri), downloadFile, 0, expectedSize, new CRC32());
                }
                Logger.error("OtaApp", "HttpFileDownloader: Exiting from download loop");
            } catch (final HttpFileDownloadException e) {
                throw e;
            } catch (final RuntimeException e) {
                throw e;
            } catch (final RetryDownloadException e) {
                Logger.info("OtaApp", "HttpFileDownloader: Caught RetryException "
                        + e.getMessage());
                caught = e;
                shouldRetry = true;
            } catch (final Exception e) {
                Logger.info("OtaApp", "HttpFileDownloader: Caught Exception " + e);
                caught = e;
                for (final DownloadProcessor processor : processors) {
                    processor.exception(e);
                }
                // With no tracker, the handler's answer alone decides. With a tracker, a missing
                // network turns a retry into a failure.
                shouldRetry = executeExceptionHandler(e)
                        && (networkTracker == null || networkTracker.hasNetwork());
            } finally {
                if (wl.isHeld()) {
                    wl.release();
                }
                if (caught != null) {
                    if (shouldRetry) {
                        Logger.info("OtaApp", "HttpFileDownloader: Retrying download");
                        try {
                            // The backoff provider supplies both the amount and the unit; without
                            // one, the wait is SLEEP_TIME milliseconds. Each retry asks for the
                            // next value, and innerDownloadFile resets the provider once a
                            // response passes the status and header checks.
                            TimeUnit sleepTimeUnit = TimeUnit.MILLISECONDS;
                            long sleepTime = SLEEP_TIME;
                            if (backoffValues != null) {
                                sleepTime = backoffValues.getNextTimeoutValue();
                                sleepTimeUnit = backoffValues.getTimeUnit();
                            }
                            Logger.info("OtaApp", "Backoff download for: " + sleepTime
                                    + " " + sleepTimeUnit);
                            // An interrupt during the wait is swallowed, and the loop retries at
                            // once.
                            sleepTimeUnit.sleep(sleepTime);
                        } catch (final InterruptedException e) {

                        }
                    } else {
                        // When there is no retry, each processor gets a fatal-error failure and
                        // the method returns normally rather than throwing.
                        for (final DownloadProcessor processor : processors) {
                            Logger.info("OtaApp",
                                    "HttpFileDownloader: Not retrying. Informing processors that downloading failed");
                            processor.failed(new HttpFileDownloadException("Caught exception",
                                    HttpDownloaderStatus.DOWNLOAD_FATAL_ERROR));
                        }
                    }
                }
            }
        } while (shouldRetry);
    }

    /**
     * Only raises the flag. The running transfer notices it before the next chunk and returns
     * without calling finished, which leaves the partial file and its .crc file in place for a
     * later resume.
     */
    public void shutdown() {
        shouldShutdown.set(true);
    }

    protected void addHeadersToHttpRequest(HttpRequestBase httpRequest) {
        for (final HttpHeader header : headers) {
            httpRequest.addHeader(header.key, header.value);
        }
    }

    /**
     * One attempt, starting at offset, where crc already holds the checksum of the first offset
     * bytes so the saved value covers the whole file. Returns normally on completion, on shutdown,
     * or when a processor stops progress. Throws RetryDownloadException for retryable codes,
     * HttpFileDownloadException for non-retryable ones, IOException when the stream ends early,
     * and RuntimeException for a failed header check or a file-size mismatch.
     */
    protected void innerDownloadFile(HttpRequestBase httpRequest, final File downloadLocation,
            long offset, final long expectedSize, final CRC32 crc) throws HttpFileDownloadException,
            IOException, RetryDownloadException {

        byte[] bytes = new byte[DOWNLOAD_BUFFER_SIZE];
        HttpResponse httpResponse = null;
        HttpEntity entity = null;
        CheckedOutputStream out = null;

        long currentBytes = offset;
        int bytesRead = 0;

        boolean canContinue = true;
        boolean completedDownload = false;

        // Headers are added to each request. downloadFile builds a new HttpGet for every attempt,
        // so headers do not pile up across retries.
        this.addHeadersToHttpRequest(httpRequest);

        // Open-ended range from the current offset. For example, offset 1048576 sends
        // "bytes=1048576-", and offset 0 asks for the whole file.
        httpRequest.addHeader("Range", "bytes=" + Long.toString(offset) + "-");
        Logger.info("OtaApp",
                "HttpFileDownloader: downloadUrl host and port " + httpRequest.getURI().getHost()
                        + ":" + httpRequest.getURI().getPort());
        if (Log.isLoggable("OtaApp", Log.DEBUG)) {
            Logger.debug("OtaApp", "HttpFileDownloader: download file from url:"
                    + httpRequest.getURI());
        }
        // zero-rate: use the modified download url, if a url modifier is present
        if (urlModifier != null) {
            // Only the URI is replaced; the headers and Range already set stay on the request.
            if (urlModifier.willModify()) {
                httpRequest.setURI(urlModifier.getModifiedURL(httpRequest.getURI()));
                Logger.info("OtaApp", "HttpFileDownloader: modified zeroRatedDownloadUrl"
                        + " host and port :" + httpRequest.getURI().getHost() + ":"
                        + httpRequest.getURI().getPort());
                if (Log.isLoggable("OtaApp", Log.DEBUG)) {
                    Logger.debug("OtaApp", "HttpFileDownloader: Modified Download URL:"
                            + httpRequest.getURI());
                }
            }
        }
        BufferedInputStream in = null;
        if (proxyManager != null) {
            final HttpHost proxyHost = proxyManager.getProxyHost();
            if (proxyHost != null) {
                // Set on the client's own parameters, so it stays in effect for later requests
                // made through the same client.
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
            }
        }

        httpResponse = httpClient.execute(httpRequest);

        final int errCode = httpResponse.getStatusLine().getStatusCode();
        // 206 is expected for a ranged resume and 200 for a fresh start or a server that ignores
        // Range; any other code goes to error handling.
        if (errCode != HttpStatus.SC_OK && errCode != HttpStatus.SC_PARTIAL_CONTENT) {
            /* Http error code received. Notify all processors
             * of the error code. */
            for (final DownloadProcessor processor : processors) {
                processor.errorCode(errCode);
            }

            boolean shouldRetry = false;
            try {
                shouldRetry = executeErrorHandler(errCode, httpResponse);
            } catch (final HttpErrorCodeHandlerNotFound e) {
                /* This is not a serious exception. Since we get http error codes
                 * all the time from various URLs, we may have made a request using
                 * on of the URLs for which we may not have registered an error handler.
                 * In such cases, we should gracefully fail the download instead of
                 * retying. */
                shouldRetry = false;
            }
            // The request is aborted before either throw, so the error body is never read.
            httpRequest.abort();

            if (shouldRetry) {
                throw new RetryDownloadException("Retrying for errorCode:" + errCode);
            }
            Logger.error("OtaApp",
                    "HttpFileDownloader: error handler returned false for "
                            + "canContinue, informing processors download failed");
            for (final DownloadProcessor processor : processors) {
                processor.failed(new HttpFileDownloadException("Http error code " + errCode
                        + " received", errCode));
            }
            throw new HttpFileDownloadException(
                    "HttpFileDownloader: ErrorHandler for errorCode " + errCode
                            + ". Returned shouldRetry false", errCode);
        }

        // Every validator must accept the response. The first rejection notifies processors and
        // throws a RuntimeException, which downloadFile rethrows without a retry.
        for (final HttpHeaderValidator validator : validators) {
            if (!validator.validateHeader(httpResponse)) {
                for (final DownloadProcessor processor : processors) {
                    processor.failed(new HttpFileDownloadException(
                            "Response header validation failed",
                            HttpDownloaderStatus.DOWNLOAD_FATAL_ERROR));
                }
                httpRequest.abort();
                throw new RuntimeException("Response header validation failed");
            }
        }

        try {
            entity = httpResponse.getEntity();
            if (backoffValues != null) {
                // Reset only after the status and headers are accepted, so the next failure starts
                // the backoff sequence over.
                backoffValues.reset();
            }
            in = new BufferedInputStream(entity.getContent());

            // A server that ignores Range answers 200 with the whole file, which starts it again.
            if (errCode == HttpStatus.SC_OK && offset > 0) {
                // Resetting crc drops the checksum of the old bytes, so it matches the file, which
                // is truncated just below.
                offset = 0;
                currentBytes = 0;
                crc.reset();
            }
            // Offset 0 truncates any existing file. Otherwise the new bytes are appended after the
            // ones the Range request skipped.
            if (offset == 0) {
                out = new CheckedOutputStream(new FileOutputStream(downloadLocation), crc);
            } else {
                out = new CheckedOutputStream(new FileOutputStream(downloadLocation, true), crc);
            }
            while ((!shouldShutdown.get()) && canContinue) {
                /* Since the stream can stall, we make sure to fill our
                 * read bufer as much as possible */
                while (bytesRead < READ_BUFFER_SIZE) {
                    /* read() returns -1 if EOF reached */
                    final int len = in.read(bytes, bytesRead, READ_BUFFER_SIZE);
                    // A return of -1 at end of stream, or 0, ends the fill with whatever was
                    // gathered so far.
                    if (len <= 0) {
                        break;
                    }
                    bytesRead += len;
                }

                // An empty chunk means the stream ended; the checks after the loop decide whether
                // that counts as completion or as an early end.
                if (bytesRead <= 0) {
                    break;
                }

                // Checked on every chunk, so a file deleted during the transfer fails fatally
                // instead of the transfer continuing.
                if (!downloadLocation.exists()) {
                    throw new RuntimeException(
                            "HttpFileDownloader: download location went missing.");
                }

                out.write(bytes, 0, bytesRead);
                out.flush();
                currentBytes += bytesRead;
                // The checksum is rewritten after each flushed chunk, so a later resume can check
                // the bytes written up to that point against it.
                saveCRC(downloadLocation, out.getChecksum().getValue());

                /* Make sure the bytes that we are writing to downloadLocation
                 * is enough to account for the bytes that we are reporting
                 * to processors like progress, verify etc.
                 */
                if (downloadLocation.length() != currentBytes) {
                    throw new RuntimeException(
                            "HttpFileDownloader: Not seing any filesize increase."
                                    + " Something wrong with filesystem");
                }
                for (final DownloadProcessor processor : processors) {
                    // The results are ANDed across all processors: one false stops the transfer
                    // after this chunk, but every processor still sees the chunk. The whole array
                    // is passed, not only the bytesRead bytes that were written.
                    canContinue &= processor.progress(bytes);
                }
                if (canContinue) {
                    // Example: with expectedSize 20000 and a server that sends exactly 20000
                    // bytes, the count reaches 8192, then 16384, and then 20000 after a final
                    // 3616-byte chunk, which marks completion. An expectedSize of 0 or less
                    // completes after the first chunk.
                    if (currentBytes < expectedSize) {
                        bytesRead = 0;
                        continue;
                    } else {
                        completedDownload = true;
                        break;
                    }
                }
                // Reached only when a processor returned false. bytesRead stays positive, so the
                // method later returns without finishing or failing.
                break;
            }

            if (shouldShutdown.get()) {
                return;
            }
            // The stream ended before expectedSize bytes arrived. As an IOException, this reaches
            // the default handler and normally leads to a retry that resumes from the file.
            if ((bytesRead <= 0) && !completedDownload) {
                throw new IOException("HttpFileDownloader: Got -1 for read length "
                        + "and but did not read expectedSize:"
                        + currentBytes + "/" + expectedSize);
            }

            if (completedDownload) {
                for (final DownloadProcessor processor : processors) {
                    processor.finished();
                }
                // The sidecar is removed only on completion, so a .crc file next to a download
                // marks it as unfinished.
                deleteCRC(downloadLocation);
                Logger.error("OtaApp", "HttpFileDownloader: download file completed");
                return;
            }
        } catch (final IOException e) {
            throw e;
        } catch (final RuntimeException e) {
            for (final DownloadProcessor processor : processors) {
                processor.failed(new HttpFileDownloadException(
                        "HttpFileDownloader: RuntimeException received,"
                                + " invoking processor.failed()",
                        HttpDownloaderStatus.DOWNLOAD_FATAL_ERROR));
            }
            throw e;
        } finally {
            // Cleanup errors are ignored so they cannot replace the exception or return already
            // under way.
            try {
                if (httpRequest != null) {
                    httpRequest.abort();
                }
                if (out != null) {
                    out.close();
                }
                if (entity != null) {
                    entity.consumeContent();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final Exception ignore) {
            }
        }
    }

    /**
     * Keeps the existing file length as the offset only if a CRC32 recomputed over the whole file
     * equals the value in the .crc file. readCRC returns -1 when the sidecar is missing or
     * unreadable, and a CRC32 value is never negative, so that case restarts from 0, as does any
     * error while reading the file.
     */
    protected void innerResumeDownload(HttpRequestBase httpRequest, final File downloadFile,
            final long expectedSize) throws HttpFileDownloadException, IOException,
            RetryDownloadException {

        long offset = 0;
        CRC32 crc = null;
        if (downloadFile.exists()) {
            offset = downloadFile.length();
            try {
                crc = computeCRCFromDownloadFile(downloadFile);
                if (crc.getValue() != readCRC(downloadFile)) {
                    Logger.error("OtaApp",
                            "HttpFileDownloader: CRC Validation failed. Resetting offset to 0");
                    offset = 0;
                }
            } catch (final Exception e) {
                offset = 0;
            }
        }
        // On a restart a fresh CRC32 replaces the recomputed one, and innerDownloadFile then
        // truncates the file because the offset is 0.
        if (offset == 0) {
            crc = new CRC32();
        }

        Logger.error("OtaApp", "HttpFileDownloader: Restarting from offset:" + offset);
        Logger.error("OtaApp", "HttpFileDownloader: Resuming from CRC:" + crc.getValue());
        innerDownloadFile(httpRequest, downloadFile, offset, expectedSize, crc);
    }

    /**
     * Throws HttpErrorCodeHandlerNotFound for an unregistered code, which innerDownloadFile treats
     * as no retry.
     */
    protected boolean executeErrorHandler(int errorCode, HttpResponse response)
            throws HttpFileDownloadException, HttpErrorCodeHandlerNotFound {
        final HttpErrorCodeHandler handler = errorCodeHandlers.get(errorCode);
        if (handler == null) {
            throw new HttpErrorCodeHandlerNotFound(errorCode);
        }
        return handler.shouldRetry(response);
    }

    /**
     * Walks from the exception's class up through its superclasses and uses the first registered
     * handler; interfaces are not checked. For example, SocketTimeoutException climbs through
     * InterruptedIOException to IOException and gets the default handler's true. If no handler is
     * found, the result is false and there is no retry.
     */
    protected boolean executeExceptionHandler(Exception exception) {
        boolean returnValue = false;
        ExceptionHandler exceptionHandler = null;
        Class<?> clazz = exception.getClass();
        for (; clazz != null; clazz = clazz.getSuperclass()) {
            exceptionHandler = exceptionHandlers.get(clazz);
            if (exceptionHandler != null) {
                break;
            }
        }
        Logger.info("OtaApp", "Exception handler for exception:" + exception
                + " found:" + Boolean.toString(clazz != null) + " clazz:" + clazz);

        if (exceptionHandler != null) {
            returnValue = exceptionHandler.handleException(exception);
        }

        return returnValue;
    }

    /**
     * Writes the checksum as an 8-byte big-endian long into a file named after the download plus
     * ".crc", in the same directory, replacing any earlier value.
     */
    protected void saveCRC(final File downloadFile, final long checksum) {
        final File crcFile = new File(downloadFile.getParent(), downloadFile.getName() + ".crc");
        DataOutputStream out;
        try {
            out = new DataOutputStream(new FileOutputStream(crcFile));
            out.writeLong(checksum);
            out.close();
        } catch (final Exception e) {
            /* If this call failed for any reason, we may not be able to
             * resume download later from this offset. */
        }
    }

    /**
     * Reads back the 8-byte value written by saveCRC.
     */
    protected long readCRC(final File downloadFile) {
        final File crcFile = new File(downloadFile.getParent(), downloadFile.getName() + ".crc");
        long crc = -1;
        try (DataInputStream in = new DataInputStream(new FileInputStream(crcFile))) {
            crc = in.readLong();
        } catch (final Exception e) {
            /* If this call failed for any reason, we just return
             * CRC as -1, so that looks like we are not able to
             * determine the old CRC of the file. */
        }
        return crc;
    }

    protected void deleteCRC(final File downloadFile) {
        new File(downloadFile.getParent(), downloadFile.getName() + ".crc").delete();
    }

    /**
     * CheckedInputStream updates its CRC32 on every read, so draining the file in 1 KB reads
     * leaves the checksum of the whole file. That matches what CheckedOutputStream built up while
     * writing the same bytes.
     */
    protected CRC32 computeCRCFromDownloadFile(final File downloadFile) throws IOException {
        final CheckedInputStream input = new CheckedInputStream(
                new FileInputStream(downloadFile), new CRC32());
        final byte[] buffer = new byte[1024];
        while (input.read(buffer) > 0) {
            continue;
        }
        input.close();
        return (CRC32) input.getChecksum();
    }

    /* Collects the HttpStatus codes between 401 and 507 */
    protected ArrayList<Integer> getHttpErrorCodes() throws IllegalAccessException {
        final ArrayList<Integer> errorCodes = new ArrayList<Integer>();
        int code;
        for (final Field f : HttpStatus.class.getDeclaredFields()) {
            // Only static fields are read, through getInt(null), because no instance is needed to
            // read a static field.
            if (Modifier.isStatic(f.getModifiers())) {
                code = f.getInt(null);
                if (code > 400 && code < 508) {
                    errorCodes.add(code);
                }
            }
        }
        return errorCodes;
    }

    /**
     * Key/value pair for one request header, applied in insertion order by
     * addHeadersToHttpRequest.
     */
    private class HttpHeader {
        private final String key;
        private final String value;

        public HttpHeader(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
