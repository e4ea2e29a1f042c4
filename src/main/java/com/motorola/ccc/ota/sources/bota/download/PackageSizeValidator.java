/*
 * Checks an HTTP response's headers against the package size given at construction before its body
 * is used. Chunked responses always pass. For other responses, a Content-Length header declaring
 * zero or less is rejected. When Content-Length is absent or positive and a Content-Range header
 * is present, the total size after the slash must equal the expected size.
 */
package com.motorola.ccc.ota.sources.bota.download;

import com.motorola.ccc.ota.downloadmanager.HttpHeaderValidator;
import com.motorola.ccc.ota.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;

public class PackageSizeValidator implements HttpHeaderValidator {

	private final long expectedSize;

	public PackageSizeValidator(long expectedSize) {
		this.expectedSize = expectedSize;
	}

	@Override
	public boolean validateHeader(HttpResponse response) {
		boolean allowed = true;

		if (!response.getEntity().isChunked()) {
			if (response.containsHeader("Content-Length")
					&& response.getEntity().getContentLength() <= 0) {
				Logger.error("OtaApp",
						"PackageSizeValidator: Content-Length is less than 0.");
				return false;

			} else if (response.containsHeader("Content-Range")) {
				// A range that cannot be read comes back as -1 and is rejected by the else branch,
				// just like a total that does not match.
				long downloadFileSize = getLengthFromContentRange(response);

				if (downloadFileSize > 0) {
					if (!validateLength(expectedSize, downloadFileSize)) {
						Logger.error(
								"OtaApp",
								"PackageSizeValidator: Filesize in Content-Range does not match expectedSize");
						return false;
					}
				} else {
					return false;
				}
			}
		}

		return allowed;
	}

	private long getLengthFromContentRange(HttpResponse response) {
		long length = -1;
		String value = response.getFirstHeader("Content-Range").getValue();

		try {
			Pattern rangePattern = Pattern
					.compile("^bytes(\\s+)(\\d+-\\d+)\\/(\\d+)$");

			Matcher matcher = rangePattern.matcher(value);

			if (matcher.matches()) {
				length = Long.parseLong(matcher.group(3));
			}
		} catch (Exception e) {
			Logger.error("OtaApp",
					"PackageSizeValidator: Failed extracting filesize from Content-Range: "
							+ e);
		}

		return length;
	}

	private boolean validateLength(long expectedSize, long downloadFileSize) {
		return (expectedSize == downloadFileSize);
	}
}
