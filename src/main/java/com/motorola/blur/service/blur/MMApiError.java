package com.motorola.blur.service.blur;

/**
 * This class defines the most common errors outputed by the MMAPI
 */
public class MMApiError
{
	/**
	 * An enumeration containing all available error that MMAPI can output
	 */
	public enum ErrorType
	{
		/**
		 * These codes, not the ordinals, are what fromValue matches. Gaps such as 19 to 39 have no
		 * constant and map to UNKNOWN_ERROR.
		 */
		NO_MATCHING_SERVICE (1),
		INVALID_SESSION (2),
		INTERNAL_ERROR (3),
		URI_MISSING_FORMAT_STRING (4),
		URI_FORMAT_STRING_ERROR (5),
		ACCESS_DENIED (6),
		RATE_LIMITED (7),
		MISSING_PARAMETER (8),
		PAYLOAD_PARSING_ERROR (9),
		SIGNED_BODY_HASH_INVALID (10),
		SIGNED_PAYLOAD_BYTES_READ_ERROR (11),
		SIGNED_QUERY_STRING_PARAM_ERROR (12),
		APP_BLOCKED (13),
		OAUTH_HEADER_MISSING (14),
		INVALID_APP (15),
		CACHE_ITEM_NOT_FOUND (16),
		INVALID_ARGUMENT (17),
		MISSING_HEADER (18),
		UNSUPPORTED_HTTP_METHOD (40),
		OAUTH_VERSION_REJECTED (50),
		OAUTH_PARAMETER_ABSENT (51),
		OAUTH_PARAMETER_REJECTED (52),
		OAUTH_TIMESTAMP_REFUSED (53),
		OAUTH_SIGNATURE_METHOD_REJECTED (54),
		OAUTH_CONSUMER_KEY_REFUSED (55),
		OAUTH_INVALID_CONSUMER_KEY (56),
		OAUTH_INVALID_EXPIRED_TOKEN (57),
		OAUTH_SIGNATURE_INVALID (58),
		OAUTH_INVALID_USED_NONCE (59),
		OAUTH_TOKEN_NOT_AUTHORIZED (60),
		OAUTH_NONCE_DUPLICATED_ERROR (61),
		OAUTH_AUTHTOKEN_IN_QUERYSTRING_ERROR (62),
		NO_MATCHING_DEVICE (70),
		
		// fallback for values and names that match no other type
		UNKNOWN_ERROR (80);

		private int mValue;

		ErrorType(int value) {
			mValue = value;
		}

		public int toValue() {
			return mValue;
		}

		/**
		 * Linear scan over all constants. Any code with no match, including 0 or negatives, yields
		 * UNKNOWN_ERROR and never null.
		 */
		public static ErrorType fromValue(int value) {
			for (ErrorType errorType : ErrorType.values()) {
				if (errorType.toValue() == value) {
					return errorType;
				}
			}
			return UNKNOWN_ERROR;
		}

		/**
		 * Returns an ErrorType from an error string, case sensitive
		 * 
		 * @param value The type string returned by MMAPI
		 * @return The enumerated value for the error type string
		 */
		public static ErrorType fromName(String value) {
			// Null or unmatched input yields UNKNOWN_ERROR. Matching is exact on the constant
			// name, so "access_denied" does not match ACCESS_DENIED.
			if (value !=  null && value != "") {
				for (ErrorType errorType : ErrorType.values()) {
					if (errorType.name().equals(value)) {
						return errorType;
					}
				}
			}
			return UNKNOWN_ERROR;
		}
	}
}
