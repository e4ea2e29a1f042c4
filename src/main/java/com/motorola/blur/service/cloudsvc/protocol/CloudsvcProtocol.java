/*
 * Defines the ErrorResponse protocol buffer message, which carries an Error code plus an optional
 * text and URL, along with the Error enum and the file descriptor that both depend on. Messages
 * are built by a single-use Builder, or parsed from bytes, streams or a ByteString through a fresh
 * Builder whose buildParsed rejects incomplete input. The static initializer of CloudsvcProtocol
 * builds the file descriptor and stores the message descriptor and the field accessor table.
 * ErrorResponse and Error each force that initializer to run before they read those fields. Error
 * keeps a position index for descriptor lookup and a separate wire value for the number sent.
 */
package com.motorola.blur.service.cloudsvc.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ProtocolMessageEnum;

import java.io.IOException;
import java.io.InputStream;

public final class CloudsvcProtocol {
    /**
     * Private so the class serves only as a holder of static members and nested types.
     */
    private CloudsvcProtocol() {
    }

    /**
     * Adds nothing to the registry, so callers may pass any registry and it comes back unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    /**
     * Its fields are private and written only by its own Builder, which reaches them directly
     * while the message is still held by that Builder.
     */
    public static final class ErrorResponse extends GeneratedMessage {

        /**
         * Shared empty message, made with the no-init constructor, so error_ stays null until the
         * static block below calls initFields on it.
         */
        private static final ErrorResponse defaultInstance = new ErrorResponse(true);
        private Error error_;
        private String errorText_;
        private String errorUrl_;
        /**
         * Presence flags are set to true by the Builder setters and back to false by the clear
         * methods, so an explicit value is told apart from a default: after setError(OK), hasError
         * is true though getError returns the same OK as an unset message.
         */
        private boolean hasError;
        private boolean hasErrorText;
        private boolean hasErrorUrl;

        static  {
           // Calling a static method of CloudsvcProtocol runs its static block first, which
           // assigns the descriptor and accessor table that getDescriptor and
           // internalGetFieldAccessorTable return.
           CloudsvcProtocol.internalForceInit();
           defaultInstance.initFields();
        }

        /**
         * The boolean is ignored; this constructor only tells apart the path used for
         * defaultInstance, whose error_ is filled by the static block rather than here.
         */
        private ErrorResponse(boolean noInit)
        {
            errorText_ = "";
            errorUrl_ = "";
        }

        /**
         * Used by Builder.create and Builder.clear, so each builder starts from a message with
         * error_ already OK and both strings empty.
         */
        private ErrorResponse() {
            errorText_ = "";
            errorUrl_ = "";
            initFields();
        }

        public static ErrorResponse getDefaultInstance() {
            return defaultInstance;
        }

        public ErrorResponse getDefaultInstanceForType() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return CloudsvcProtocol.internal_static_cloudsvc_ErrorResponse_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return CloudsvcProtocol.internal_static_cloudsvc_ErrorResponse_fieldAccessorTable;
        }

        public boolean hasError() {
            return hasError;
        }

        /**
         * Returns OK when nothing was set, because initFields supplies that default; check
         * hasError to tell an unset field from an explicit OK.
         */
        public Error getError() {
            return error_;
        }

        public boolean hasErrorText() {
            return hasErrorText;
        }

        /**
         * Empty string until setErrorText is called, and again after clearErrorText.
         */
        public String getErrorText() {
            return errorText_;
        }

        public boolean hasErrorUrl() {
            return hasErrorUrl;
        }

        public String getErrorUrl() {
            return errorUrl_;
        }

        /**
         * Gives error_ a non-null default; called separately from the constructors so
         * defaultInstance can be initialized after the descriptor exists.
         */
        private void initFields() {
            error_ = Error.OK;
        }

        /**
         * Each parseFrom overload parses into a new Builder and finishes with buildParsed, so
         * input that lacks a field the message requires raises InvalidProtocolBufferException
         * instead of returning a partial message.
         */
        public static ErrorResponse parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static ErrorResponse parseFrom(byte data[]) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static ErrorResponse parseFrom(InputStream input) throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static ErrorResponse parseFrom(CodedInputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        /**
         * The registry is passed on to the parser; since registerAllExtensions adds nothing, an
         * empty registry gives the same result.
         */
        public static ErrorResponse parseFrom(ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
        }

        public static ErrorResponse parseFrom(byte data[],
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
        }

        public static ErrorResponse parseFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        /**
         * Reads a length prefix and then that many bytes; when mergeDelimitedFrom reports false,
         * meaning the stream ended before a message began, null is returned instead of an
         * exception.
         */
        public static ErrorResponse parseDelimitedFrom(InputStream input)
                throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static ErrorResponse parseDelimitedFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static ErrorResponse parseFrom(CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies each set field of prototype into a fresh builder through the inherited mergeFrom,
         * so later edits on the builder leave prototype untouched.
         */
        public static Builder newBuilder(ErrorResponse prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Tag numbers of the three fields as written on the wire.
         */
        public static final int ERROR_FIELD_NUMBER = 1;
        public static final int ERROR_TEXT_FIELD_NUMBER = 2;
        public static final int ERROR_URL_FIELD_NUMBER = 3;

        public static final class Builder extends
                GeneratedMessage.Builder<Builder> {

            /**
             * Message being filled in. buildPartial sets this to null, which marks the builder as
             * spent, so every later call that reads result fails.
             */
            private ErrorResponse result;

            private Builder() {
            }

            /**
             * The only way a Builder is made here; it pairs the builder with a fresh message whose
             * error_ is already OK.
             */
            private static Builder create() {
                Builder builder = new Builder();
                builder.result = new ErrorResponse();
                return builder;
            }

            protected ErrorResponse internalGetResult() {
                return result;
            }

            /**
             * Replaces result with a new empty message rather than resetting fields one by one,
             * and is refused once build has cleared result.
             */
            public Builder clear() {
                if (result == null) {
                    throw new IllegalStateException(
                            "Cannot call clear() after build().");
                } else {
                    result = new ErrorResponse();
                    return this;
                }
            }

            /**
             * Makes a new builder and merges the current fields into it, so the two builders
             * afterwards change separate messages.
             */
            public Builder clone() {
                return create().mergeFrom(result);
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return getDescriptor();
            }

            public ErrorResponse getDefaultInstanceForType() {
                return getDefaultInstance();
            }

            public boolean isInitialized() {
                return result.isInitialized();
            }

            public ErrorResponse build() {
                // When result is already null the check is skipped and buildPartial throws
                // IllegalStateException; when required fields are missing an unchecked
                // UninitializedMessageException is thrown instead.
                if (result != null && !isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                else
                {
                    return buildPartial();
                }
            }

            /**
             * Used only by the parse methods on builders they just made. It turns a missing
             * required field into InvalidProtocolBufferException, which those methods declare,
             * instead of the unchecked exception that build throws.
             */
            private ErrorResponse buildParsed() throws InvalidProtocolBufferException {
                if (!isInitialized()) {
                    throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
                }
                else
                {
                    return buildPartial();
                }
            }

            public ErrorResponse buildPartial() {
                if (result == null) {
                    throw new IllegalStateException("build() has already been called on this Builder.");
                } else {
                    // Hands over the same object without copying and drops this builder's
                    // reference, so nothing can alter the returned message through the builder
                    // afterwards.
                    ErrorResponse returnMe = result;
                    result = null;
                    return returnMe;
                }
            }

            public boolean hasError() {
                return result.hasError();
            }

            public Error getError() {
                return result.getError();
            }

            /**
             * Null is refused so error_ never becomes null, and the flag and value are always set
             * together.
             */
            public Builder setError(Error value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    result.hasError = true;
                    result.error_ = value;
                    return this;
                }
            }

            /**
             * Restores OK, the same default initFields gives, so a cleared builder matches a fresh
             * one.
             */
            public Builder clearError() {
                result.hasError = false;
                result.error_ = Error.OK;
                return this;
            }

            public boolean hasErrorText() {
                return result.hasErrorText();
            }

            public String getErrorText() {
                return result.getErrorText();
            }

            /**
             * Null is refused, so getErrorText never returns null.
             */
            public Builder setErrorText(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    result.hasErrorText = true;
                    result.errorText_ = value;
                    return this;
                }
            }

            public Builder clearErrorText() {
                result.hasErrorText = false;
                // Takes the default from the shared instance, whose constructor set it to the
                // empty string.
                result.errorText_ = ErrorResponse.getDefaultInstance()
                        .getErrorText();
                return this;
            }

            public boolean hasErrorUrl() {
                return result.hasErrorUrl();
            }

            public String getErrorUrl() {
                return result.getErrorUrl();
            }

            /**
             * Same rules as setErrorText: null throws, and otherwise flag and value change
             * together.
             */
            public Builder setErrorUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    result.hasErrorUrl = true;
                    result.errorUrl_ = value;
                    return this;
                }
            }

            public Builder clearErrorUrl() {
                result.hasErrorUrl = false;
                // Resets to the default instance's empty string, the same value a new message
                // starts with.
                result.errorUrl_ = ErrorResponse.getDefaultInstance()
                        .getErrorUrl();
                return this;
            }

        }

    }

    /**
     * Each constant carries its position in the enum descriptor and its wire number; the numbers
     * 19 to 39, 41 to 49 and 63 to 69 have no constant at all.
     */
    public static enum Error implements ProtocolMessageEnum
    {
            OK(0,0),
            NO_MATCHING_SERVICE(1,1),
            INVALID_SESSION(2,2),
            INTERNAL_ERROR(3,3),
            URI_MISSING_FORMAT_STRING(4,4),
            URI_FORMAT_STRING_ERROR(5,5),
            ACCESS_DENIED(6,6),
            RATE_LIMITED(7,7),
            MISSING_PARAMETER(8,8),
            PAYLOAD_PARSING_ERROR(9,9),
            SIGNED_BODY_HASH_INVALID(10,10),
            SIGNED_PAYLOAD_BYTES_READ_ERROR(11,11),
            SIGNED_QUERY_STRING_PARAM_ERROR(12,12),
            APP_BLOCKED(13,13),
            OAUTH_HEADER_MISSING(14,14),
            INVALID_APP(15,15),
            CACHE_ITEM_NOT_FOUND(16,16),
            INVALID_ARGUMENT(17,17),
            MISSING_HEADER(18,18),
            UNSUPPORTED_HTTP_METHOD(19,40),
            OAUTH_VERSION_REJECTED(20,50),
            OAUTH_PARAMETER_ABSENT(21,51),
            OAUTH_PARAMETER_REJECTED(22,52),
            OAUTH_TIMESTAMP_REFUSED(23,53),
            OAUTH_SIGNATURE_METHOD_REJECTED(24,54),
            OAUTH_CONSUMER_KEY_REFUSED(25,55),
            OAUTH_INVALID_CONSUMER_KEY(26,56),
            OAUTH_INVALID_EXPIRED_TOKEN(27,57),
            OAUTH_SIGNATURE_INVALID(28,58),
            OAUTH_INVALID_USED_NONCE(29,59),
            OAUTH_TOKEN_NOT_AUTHORIZED(30,60),
            OAUTH_NONCE_DUPLICATED_ERROR(31,61),
            OAUTH_AUTHTOKEN_IN_QUERYSTRING_ERROR(32,62),
            NO_MATCHING_DEVICE(33,70);
    
            /**
             * Returns the wire value, not the index: OAUTH_VERSION_REJECTED gives 50 although it
             * sits at index 20.
             */
            public final int getNumber() {
                return value;
            }
    
            /**
             * Maps a wire number back to its constant. Unknown numbers such as 19 or 45 fall to
             * the default case and give null, so callers must check the result.
             */
            public static Error valueOf(int value) {
                switch (value) {
                case 0: return OK;
                case 1: return NO_MATCHING_SERVICE;
                case 2: return INVALID_SESSION;
                case 3: return INTERNAL_ERROR;
                case 4: return URI_MISSING_FORMAT_STRING;
                case 5: return URI_FORMAT_STRING_ERROR;
                case 6: return ACCESS_DENIED;
                case 7: return RATE_LIMITED;
                case 8: return MISSING_PARAMETER;
                case 9: return PAYLOAD_PARSING_ERROR;
                case 10: return SIGNED_BODY_HASH_INVALID;
                case 11: return SIGNED_PAYLOAD_BYTES_READ_ERROR;
                case 12: return SIGNED_QUERY_STRING_PARAM_ERROR;
                case 13: return APP_BLOCKED;
                case 14: return OAUTH_HEADER_MISSING;
                case 15: return INVALID_APP;
                case 16: return CACHE_ITEM_NOT_FOUND;
                case 17: return INVALID_ARGUMENT;
                case 18: return MISSING_HEADER;
                case 40: return UNSUPPORTED_HTTP_METHOD;
                case 50: return OAUTH_VERSION_REJECTED;
                case 51: return OAUTH_PARAMETER_ABSENT;
                case 52: return OAUTH_PARAMETER_REJECTED;
                case 53: return OAUTH_TIMESTAMP_REFUSED;
                case 54: return OAUTH_SIGNATURE_METHOD_REJECTED;
                case 55: return OAUTH_CONSUMER_KEY_REFUSED;
                case 56: return OAUTH_INVALID_CONSUMER_KEY;
                case 57: return OAUTH_INVALID_EXPIRED_TOKEN;
                case 58: return OAUTH_SIGNATURE_INVALID;
                case 59: return OAUTH_INVALID_USED_NONCE;
                case 60: return OAUTH_TOKEN_NOT_AUTHORIZED;
                case 61: return OAUTH_NONCE_DUPLICATED_ERROR;
                case 62: return OAUTH_AUTHTOKEN_IN_QUERYSTRING_ERROR;
                case 70: return NO_MATCHING_DEVICE;
                default: return null;
                }
            }
    
            public static Internal.EnumLiteMap<Error> internalGetValueMap() {
                return internalValueMap;
            }
            /**
             * Lets the protobuf runtime resolve enum numbers while parsing; it delegates to
             * valueOf(int), so an unknown number gives null here too.
             */
            private static Internal.EnumLiteMap<Error> internalValueMap =
                new Internal.EnumLiteMap<Error>() {
                    public Error findValueByNumber(int number) {
                        return Error.valueOf(number);
                    }
                };
    
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                // Looks up by index, not by wire value: NO_MATCHING_DEVICE uses index 33, which is
                // the 34th value descriptor, while its number is 70.
                return getDescriptor().getValues().get(index);
            }
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }
            public static final Descriptors.EnumDescriptor getDescriptor() {
                // The enum is taken as enum type 0 of the file, the same way the message is taken
                // as message type 0 in the assigner below.
                return CloudsvcProtocol.getDescriptor().getEnumTypes().get(0);
            }
    
            /**
             * Ordered by index so that VALUES[i] is the constant whose index is i;
             * valueOf(EnumValueDescriptor) depends on this order, so new constants must be added
             * in step with it.
             */
            private static final Error[] VALUES = {
                OK, NO_MATCHING_SERVICE, INVALID_SESSION, INTERNAL_ERROR, URI_MISSING_FORMAT_STRING, URI_FORMAT_STRING_ERROR, ACCESS_DENIED, RATE_LIMITED, MISSING_PARAMETER, PAYLOAD_PARSING_ERROR, SIGNED_BODY_HASH_INVALID, SIGNED_PAYLOAD_BYTES_READ_ERROR, SIGNED_QUERY_STRING_PARAM_ERROR, APP_BLOCKED, OAUTH_HEADER_MISSING, 
                INVALID_APP, CACHE_ITEM_NOT_FOUND, INVALID_ARGUMENT, MISSING_HEADER, UNSUPPORTED_HTTP_METHOD, OAUTH_VERSION_REJECTED, OAUTH_PARAMETER_ABSENT, OAUTH_PARAMETER_REJECTED, OAUTH_TIMESTAMP_REFUSED, OAUTH_SIGNATURE_METHOD_REJECTED, OAUTH_CONSUMER_KEY_REFUSED, OAUTH_INVALID_CONSUMER_KEY, OAUTH_INVALID_EXPIRED_TOKEN, OAUTH_SIGNATURE_INVALID, OAUTH_INVALID_USED_NONCE, 
                OAUTH_TOKEN_NOT_AUTHORIZED, OAUTH_NONCE_DUPLICATED_ERROR, OAUTH_AUTHTOKEN_IN_QUERYSTRING_ERROR, NO_MATCHING_DEVICE
            };

            static {
                // Make sure the file descriptor is built before the enum is used
                CloudsvcProtocol.getDescriptor();
            }
    
            /**
             * Rejects descriptors of other enum types so that their index cannot select an
             * unrelated constant from VALUES.
             */
            public static Error valueOf(
                Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor())
                    throw new IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
                return VALUES[desc.getIndex()];
            }
    
            /**
             * Position in the enum's descriptor, used to pick the matching EnumValueDescriptor.
             */
            private final int index;
            /**
             * Wire number sent on the wire, e.g. 40 for UNSUPPORTED_HTTP_METHOD, whose index is
             * 19. The index and this value agree only up to MISSING_HEADER (18, 18).
             */
            private final int value;
    
            private Error(int index, int value) {
                this.index = index;
                this.value = value;
            }
    }

    /**
     * Empty on purpose: calling it from ErrorResponse's static block is enough to make this class
     * load and run its static initializer first.
     */
    public static void internalForceInit()
    {
    }

    /**
     * Returns null until the static block below has run its assigner.
     */
    public static Descriptors.FileDescriptor getDescriptor()
    {
        return descriptor;
    }

    /**
     * These three fields are set once by the assigner and afterwards only read, by ErrorResponse
     * and Error.
     */
    private static Descriptors.Descriptor internal_static_cloudsvc_ErrorResponse_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_cloudsvc_ErrorResponse_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static 
    {
        // Serialized file descriptor split over two strings, which internalBuildGeneratedFileFrom
        // joins before parsing it.
        String[] descriptorData = {
                "\n\027cloudsvc_protocol.proto\022\bcloudsvc\"V\n\rErrorResponse\022\036\n\005error\030\001 \002(\0162\017.cloudsvc.Error\022\022\n\nerror_text\030\002 \001(\t\022\021\n\terror_url\030\003 \001(\t*\241\007\n\005Error\022\006\n\002OK\020\000\022\027\n\023NO_MATCHING_SERVICE\020\001\022\023\n\017INVALID_SESSION\020\002\022\022\n\016INTERNAL_ERROR\020\003\022\035\n\031URI_MISSING_FORMAT_STRING\020\004\022\033\n\027URI_FORMAT_STRING_ERROR\020\005\022\021\n\rACCESS_DENIED\020\006\022\020\n\fRATE_LIMITED\020\007\022\025\n\021MISSING_PARAMETER\020\b\022\031\n\025PAYLOAD_PARSING_ERROR\020\t\022\034\n\030SIGNED_BODY_HASH_INVALID\020\n\022#\n\037SIGNED_PAYLOAD_BYTES_READ_ERROR\020\013\022#\n\037SIGNED_QUERY_STRING_PARAM_ERROR\020\f\022\017\n\013APP_BLOCKED\020\r\022\030\n\024OAUTH_HEADER_MISSING\020\016\022\017\n\013INVALID_APP\020\017\022\030\n\024CACHE_ITEM_NOT_FOUND\020\020\022\024\n\020INVALID_ARGUMENT\020\021\022\022\n\016MISSING_HEADER\020\022\022\033\n\027UNSUPPORTED_HTTP_METHOD\020(\022\032\n\026OAUTH_VERSION_REJECTED\0202\022\032\n\026OAUTH_PARAMETER_ABSENT\0203\022\034\n\030OAUTH_PARAMETER_REJECTED\0204\022\033\n\027OAUTH_TIMESTAMP_REFUSED\0205\022#\n\037OAUTH_SIGNATURE_METHOD_RE",
                "JECTED\0206\022\036\n\032OAUTH_CONSUMER_KEY_REFUSED\0207\022\036\n\032OAUTH_INVALID_CONSUMER_KEY\0208\022\037\n\033OAUTH_INVALID_EXPIRED_TOKEN\0209\022\033\n\027OAUTH_SIGNATURE_INVALID\020:\022\034\n\030OAUTH_INVALID_USED_NONCE\020;\022\036\n\032OAUTH_TOKEN_NOT_AUTHORIZED\020<\022 \n\034OAUTH_NONCE_DUPLICATED_ERROR\020=\022(\n$OAUTH_AUTHTOKEN_IN_QUERYSTRING_ERROR\020>\022\026\n\022NO_MATCHING_DEVICE\020FB/\n+com.motorola.blur.service.cloudsvc.protocolH\002"
        };
        // Callback run once the file descriptor is built; it fills the static fields above from
        // the root before any message or enum descriptor is used.
        com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {

        public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root)
        {
            CloudsvcProtocol.descriptor = root;
            // Takes message type 0 as ErrorResponse, matching Error.getDescriptor, which takes
            // enum type 0.
            CloudsvcProtocol.internal_static_cloudsvc_ErrorResponse_descriptor = CloudsvcProtocol.getDescriptor().getMessageTypes().get(0);
            // The names Error, ErrorText and ErrorUrl are combined with prefixes such as get, set,
            // has and clear to find the accessor methods of ErrorResponse and its Builder by
            // reflection, so renaming those methods breaks reflective field access.
            CloudsvcProtocol.internal_static_cloudsvc_ErrorResponse_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(CloudsvcProtocol.internal_static_cloudsvc_ErrorResponse_descriptor, new String[] {
                    "Error", "ErrorText", "ErrorUrl"
            }, com.motorola.blur.service.cloudsvc.protocol.CloudsvcProtocol.ErrorResponse.class, com.motorola.blur.service.cloudsvc.protocol.CloudsvcProtocol.ErrorResponse.Builder.class);
            // No extensions need registering, so no registry is returned.
            return null;
        }

        };
        // An empty dependency array is passed, so the descriptor is built with no other files to
        // resolve names against; a build failure here surfaces as an error during class
        // initialization.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
    }
}
