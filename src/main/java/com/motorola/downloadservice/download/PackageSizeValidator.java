/*
 * Checks a response's size headers against the package size given at construction before a
 * download is accepted. Chunked responses pass unchecked, and a Content-Length header must report
 * a positive length. A Content-Range header must carry a total that equals the expected size
 * exactly. Responses with neither header pass.
 */
package com.motorola.downloadservice.download;

import com.motorola.ccc.ota.downloadmanager.HttpHeaderValidator;
import com.motorola.downloadservice.utils.DownloadServiceLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;

public class PackageSizeValidator implements HttpHeaderValidator {
    private final long expectedSize;

    public PackageSizeValidator(long size) {
        this.expectedSize = size;
    }

    @Override
    public boolean validateHeader(HttpResponse response) {
        // Chunked bodies have no length to compare, so they are accepted.
        if (response.getEntity().isChunked()) {
            return true;
        }
        if (response.containsHeader("Content-Length") && response.getEntity().getContentLength() <= 0) {
            DownloadServiceLogger.e("DownloadService", "PackageSizeValidator: Content-Length is less than 0.");
            return false;
        } else if (response.containsHeader("Content-Range")) {
            long fileSize = getLengthFromContentRange(response);
            // A -1 from an unmatched or unparsable header ends up here and is rejected.
            if (fileSize <= 0) {
                return false;
            }
            if (validateLength(this.expectedSize, fileSize)) {
                return true;
            }
            DownloadServiceLogger.e("DownloadService", "PackageSizeValidator: Filesize in Content-Range does not match expectedSize");
            return false;
        }
        return true;
    }

    private long getLengthFromContentRange(HttpResponse response) {
        String rangeString = response.getFirstHeader("Content-Range").getValue();
        long fileSize = -1;
        try {
            Matcher m = Pattern.compile("^bytes(\\s+)(\\d+-\\d+)\\/(\\d+)$").matcher(rangeString);
            if (m.matches()) {
                fileSize = Long.parseLong(m.group(3));
            }
        } catch (Exception e) {
            DownloadServiceLogger.e("DownloadService", "PackageSizeValidator: Failed extracting filesize from Content-Range: " + e);
        }
        return fileSize;
    }

    private boolean validateLength(long expectedSize, long actualSize) {
        return expectedSize == actualSize;
    }
}
