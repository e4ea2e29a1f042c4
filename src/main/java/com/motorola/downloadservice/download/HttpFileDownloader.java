/*
 * Downloads one URL to a local file over HTTP, resuming from what is already on disk and retrying
 * transient failures. The public downloadFile loop builds a fresh GET on each attempt, then either
 * resumes or starts over, and picks a backoff sleep or a stop from the outcome.
 * innerResumeDownload checks the partial file against a CRC saved in a sidecar "<name>.crc" file,
 * and innerDownloadFile streams the body while keeping that CRC current. Registered processors
 * hear about progress, HTTP error codes, exceptions, completion and failure. Per-status and
 * per-exception handler maps decide which failures are retried, and shutdown() stops both the read
 * loop and the retry loop.
 */
package com.motorola.downloadservice.download;

import android.os.PowerManager;
import android.util.Log;

import com.motorola.ccc.ota.common.backoff.BackoffValueProvider;
import com.motorola.ccc.ota.downloadmanager.HttpDownloaderStatus;
import com.motorola.ccc.ota.downloadmanager.HttpFileDownloadException;
import com.motorola.ccc.ota.downloadmanager.HttpHeaderValidator;
import com.motorola.ccc.ota.downloadmanager.MalformedHttpHeaderException;
import com.motorola.ccc.ota.downloadmanager.NetworkTracker;
import com.motorola.ccc.ota.downloadmanager.RetryDownloadException;
import com.motorola.ccc.ota.downloadmanager.URLModifier;
import com.motorola.ccc.ota.downloadmanager.error.ExceptionHandler;
import com.motorola.ccc.ota.downloadmanager.error.HttpErrorCodeHandler;
import com.motorola.ccc.ota.downloadmanager.error.HttpErrorCodeHandlerNotFound;
import com.motorola.downloadservice.download.error.RetryAfterTimePeriod;
import com.motorola.downloadservice.utils.DownloadServiceLogger;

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
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;

/**
 * Instances hold mutable lists and maps filled through the add/register methods. Configure them
 * before calling downloadFile, because every attempt reads these collections.
 */
public class HttpFileDownloader {
    /**
     * Upper bound on how many bytes one read call may request. Each chunk handed to the file fills
     * up to just past this amount.
     */
    public static final int        READ_BUFFER_SIZE            = 8192;
    /**
     * Twice READ_BUFFER_SIZE, so a read that starts at offset 8191 and asks for 8192 bytes still
     * fits: 8191 + 8192 = 16383 < 16384.
     */
    public static final int        DOWNLOAD_BUFFER_SIZE        = 16384;
    /**
     * Used as the retry delay in milliseconds only when no BackoffValueProvider was supplied.
     */
    public static final int        SLEEP_TIME                  = 5000; //5 secs
                    
    private final HttpClient       httpClient;
    /**
     * Extra request headers added to every attempt, before the Range header.
     */
    private List<HttpHeader>       headers;
                    
    /**
     * Set only by shutdown() and never cleared, so a downloader that has been shut down stops each
     * later download after its first read check.
     */
    private AtomicBoolean          shouldShutdown;
    /**
     * Listeners told about progress, error codes, exceptions, completion and failure. A
     * processor's exception() result can also force a retry.
     */
    private List<DownloadProcessor>     processors;
    /**
     * Each validator must accept a 200/206 response before any body bytes are read.
     */
    private List<HttpHeaderValidator> validators;
    /**
     * Keyed by HTTP status. A status with no entry is treated as not retryable.
     */
    private Map<Integer, HttpErrorCodeHandler> errorCodeHandlers;
    /**
     * Looked up by the thrown exception's exact class first, then by each superclass in turn (see
     * executeExceptionHandler).
     */
    private Map<Class< ? extends Exception> , ExceptionHandler> exceptionHandlers;
    private URLModifier urlModifier;
    private BackoffValueProvider backoffValues;
    private NetworkTracker networkTracker;
    /**
     * Optional proxy written into the client's params before each request.
     */
    private HttpHost httpHost;

    /**
     * The base setup registers no status handlers, so with this constructor alone any status other
     * than 200 or 206 fails without retry. Its single IOException handler covers subclasses
     * through the superclass walk.
     */
    public HttpFileDownloader(HttpClient httpClient) {
        this.httpClient = httpClient;
        headers = new ArrayList<HttpHeader>();
        shouldShutdown = new AtomicBoolean( false );
        processors = new ArrayList<DownloadProcessor>();
        validators = new ArrayList<HttpHeaderValidator>();

        errorCodeHandlers = new HashMap<Integer, HttpErrorCodeHandler>();
        exceptionHandlers = new HashMap<Class<? extends Exception>, ExceptionHandler>();
        // Returns true, which allows a retry, for IOException and its subclasses, except
        // SSLException and UnknownHostException. For example, a SocketTimeoutException is matched
        // through its IOException ancestry and yields true.
        exceptionHandlers.put(IOException.class, new ExceptionHandler() {
            @Override
            public boolean handleException(Exception e) {
                boolean ret = true;
                if (e instanceof SSLException) {
                    ret = false;
                    DownloadServiceLogger.i("DownloadService","handleException false");
                }
                if (e instanceof UnknownHostException) {
                    ret = false;
                    DownloadServiceLogger.i("DownloadService","handleException false");
                }
                return ret; // Return false for BAD SSL certs and unknownhost exceptions.
            }
        }) ;
        urlModifier = null;
        backoffValues = null;
        networkTracker = null;
    }

    /**
     * Maps every HttpStatus constant in the range 401 to 507 to retryErrHandler. It then replaces
     * the entries for 500 to 505 and 507 with RetryAfterTimePeriod handlers, so 404 goes to
     * retryErrHandler and 503 goes to its own handler. Status 400 gets no handler here and so is
     * never retried.
     */
    public HttpFileDownloader(HttpClient httpClient, HttpErrorCodeHandler retryErrHandler) {
        this(httpClient);
        try {
            // If reflection fails, the exception is swallowed and only the seven
            // RetryAfterTimePeriod handlers below end up registered.
            List<Integer> httpErrCodes = getHttpErrorCodes();
            for (Integer errCode : httpErrCodes) {
                this.errorCodeHandlers.put(errCode, retryErrHandler);
            }
        } catch (IllegalAccessException iae) {
            /**
             * Eat the exception.
             */
        }
        // These run after the loop on purpose: registerErrorCodeHandler overwrites by key, so the
        // later put wins for these codes.
        registerErrorCodeHandler(new RetryAfterTimePeriod(HttpStatus.SC_INTERNAL_SERVER_ERROR, " 500 Server Error"));
        registerErrorCodeHandler(new RetryAfterTimePeriod(HttpStatus.SC_NOT_IMPLEMENTED, "501 Not Implemented"));
        registerErrorCodeHandler(new RetryAfterTimePeriod(HttpStatus.SC_BAD_GATEWAY, "502 Bad Gateway"));
        registerErrorCodeHandler(new RetryAfterTimePeriod(HttpStatus.SC_SERVICE_UNAVAILABLE, "503 Service Unavailable"));
        registerErrorCodeHandler(new RetryAfterTimePeriod(HttpStatus.SC_GATEWAY_TIMEOUT, "504 Gateway Timeout"));
        registerErrorCodeHandler(new RetryAfterTimePeriod(HttpStatus.SC_HTTP_VERSION_NOT_SUPPORTED, "505 HTTP Version Not Supported"));
        registerErrorCodeHandler(new RetryAfterTimePeriod(HttpStatus.SC_INSUFFICIENT_STORAGE, "507 Insufficient Storage"));

    }

    /**
     * Constructor
     * @param httpClient http client
     * @param retryErrHandler handler for http error codes
     * @param urlModifier modifier of url
     */
    public HttpFileDownloader(HttpClient httpClient,
                              HttpErrorCodeHandler retryErrHandler,
                              URLModifier urlModifier) {
        this(httpClient, retryErrHandler);
        this.urlModifier = urlModifier;
    }

    /**
     * Constructor
     * @param httpClient http client
     * @param retryErrHandler handler for http error codes
     * @param urlModifier modifier of url
     * @param backoffValues backof period provider
     */
    public HttpFileDownloader(HttpClient httpClient,
                              HttpErrorCodeHandler retryErrHandler,
                              URLModifier urlModifier,
                              BackoffValueProvider backoffValues) {
        this(httpClient, retryErrHandler, urlModifier);
        this.backoffValues = backoffValues;
    }

    /**
     * Constructor
     * @param httpClient http client
     * @param retryErrHandler handler for http error codes
     * @param urlModifier modifier of url
     * @param backoffValues backof period provider
     * @param proxyHost proxy host
     */
    public HttpFileDownloader(HttpClient httpClient,
                              HttpErrorCodeHandler retryErrHandler,
                              URLModifier urlModifier,
                              BackoffValueProvider backoffValues,
                              HttpHost proxyHost) {
        // Each wider constructor delegates to the next narrower one and then sets one extra field,
        // so the handler setup above runs exactly once.
        this(httpClient, retryErrHandler, urlModifier, backoffValues);
        this.httpHost = proxyHost;
    }
    /**
     * Constructor
     * @param httpClient http client
     * @param retryErrHandler handler for http error codes
     * @param urlModifier modifier of url
     * @param backoffValues backof period provider
     * @param proxyHost proxy host
     * @param networkTracker network tracker
     */
    public HttpFileDownloader(HttpClient httpClient,
                              HttpErrorCodeHandler retryErrHandler,
                              URLModifier urlModifier,
                              BackoffValueProvider backoffValues,
                              HttpHost proxyHost,
                              NetworkTracker networkTracker) {
        this(httpClient, retryErrHandler, urlModifier, backoffValues, proxyHost);
        this.networkTracker = networkTracker;
    }
    
    /**
     * Allow the downloader to add header. Headers should be in "key:value" form.
     * Example 
     * "Rang: bytes=5000-"
     * "Authorization:test"
     *  
     * @param header headers
     */
    public void addHeader(String header) throws MalformedHttpHeaderException {
        // The check and the split below both use ":", so a value that itself contains a colon,
        // such as "a:b:c", splits into three parts and is rejected.
        if (!header.contains(":")) {
            throw new MalformedHttpHeaderException("HttpFileDownloader.addHeader,"
                    + "Invalid http header. Require header in key:value format");
        }
        
        // No trimming is done: "Rang: bytes=5000-" stores key "Rang" and value " bytes=5000-" with
        // its leading space.
        String[] headers = header.split(":");
        if (headers.length != 2) {
            throw new MalformedHttpHeaderException("Malformed http header");
        }
        
        this.headers.add(new HttpHeader(headers[0], headers[1]));
    }
    
    /**
     * No format checks; the pair is stored as given.
     */
    public void addHeader(String key, String value) {
        this.headers.add(new HttpHeader(key, value));
    }
    
    public void addProcessor(DownloadProcessor processor) {
        processors.add(processor);
    }
    
    public void addHttpHeaderValidator(HttpHeaderValidator validator) {
        validators.add(validator);
    }
    
    /**
     * Register a handler for a http error code. Overwrites any existing handler.
     * @param errHandler handler for error
     */
    public void registerErrorCodeHandler(HttpErrorCodeHandler errHandler) {
        // Keyed by errHandler.getErrCode(), replacing any handler registered for that status,
        // including those set by the constructor.
        this.errorCodeHandlers.put(errHandler.getErrCode(), errHandler);
    }
    
    /**
     * Register a handler for a Exception. Overwrites any existing handler
     * @param clazz class to register handler for.
     * @param exceptionHandler handler for exception.
     */
    public void registerExceptionHandler(Class<? extends Exception> clazz, ExceptionHandler exceptionHandler) {
        // The key must be the exact class the handler applies to. Subclasses reach it only through
        // the superclass walk in executeExceptionHandler.
        this.exceptionHandlers.put(clazz, exceptionHandler);
    }
    /**
     * Download a file
     * @param downloadUrl
     * @param downloadLocation
     * @param size
     */
    public void downloadFile(String downloadUrl,
                                    File downloadLocation,
                                    long size, final PowerManager.WakeLock downloadWithRetryWakeLock)
                           throws HttpFileDownloadException, URISyntaxException {
        // A malformed URL string fails here with URISyntaxException before any attempt is made or
        // the wake lock is touched.
        downloadFile(new URI(downloadUrl),downloadLocation,size, downloadWithRetryWakeLock);
    }
    
    /**
     * @param downloadLocation
     * @param size
     */
    public void downloadFile(URI downloadUrl,
                                  File downloadLocation,
                                  long size, final PowerManager.WakeLock downloadWithRetryWakeLock)
                           throws HttpFileDownloadException {
        // Each pass of this loop is one attempt. It repeats only when the attempt ended in an
        // exception judged retryable and shutdown has not been requested.
        boolean shouldRetry = false;
        do {
            Exception exeptionThrown = null;
            try {
                try {
                    // The lock is taken at the start of each attempt and released in the finally
                    // below, so the backoff sleep between attempts runs without it held.
                    downloadWithRetryWakeLock.acquire();
                    DownloadServiceLogger.e("DownloadService","HttpFileDownloader.downloadFile, acquiring wakelock");
                    // A new request per attempt means URL modification and headers are applied to
                    // a fresh request each time rather than piling up.
                    HttpGet downloadGet = new HttpGet(downloadUrl);
                    // An existing file triggers the CRC check and possible resume. A missing file
                    // starts at offset 0 with an empty CRC.
                    if (downloadLocation.exists()) {
                        // can this process resume?
                        innerResumeDownload(downloadGet, downloadLocation, size);
                    } else {
                        innerDownloadFile(downloadGet, downloadLocation, 0, size, new CRC32());
                    }
                    DownloadServiceLogger.e("DownloadService","HttpFileDownloader.downloadFile, Exiting from download loop");
                    shouldRetry = false;
                } catch (HttpFileDownloadException he) {
                    // These exceptions are rethrown at once. exeptionThrown stays null, so the
                    // finally block neither sleeps nor calls processors, and the do-while
                    // condition is never reached.
                    shouldRetry = false;
                    DownloadServiceLogger.i("DownloadService","HttpFileDownloader.downloadFile, HttpFileDownloadException: " + he);
                    throw he;
                } catch (RuntimeException re) {
                    DownloadServiceLogger.i("DownloadService","HttpFileDownloader.downloadFile, RuntimeException: " + re);
                    shouldRetry = false;
                    throw re;
                } catch (RetryDownloadException re) {
                    // Raised for HTTP statuses whose handler chose to retry, and always retried
                    // after the backoff unless shutdown was requested.
                    DownloadServiceLogger.i("DownloadService","HttpFileDownloader.downloadFile, Caught RetryException " + re.getMessage());
                    exeptionThrown = re;
                    shouldRetry = true;
                } catch (Exception e) {
                    DownloadServiceLogger.i("DownloadService",
                            "HttpFileDownloader.downloadFile, Caught Exception " + e);
                    exeptionThrown = e;
                    shouldRetry = false;
                    // Every processor is asked, even after one has voted to retry, because each
                    // exception() call may have side effects. One true is enough to retry.
                    for (DownloadProcessor processor : this.processors) {
                        shouldRetry |= processor.exception(e);
                    }
                    if (!shouldRetry) {
                        // Without a processor vote, retry only when the matching exception handler
                        // agrees and, if a tracker is set, the device currently has a network.
                        shouldRetry = executeExceptionHandler(e)
                                && (networkTracker == null || networkTracker.hasNetwork());
                    }
                }
            } finally {
                // Releasing here covers every exit path, including the rethrows above, so the lock
                // is never left held by this method.
                if (downloadWithRetryWakeLock.isHeld()) {
                    DownloadServiceLogger.i("DownloadService","HttpFileDownloader.downloadFile, Releasing wakelock");
                    downloadWithRetryWakeLock.release();
                }
                                
                if (exeptionThrown != null) {
                    if (shouldRetry) {
                        DownloadServiceLogger.i("DownloadService","HttpFileDownloader.downloadFile,Retrying download");
                        try {
                            // The provider chooses the delay and unit for each retry.
                            // innerDownloadFile resets it as soon as a 200/206 response arrives.
                            if (backoffValues != null) {
                                long value = backoffValues.getNextTimeoutValue();
                                TimeUnit timeUnit = backoffValues.getTimeUnit();
                                DownloadServiceLogger.i("DownloadService", "downloadFile,Backoff download for: " + value + " " + timeUnit);
                                timeUnit.sleep(value);
                            } else {
                                // An interrupted sleep is swallowed and the loop moves straight on
                                // to the next attempt.
                                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                                long value = SLEEP_TIME;
                                DownloadServiceLogger.i("DownloadService", "downloadFile,Backoff download for: " + value + " " + timeUnit);
                                timeUnit.sleep(value);
                            }
                        } catch(InterruptedException ie) {
                            // sleep interrupted, continue download
                        }
                    } else {
                        // Reached for a non-retryable exception: each processor receives a
                        // DOWNLOAD_FATAL_ERROR failure, and the loop ends because shouldRetry is
                        // false.
                        for (DownloadProcessor processor : this.processors) {
                            DownloadServiceLogger.i("DownloadService","HttpFileDownloader.downloadFile,Not retrying. Informing processors that downloading failed");
                            processor.failed(new HttpFileDownloadException("Caught exception",HttpDownloaderStatus.DOWNLOAD_FATAL_ERROR));
                        }
                    }
                          
                }
            }
        } while (shouldRetry && (shouldShutdown == null || !shouldShutdown.get()));
     }

    /**
     * Only sets a flag. The read loop sees it before its next chunk and returns without calling
     * finished(), leaving the .crc file so a later call can resume.
     */
    public void shutdown() {
        this.shouldShutdown.set(true);
    }
       
    
    /**
     * 
     * @param httpRequest
     * @param downloadLocation
     * @param offset
     * @param expectedSize
     * @param crc
     */
    protected void innerDownloadFile(HttpRequestBase httpRequest,
                                     File downloadLocation,
                                     long offset,
                                     long expectedSize,
                                     CRC32 crc)
                            throws HttpFileDownloadException, IOException, RetryDownloadException {
        HttpEntity respEntity = null;
        // Starts at the resume offset so it can be compared directly with the file's length after
        // each write.
        long totalBytesRead = offset;
        CheckedOutputStream out = null;
        BufferedInputStream in = null;
        boolean downloadCompleted = false;
        
        try {
            int bytesRead = 0;
            byte[] downloadBuffer = new byte[DOWNLOAD_BUFFER_SIZE];
            
            // Caller headers go first and the Range header is added after them. An offset of 0
            // yields "bytes=0-", which asks for the whole file.
            addHeadersToHttpRequest(httpRequest);
            
            httpRequest.addHeader("Range", "bytes=" + Long.toString(offset) + "-");
            DownloadServiceLogger.i("DownloadService","HttpFileDownloader.innerDownloadFile, downloadUrl host and port " +
            		httpRequest.getURI().getHost()+":" + httpRequest.getURI().getPort());
            if (Log.isLoggable("DownloadService", Log.DEBUG)) {
                DownloadServiceLogger.d("DownloadService","HttpFileDownloader.innerDownloadFile, download file from url:"
                        + String.valueOf(httpRequest.getURI()));
            }
            // The modified URI replaces the request URI for this attempt only, since downloadFile
            // builds a new request from the original URL each time.
            if (urlModifier != null && urlModifier.willModify()) {
                URI uri = urlModifier.getModifiedURL(httpRequest.getURI());
                httpRequest.setURI(uri);
                DownloadServiceLogger.i("DownloadService","HttpFileDownloader.innerDownloadFile, modified zeroRatedDownloadUrl host and port :" +
                        httpRequest.getURI().getHost()+":" + httpRequest.getURI().getPort());
                if (Log.isLoggable("DownloadService", Log.DEBUG)) {
                    DownloadServiceLogger.d("DownloadService","HttpFileDownloader.innerDownloadFile, Modified Download URL:"
                            + String.valueOf(httpRequest.getURI()));
                }
            }
            // The proxy is written into the client's shared params, so it also applies to any
            // other request made through this client.
            if (httpHost != null) {
               HttpParams params = httpClient.getParams();
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        httpHost);
            }
            HttpResponse response = httpClient.execute(httpRequest);
            int errCode = response.getStatusLine().getStatusCode();
            // Only 200 and 206 are read as a body. Every other status goes to the error-code
            // branch below.
            if (errCode == HttpStatus.SC_OK
                    || errCode == HttpStatus.SC_PARTIAL_CONTENT) {
                // Validators run before the inner try, so their RuntimeException skips the inner
                // catch. That is why processors are notified here, once, before it is thrown.
                for (HttpHeaderValidator validator : validators) {
                    if (!validator.validateHeader(response)) {
                        for(DownloadProcessor processor : this.processors){
                            processor.failed(new HttpFileDownloadException(
                                    "HttpFileDownloader.innerDownloadFile,Response header validation failed",
                                    HttpDownloaderStatus.DOWNLOAD_FATAL_ERROR));
                        }
                        httpRequest.abort();
                        //All the headers *have to be* validated. If one of them fails, throw naively
                        throw new RuntimeException(
                                "HttpFileDownloader.innerDownloadFile,Response header validation failed");
                    }
                }
                                
                try {
                    boolean canContinueDownloading = true;
                    respEntity = response.getEntity();
                    // A successful response resets the backoff sequence, so the next failure
                    // starts again from the provider's first delay.
                    if (backoffValues != null) {
                        backoffValues.reset();
                    }
                    in = new BufferedInputStream(respEntity.getContent());
                    // A server that ignores Range answers 200 with the whole file, which starts it
                    // again.
                    if (errCode == HttpStatus.SC_OK && offset > 0) {
                        // Example: resuming at offset 5000 but receiving 200 means the body starts
                        // at byte 0. The file is truncated, the count is set to 0 and the CRC is
                        // reset so it matches the new content.
                        offset = 0;
                        totalBytesRead = 0;
                        crc.reset();
                    }
                    // Offset 0 truncates or creates the file. A nonzero offset appends after the
                    // verified bytes, and crc already holds their checksum.
                    if (offset == 0) {
                        out = new CheckedOutputStream(new FileOutputStream(downloadLocation), crc);
                    } else {
                        out = new CheckedOutputStream(new FileOutputStream(downloadLocation, true), crc);
                    }
                    
                    while (!shouldShutdown.get()) {
                        // Fills the buffer until at least READ_BUFFER_SIZE bytes are collected or
                        // read returns 0 or -1. For example, reads of 3000, 3000 and 3000 give one
                        // write of 9000 bytes.
                        while (bytesRead < READ_BUFFER_SIZE) {
                            int readResult = in.read(downloadBuffer, bytesRead,
                                    READ_BUFFER_SIZE);
                            if (readResult > 0) {
                                bytesRead += readResult;
                            } else {
                                break;
                            }
                        }
                        // No bytes at all in this round means the stream has ended. The check
                        // after the loop decides whether that is an error.
                        if (bytesRead <= 0) {
                            break;
                        }
                        // the fs went away, we are not doing retry or error processing
                        if (!downloadLocation.exists() ) {
                            throw new RuntimeException("HttpFileDownloader.innerDownloadFile,download location went missing.");
                        }
                        // Each chunk is flushed before the CRC is saved, so the sidecar value
                        // always describes bytes that are already in the file.
                        out.write(downloadBuffer, 0, bytesRead);
                        out.flush();
                        totalBytesRead += bytesRead;
                        
                        // The sidecar is rewritten after every chunk. If the process dies, the
                        // next resume can check the file against the last saved value.
                        saveCRC(downloadLocation, out.getChecksum().getValue());
                        // If the fs doesn't throw exception and download location still doesn't return
                        // proper length, let it fail
                        if (downloadLocation.length() != totalBytesRead) {
                            DownloadServiceLogger.i("DownloadService","HttpFileDownloader.innerDownloadFile,downloadLocation.length(): "
                                            + downloadLocation.length() + " totalBytesRead: " + totalBytesRead);
                            throw new RuntimeException("HttpFileDownloader.innerDownloadFile,Not seing any filesize increase. Something wrong with filesystem");
                        }
                        
                        // Every processor sees each chunk. A single false stops reading, and the
                        // method then returns normally without finished() and without an
                        // exception.
                        for (DownloadProcessor processor : this.processors) {
                            canContinueDownloading &= processor.progress(downloadBuffer);
                        }
                        
                        if(!canContinueDownloading){
                            break;
                        }
                        // is the amount we read correct?
                        if (totalBytesRead < expectedSize) {
                            // if we didn't read enough data, trying reading again
                            bytesRead = 0;
                            continue;
                        } else {
                            // The amount we read was correct
                            downloadCompleted = true;
                            break;
                        }
                    }
                    // On shutdown the method returns without finished() or an error. The finally
                    // block still aborts and closes the streams.
                    if (shouldShutdown.get()) {
                        return;
                    }
                    // End of stream before expectedSize is reached becomes an IOException, which
                    // downloadFile passes to the processors and the exception handlers to decide
                    // on a retry.
                    if (bytesRead <= 0 && !downloadCompleted) {
                        throw new IOException(
                                        "HttpFileDownloader.innerDownloadFile,Got -1 for read length and but did not read expectedSize:"
                                                        + totalBytesRead + "/"
                                                        + expectedSize);
                    }
                    // Call this exactly once when the downloading is finished.
                    if (downloadCompleted) {
                        for (DownloadProcessor processor : this.processors) {
                            processor.finished();
                        }
                        // The sidecar is removed only after a full download, so a leftover .crc
                        // file marks a partial file that can be resumed.
                        deleteCRC(downloadLocation);
                        DownloadServiceLogger.e("DownloadService","HttpFileDownloader.innerDownloadFile,download file completed");
                    }
                } catch (IOException ie) {
                    throw ie;
                } catch (RuntimeException re) {
                    // Covers the missing-file and length-mismatch errors raised inside the read
                    // loop. Processors get a fatal failure, and downloadFile rethrows without
                    // retrying.
                    for (DownloadProcessor processor : this.processors) {
                        processor.failed(new HttpFileDownloadException(
                                "HttpFileDownloader.innerDownloadFile,RuntimeException received, invoking processor.failed()",
                                HttpDownloaderStatus.DOWNLOAD_FATAL_ERROR));
                    }
                    
                    throw re;
                } finally {
                    // Cleanup errors are ignored so they cannot hide the outcome or exception of
                    // the download itself.
                    try {
                        if (httpRequest != null) {
                            httpRequest.abort();
                        }
                        if (out != null) {
                            out.close();
                        }
                        if (respEntity != null) {
                            respEntity.consumeContent();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e) {
                        //Ignore exceptions
                    }
                }
            } else {
                // Every processor sees the raw status before it is classified as retryable or not.
                for (DownloadProcessor processor : this.processors) {
                    processor.errorCode(errCode);
                }
                
                // There was a bad errorCode, is it retryable or not?
                boolean canContinue = false;
                try {
                    // A status with no registered handler, for example any non-200/206 code when
                    // only the base constructor was used, is treated as final.
                    canContinue = this.executeErrorHandler(errCode, response);
                } catch (HttpErrorCodeHandlerNotFound ehnfe) {
                    // There wasn't a handler for this errorcode.
                    // Don't try to download this file.
                    canContinue = false;
                }
                // A retryable status becomes RetryDownloadException, which downloadFile always
                // retries after its backoff.
                if(canContinue){
                    httpRequest.abort();
                    //Some temporary error happened, we can resume from it
                    throw new RetryDownloadException("HttpFileDownloader.innerDownloadFile,Retrying for errorCode:"+errCode);
                } else {//Can't recover from this error code                  
                    DownloadServiceLogger.e("DownloadService",
                            "HttpFileDownloader.innerDownloadFile,error handler returned false for canContinue,"
                            + " informing processors download failed");
                    String spErrorCode = null;
                    for (DownloadProcessor processor : this.processors) {
                        // Only 400, 401 and 403 try to pull a reason string from the response
                        // body. Once a non-null reason is found it is reused for the remaining
                        // processors.
                        if (spErrorCode == null && ((errCode == HttpStatus.SC_BAD_REQUEST) ||
                                (errCode == HttpStatus.SC_UNAUTHORIZED) ||
                                (errCode == HttpStatus.SC_FORBIDDEN))) {
                            spErrorCode = getReason(response);
                        }
                        processor.failed(new HttpFileDownloadException(
                                "HttpFileDownloader.innerDownloadFile,Http error code " + errCode + " received", errCode, spErrorCode));
                    }
                    httpRequest.abort();
                    // Processors have already been told above. downloadFile rethrows this without
                    // retrying and without a second failed() call.
                    throw new HttpFileDownloadException("HttpFileDownloader.innerDownloadFile,ErrorHandler for errorCode " + errCode + ". Returned shouldRetry false", errCode);
                }
            }
            
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    /**
     * Works out where to resume: the current file length if the file's CRC matches the saved one,
     * otherwise 0. It then delegates to innerDownloadFile with the matching running CRC.
     */
    protected void innerResumeDownload(HttpRequestBase httpRequest,
                    File downloadLocation,
                    long expectedSize)
                    throws HttpFileDownloadException, IOException, RetryDownloadException {

        CRC32 computedCRC = null;
        long offset = 0;

        if (downloadLocation.exists()) {
            offset = downloadLocation.length();
            try {
                computedCRC = computeCRCFromDownloadFile(downloadLocation);
                // readCRC gives -1 when the sidecar is missing or unreadable. A CRC32 value is
                // never negative, so that case always fails the comparison and the download
                // restarts from 0.
                long crc = readCRC(downloadLocation);
                if (computedCRC.getValue() != crc) {
                    offset = 0;
                    DownloadServiceLogger.e("DownloadService",
                                    "HttpFileDownloader.innerResumeDownload,CRC Validation failed. Resetting offset to 0");
                }
            } catch (Exception ex) {
                // Any error while reading the file or the sidecar also forces a full restart
                // rather than appending after unverified bytes.
                offset = 0;
            }
        }
        // A restart needs a fresh CRC, because the file is truncated and computedCRC may hold the
        // checksum of the discarded content.
        if(offset == 0){
            computedCRC = new CRC32();
        }
        DownloadServiceLogger.e("DownloadService",
                        "HttpFileDownloader.innerResumeDownload,Restarting from offset:" + offset);
        DownloadServiceLogger.e("DownloadService",
                        "HttpFileDownloader.innerResumeDownload,Resuming from CRC:" + computedCRC.getValue());
        innerDownloadFile(httpRequest, downloadLocation, offset, expectedSize, computedCRC);
    }

    /**
     * Headers are added rather than set, so a key added twice is sent twice.
     */
    protected void addHeadersToHttpRequest(HttpRequestBase httpGet) {
        for (HttpHeader header : headers) {
            DownloadServiceLogger.d("DownloadService","HttpFileDownloader: addHeadersToHttpRequest " + header.key);
            httpGet.addHeader(header.key, header.value);
        }
    }

    /**
     * Immutable key/value pair filled only by the addHeader methods.
     */
    private class HttpHeader {
        private final String key;
        private final String value;
        
        public HttpHeader(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
    
    /**
     * Returns the handler's retry decision. A missing handler throws HttpErrorCodeHandlerNotFound
     * instead of returning false, so the caller can tell "no handler" apart from "handler said
     * no".
     */
    protected boolean executeErrorHandler(int errorCode, HttpResponse response)
            throws HttpFileDownloadException, HttpErrorCodeHandlerNotFound {
        HttpErrorCodeHandler handler = this.errorCodeHandlers.get(errorCode);
        if (handler != null) {
            return handler.shouldRetry(response);
        } else {
            throw new HttpErrorCodeHandlerNotFound(errorCode);
        }

    }
        
    /**
     * Walks from the exception's own class up through its superclasses and uses the first
     * registered handler. With no match the result is false, so the exception is not retried.
     */
    protected boolean executeExceptionHandler(Exception e) {
        Class<?> clazz = e.getClass();
        ExceptionHandler handler = null;
        while (clazz != null) {
            handler = this.exceptionHandlers.get(clazz);
            if (handler != null) {
                break;
            }
            clazz = clazz.getSuperclass();
        }
        // A null clazz in this log line means the walk reached the top of the hierarchy without
        // finding a handler.
        DownloadServiceLogger.i("DownloadService",
                "HttpFileDownloader.executeExceptionHandler,Exception handler for exception:" + e
                        + " found:" + Boolean.toString(clazz != null)
                        + " clazz:" + clazz + " : handler:" + handler + ":" + this.exceptionHandlers.size());
        return (handler != null) ? handler.handleException(e) : false;
    }
    
    /**
     * The sidecar lives next to the download as "<name>.crc" and holds one 8-byte big-endian long.
     * Write failures are ignored, and the next resume then falls back to offset 0.
     */
    protected void saveCRC(File downloadLocation, long value) {
        String crcLocationString = downloadLocation.getName() + ".crc";
        File crcloc = new File(downloadLocation.getParent(), crcLocationString);

        try {
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(crcloc));
            dos.writeLong(value);
            dos.close();
        } catch (Exception e) {
            // Unable to write CRC, so ignore it.
        }
    }

    /**
     * Reads the long written by saveCRC, or returns -1 if the sidecar cannot be opened or is
     * shorter than 8 bytes.
     */
    protected long readCRC(File downloadLocation) {
        String crcLocationString = downloadLocation.getName() + ".crc";
        File crcloc = new File(downloadLocation.getParent(), crcLocationString);
        long value = -1;

        try (DataInputStream dis = new DataInputStream(new FileInputStream(crcloc))) {
            value = dis.readLong();
        } catch (Exception e) {
            // Unable to read CRC, so ignore it.
        }
        return value;
    }

    /**
     * Called only after a completed download. The boolean result of delete is ignored.
     */
    protected void deleteCRC(File downloadLocation) {
        String crcLocationString = downloadLocation.getName() + ".crc";
        File crcloc = new File(downloadLocation.getParent(), crcLocationString);
        crcloc.delete();
    }

    /**
     * Reads the whole file once through a CRC32 to get the checksum of what is on disk, which is
     * compared with the saved value and then continued during the resume.
     */
    protected CRC32 computeCRCFromDownloadFile(File downloadLocation) throws IOException {
        CheckedInputStream cin = new CheckedInputStream(new FileInputStream(downloadLocation),
                        new CRC32());
        byte[] localBuf = new byte[1024];
        while (cin.read(localBuf) > 0);
        cin.close();
        return (CRC32) cin.getChecksum();
    }

    /**
     * Uses reflection over every static field of HttpStatus and keeps values strictly between 400
     * and 508, so 400 itself is left out and 507 is included.
     */
    protected ArrayList<Integer> getHttpErrorCodes() throws IllegalAccessException {
        ArrayList<Integer> errorCodes = new ArrayList<Integer>();
        Class<HttpStatus> clazz = HttpStatus.class;
        for (Field f: clazz.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                int e = f.getInt(null);
                // Return all the error codes here for compatibility
                // If a handler doesn't exist for any of these codes, we'll still
                // fail.
                if ((e > 400) && (e < 508)) {
                    errorCodes.add(e);
                }                
            }
        }
        return errorCodes;
    }

    /**
     * Reads up to 8192 bytes of the error body and returns the text inside <Code>…</Code>, or else
     * the text inside <Message>…</Message> cut to 250 characters, or null if neither is found or
     * reading fails.
     */
    protected String getReason(HttpResponse response) {
        String spErrorCode = null;
        byte[] buffer = new byte[8192];
        BufferedInputStream binStream = null;
        try {
            DownloadServiceLogger.d("DownloadService","HttpFileDownloader.getReason, entered");
            binStream = new BufferedInputStream(response.getEntity().getContent());
            int totalCount = 0;
            int readCount = 0;
            while (totalCount < buffer.length) {
                // Reads in steps of at most 10 bytes, stopping at end of stream or when the
                // 8192-byte buffer is full.
                readCount = binStream.read(buffer, totalCount, 10);
                if (readCount > 0) {
                    totalCount += readCount;
                } else {
                    break;
                }
            }
            if (totalCount > 0) {
                spErrorCode = new String(buffer, 0, totalCount);
                DownloadServiceLogger.d("DownloadService","HttpFileDownloader.getReason, " + spErrorCode);
                // Error code is sent in <Code> tag
                if (spErrorCode.contains("<Code>") && spErrorCode.contains("</Code>")) {
                    // Example: a body containing "<Code>Abc</Code>" gives "Abc". Both tags must be
                    // present, or this result is discarded in favour of the Message lookup.
                    spErrorCode = spErrorCode.substring(spErrorCode.indexOf("<Code>") + "<Code>".length(),
                            spErrorCode.indexOf("</Code>"));
                } else {
                    spErrorCode = null;
                }
                // Otherwise the error is sent in <Message> tag
                if (spErrorCode == null) {
                    String sReason = new String(buffer, 0, totalCount);
                    // Without a <Message> tag, startIndex becomes -1 + 9 = 8 and endIndex -1, so
                    // substring throws. The catch below then leaves the result null.
                    int startIndex = sReason.indexOf("<Message>");
                    startIndex += "<Message>".length();
                    int endIndex = sReason.indexOf("</Message>");
                    spErrorCode = sReason.substring(startIndex, endIndex);
                    // Long messages are cut to their first 250 characters.
                    if (spErrorCode!= null && spErrorCode.length() >250) {
                        spErrorCode = spErrorCode.substring(0, 250);
                    }
                }
            }
        } catch (Exception ie) {
            DownloadServiceLogger.d("DownloadService","HttpFileDownloader.getReason, exception " + ie);
        } finally {
            try {
                if (binStream != null) {
                    binStream.close();
                }
            } catch (Exception ie2) {}
        }
        return spErrorCode;
    }
}
