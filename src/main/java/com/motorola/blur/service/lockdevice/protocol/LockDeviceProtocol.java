package com.motorola.blur.service.lockdevice.protocol;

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

public final class LockDeviceProtocol {
    private static Descriptors.Descriptor internal_static_LockDeviceRequest_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_LockDeviceRequest_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_LockDeviceResponse_Error_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_LockDeviceResponse_Error_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_LockDeviceResponse_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_LockDeviceResponse_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {"\n\u001alock_device_protocol.proto\"\u00dd\u0001\n\u0012LockDeviceResponse\u0012\u000f\n\u0007version\u0018\u0001 \u0002(\r\u0012(\n\u0005error\u0018\u0002 \u0001(\u000b2\u0019.LockDeviceResponse.Error\u001a\u008b\u0001\n\u0005Error\u00121\n\u0004type\u0018\u0001 \u0002(\u000e2#.LockDeviceResponse.Error.ErrorType\"O\n\tErrorType\u0012\u0015\n\u0011INVALID_ARGUMENTS\u0010\0\u0012\u0017\n\u0013REQUEST_PARSE_ERROR\u0010\u0001\u0012\u0012\n\u000eINTERNAL_ERROR\u0010\u0002\"|\n\u0011LockDeviceRequest\u0012)\n\u0006status\u0018\u0001 \u0002(\u000e2\u0019.LockDeviceRequest.Status\"<\n\u0006Status\u0012\u0006\n\u0002OK\u0010\0\u0012\u001a\n\u0016LOCKED_BUT_PIN_NOT_SET\u0010\u0001\u0012\u000e\n\nNOT_LOCKED\u0010\u0002B1\n-com.motorola.blur.",
                "service.lockdevice.protocolH\u0002"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                LockDeviceProtocol.descriptor = root;
                LockDeviceProtocol.internal_static_LockDeviceResponse_descriptor = LockDeviceProtocol.getDescriptor()
                        .getMessageTypes().get(0);
                LockDeviceProtocol.internal_static_LockDeviceResponse_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(LockDeviceProtocol.internal_static_LockDeviceResponse_descriptor,
                        new String[]{"Version", "Error"}, LockDeviceResponse.class, LockDeviceResponse.Builder.class);
                LockDeviceProtocol.internal_static_LockDeviceResponse_Error_descriptor = LockDeviceProtocol.internal_static_LockDeviceResponse_descriptor.getNestedTypes()
                        .get(0);
                LockDeviceProtocol.internal_static_LockDeviceResponse_Error_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(LockDeviceProtocol.internal_static_LockDeviceResponse_Error_descriptor,
                        new String[]{"Type"}, LockDeviceResponse.Error.class, LockDeviceResponse.Error.Builder.class);
                LockDeviceProtocol.internal_static_LockDeviceRequest_descriptor = LockDeviceProtocol.getDescriptor()
                        .getMessageTypes().get(1);
                LockDeviceProtocol.internal_static_LockDeviceRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(LockDeviceProtocol.internal_static_LockDeviceRequest_descriptor,
                        new String[]{"Status"}, LockDeviceRequest.class, LockDeviceRequest.Builder.class);
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0],
                assigner);
    }

    private LockDeviceProtocol() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void internalForceInit() {
    }

    public static final class LockDeviceResponse extends GeneratedMessage {
        public static final int ERROR_FIELD_NUMBER = 2;
        public static final int VERSION_FIELD_NUMBER = 1;
        private static final LockDeviceResponse defaultInstance = new LockDeviceResponse(true);
        private Error error_;
        private boolean hasError;
        private boolean hasVersion;
        private int version_ = 0;

        static {
            LockDeviceProtocol.internalForceInit();
            defaultInstance.initFields();
        }

        public static final class Error extends GeneratedMessage {
            public static final int TYPE_FIELD_NUMBER = 1;
            private static final Error defaultInstance = new Error(true);
            private boolean hasType;
            private ErrorType type_;

            static {
                LockDeviceProtocol.internalForceInit();
                defaultInstance.initFields();
            }

            public static final class Builder extends com.google.protobuf.GeneratedMessage.Builder<Builder> {
                private LockDeviceResponse.Error result;

                private Builder() {
                }

                private static Builder create() {
                    Builder builder = new Builder();
                    builder.result = new LockDeviceResponse.Error();
                    return builder;
                }

                private LockDeviceResponse.Error buildParsed()
                        throws InvalidProtocolBufferException {
                    if (!isInitialized()) {
                        throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
                    }
                    return buildPartial();
                }

                public LockDeviceResponse.Error build() {
                    if ((result != null) && (!isInitialized())) {
                        throw newUninitializedMessageException(result);
                    }
                    return buildPartial();
                }

                public LockDeviceResponse.Error buildPartial() {
                    if (result == null) {
                        throw new IllegalStateException(
                                "build() has already been called on this Builder.");
                    }
                    LockDeviceResponse.Error returnMe = result;
                    result = null;
                    return returnMe;
                }

                public Builder clear() {
                    if (result == null) {
                        throw new IllegalStateException(
                                "Cannot call clear() after build().");
                    }
                    result = new LockDeviceResponse.Error();
                    return this;
                }

                public Builder clearType() {
                    result.hasType = false;
                    result.type_ = ErrorType.INVALID_ARGUMENTS;
                    return this;
                }

                public Builder clone() {
                    return create().mergeFrom(result);
                }

                public Descriptors.Descriptor getDescriptorForType() {
                    return LockDeviceResponse.Error.getDescriptor();
                }

                public LockDeviceResponse.Error getDefaultInstanceForType() {
                    return LockDeviceResponse.Error.getDefaultInstance();
                }

                public LockDeviceResponse.Error.ErrorType getType() {
                    return result.getType();
                }

                public boolean hasType() {
                    return result.hasType();
                }

                protected LockDeviceResponse.Error internalGetResult() {
                    return result;
                }

                public boolean isInitialized() {
                    return result.isInitialized();
                }

                public Builder setType(LockDeviceResponse.Error.ErrorType value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    result.hasType = true;
                    result.type_ = value;
                    return this;
                }
            }

            public static enum ErrorType
                    implements ProtocolMessageEnum {
                INVALID_ARGUMENTS(0, 0),
                REQUEST_PARSE_ERROR(1, 1),
                INTERNAL_ERROR(2, 2);

                private static Internal.EnumLiteMap<ErrorType> internalValueMap = new Internal.EnumLiteMap<ErrorType>() {
                    public LockDeviceResponse.Error.ErrorType findValueByNumber(int number) {
                        return ErrorType.valueOf(number);
                    }
                };
                private static final ErrorType[] VALUES =
                        new ErrorType[] { ErrorType.INVALID_ARGUMENTS, ErrorType.REQUEST_PARSE_ERROR, ErrorType.INTERNAL_ERROR };
                private final int index;
                private final int value;

                static {
                    LockDeviceProtocol.getDescriptor();
                }

                public static final Descriptors.EnumDescriptor getDescriptor() {
                    return LockDeviceResponse.Error.getDescriptor().getEnumTypes().get(0);
                }

                public static Internal.EnumLiteMap<ErrorType> internalGetValueMap() {
                    return internalValueMap;
                }

                public static ErrorType valueOf(int value) {
                    switch (value) {
                    case 0:
                        return INVALID_ARGUMENTS;
                    case 1:
                        return REQUEST_PARSE_ERROR;
                    case 2:
                        return INTERNAL_ERROR;
                    }
                    return null;
                }

                public static ErrorType valueOf(Descriptors.EnumValueDescriptor desc) {
                    if (desc.getType() != getDescriptor()) {
                        throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                    }
                    return VALUES[desc.getIndex()];
                }

                public final Descriptors.EnumDescriptor getDescriptorForType() {
                    return getDescriptor();
                }

                public final int getNumber() {
                    return value;
                }

                public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                    return getDescriptor().getValues().get(index);
                }

                private ErrorType(int index, int value) {
                    this.index = index;
                    this.value = value;
                }
            }

            private Error() {
                initFields();
            }

            private Error(boolean noInit) {
            }

            public static LockDeviceResponse.Error getDefaultInstance() {
                return defaultInstance;
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return LockDeviceProtocol.internal_static_LockDeviceResponse_Error_descriptor;
            }

            private void initFields() {
                type_ = ErrorType.INVALID_ARGUMENTS;
            }

            public LockDeviceResponse.Error getDefaultInstanceForType() {
                return defaultInstance;
            }

            public LockDeviceResponse.Error.ErrorType getType() {
                return type_;
            }

            public boolean hasType() {
                return hasType;
            }

            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return LockDeviceProtocol.internal_static_LockDeviceResponse_Error_fieldAccessorTable;
            }

            public static LockDeviceResponse.Error parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildParsed();
            }

            public static LockDeviceResponse.Error parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
            }

            public static LockDeviceResponse.Error parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildParsed();
            }

            public static LockDeviceResponse.Error parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
            }

            public static LockDeviceResponse.Error parseFrom(InputStream input) throws IOException {
                return newBuilder().mergeFrom(input).buildParsed();
            }

            public static LockDeviceResponse.Error parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
            }

            public static LockDeviceResponse.Error parseDelimitedFrom(InputStream input) throws IOException {
                Builder builder = newBuilder();
                return builder.mergeDelimitedFrom(input) ? builder.buildParsed() : null;
            }

            public static LockDeviceResponse.Error parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Builder builder = newBuilder();
                return builder.mergeDelimitedFrom(input, extensionRegistry) ? builder.buildParsed() : null;
            }

            public static LockDeviceResponse.Error parseFrom(CodedInputStream input) throws IOException {
                return newBuilder().mergeFrom(input).buildParsed();
            }

            public static LockDeviceResponse.Error parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
            }

            public static Builder newBuilder() {
                return Builder.create();
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public static Builder newBuilder(LockDeviceResponse.Error prototype) {
                return newBuilder().mergeFrom(prototype);
            }

            public Builder toBuilder() {
                return newBuilder(this);
            }
        }

        public static final class Builder extends com.google.protobuf.GeneratedMessage.Builder<Builder> {
            private LockDeviceResponse result;

            private Builder() {
            }

            private static Builder create() {
                Builder builder = new Builder();
                builder.result = new LockDeviceResponse();
                return builder;
            }

            private LockDeviceResponse buildParsed()
                    throws InvalidProtocolBufferException {
                if (!isInitialized()) {
                    throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
                }
                return buildPartial();
            }

            public LockDeviceResponse build() {
                if ((result != null) && (!isInitialized())) {
                    throw newUninitializedMessageException(result);
                }
                return buildPartial();
            }

            public LockDeviceResponse buildPartial() {
                if (result == null) {
                    throw new IllegalStateException(
                            "build() has already been called on this Builder.");
                }
                LockDeviceResponse returnMe = result;
                result = null;
                return returnMe;
            }

            public Builder clear() {
                if (result == null) {
                    throw new IllegalStateException(
                            "Cannot call clear() after build().");
                }
                result = new LockDeviceResponse();
                return this;
            }

            public Builder clearError() {
                result.hasError = false;
                result.error_ = LockDeviceResponse.Error.getDefaultInstance();
                return this;
            }

            public Builder clearVersion() {
                result.hasVersion = false;
                result.version_ = 0;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(result);
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return LockDeviceResponse.getDescriptor();
            }

            public LockDeviceResponse.Error getError() {
                return result.getError();
            }

            public LockDeviceResponse getDefaultInstanceForType() {
                return LockDeviceResponse.getDefaultInstance();
            }

            public int getVersion() {
                return result.getVersion();
            }

            public boolean hasError() {
                return result.hasError();
            }

            public boolean hasVersion() {
                return result.hasVersion();
            }

            protected LockDeviceResponse internalGetResult() {
                return result;
            }

            public boolean isInitialized() {
                return result.isInitialized();
            }

            public Builder mergeError(LockDeviceResponse.Error value) {
                if ((result.hasError()) && (result.error_ != LockDeviceResponse.Error.getDefaultInstance())) {
                    result.error_ = LockDeviceResponse.Error.newBuilder(result.error_).mergeFrom(value).buildPartial();
                } else {
                    result.error_ = value;
                }
                result.hasError = true;
                return this;
            }

            public Builder setVersion(int value) {
                result.hasVersion = true;
                result.version_ = value;
                return this;
            }

            public Builder setError(LockDeviceResponse.Error value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.hasError = true;
                result.error_ = value;
                return this;
            }

            public Builder setError(LockDeviceResponse.Error.Builder builderForValue) {
                result.hasError = true;
                result.error_ = builderForValue.build();
                return this;
            }
        }

        private LockDeviceResponse() {
            initFields();
        }

        private LockDeviceResponse(boolean noInit) {
        }

        public static LockDeviceResponse getDefaultInstance() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LockDeviceProtocol.internal_static_LockDeviceResponse_descriptor;
        }

        private void initFields() {
            error_ = LockDeviceResponse.Error.getDefaultInstance();
        }

        public LockDeviceResponse getDefaultInstanceForType() {
            return defaultInstance;
        }

        public LockDeviceResponse.Error getError() {
            return error_;
        }

        public int getVersion() {
            return version_;
        }

        public boolean hasError() {
            return hasError;
        }

        public boolean hasVersion() {
            return hasVersion;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return LockDeviceProtocol.internal_static_LockDeviceResponse_fieldAccessorTable;
        }

        public static LockDeviceResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static LockDeviceResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
        }

        public static LockDeviceResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static LockDeviceResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
        }

        public static LockDeviceResponse parseFrom(InputStream input) throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static LockDeviceResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
        }

        public static LockDeviceResponse parseDelimitedFrom(InputStream input) throws IOException {
            Builder builder = newBuilder();
            return builder.mergeDelimitedFrom(input) ? builder.buildParsed() : null;
        }

        public static LockDeviceResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            Builder builder = newBuilder();
            return builder.mergeDelimitedFrom(input, extensionRegistry) ? builder.buildParsed() : null;
        }

        public static LockDeviceResponse parseFrom(CodedInputStream input) throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static LockDeviceResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(LockDeviceResponse prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }
    }

    public static final class LockDeviceRequest extends GeneratedMessage {
        private static final LockDeviceRequest defaultInstance = new LockDeviceRequest(true);
        private boolean hasStatus;
        private LockDeviceRequest.Status status_;

        public static final int STATUS_FIELD_NUMBER = 1;

        static {
            LockDeviceProtocol.internalForceInit();
            defaultInstance.initFields();
        }

        public static final class Builder extends com.google.protobuf.GeneratedMessage.Builder<Builder> {
            private LockDeviceRequest result;

            private Builder() {
            }

            private static Builder create() {
                Builder builder = new Builder();
                builder.result = new LockDeviceRequest();
                return builder;
            }

            private LockDeviceRequest buildParsed()
                    throws InvalidProtocolBufferException {
                if (!isInitialized()) {
                    throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
                }
                return buildPartial();
            }

            public LockDeviceRequest build() {
                if ((result != null) && (!isInitialized())) {
                    throw newUninitializedMessageException(result);
                }
                return buildPartial();
            }

            public LockDeviceRequest buildPartial() {
                if (result == null) {
                    throw new IllegalStateException(
                            "build() has already been called on this Builder.");
                }
                LockDeviceRequest returnMe = result;
                result = null;
                return returnMe;
            }

            public Builder clear() {
                if (result == null) {
                    throw new IllegalStateException(
                            "Cannot call clear() after build().");
                }
                result = new LockDeviceRequest();
                return this;
            }

            public Builder clearStatus() {
                result.hasStatus = false;
                result.status_ = LockDeviceRequest.Status.OK;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(result);
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return LockDeviceRequest.getDescriptor();
            }

            @Override
            public LockDeviceRequest getDefaultInstanceForType() {
                return LockDeviceRequest.getDefaultInstance();
            }

            public LockDeviceRequest.Status getStatus() {
                return result.getStatus();
            }

            public boolean hasStatus() {
                return result.hasStatus();
            }

            protected LockDeviceRequest internalGetResult() {
                return result;
            }

            public boolean isInitialized() {
                return result.isInitialized();
            }

            public Builder setStatus(LockDeviceRequest.Status value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.hasStatus = true;
                result.status_ = value;
                return this;
            }
        }

        private LockDeviceRequest() {
            initFields();
        }

        private LockDeviceRequest(boolean noInit) {
        }

        public static LockDeviceRequest getDefaultInstance() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LockDeviceProtocol.internal_static_LockDeviceRequest_descriptor;
        }

        private void initFields() {
            status_ = LockDeviceRequest.Status.OK;
        }

        @Override
        public LockDeviceRequest getDefaultInstanceForType() {
            return defaultInstance;
        }

        public LockDeviceRequest.Status getStatus() {
            return status_;
        }

        public boolean hasStatus() {
            return hasStatus;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return LockDeviceProtocol.internal_static_LockDeviceRequest_fieldAccessorTable;
        }

        public static LockDeviceRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static LockDeviceRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
        }

        public static LockDeviceRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static LockDeviceRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
        }

        public static LockDeviceRequest parseFrom(InputStream input) throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static LockDeviceRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
        }

        public static LockDeviceRequest parseDelimitedFrom(InputStream input) throws IOException {
            Builder builder = newBuilder();
            return builder.mergeDelimitedFrom(input) ? builder.buildParsed() : null;
        }

        public static LockDeviceRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            Builder builder = newBuilder();
            return builder.mergeDelimitedFrom(input, extensionRegistry) ? builder.buildParsed() : null;
        }

        public static LockDeviceRequest parseFrom(CodedInputStream input) throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static LockDeviceRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(LockDeviceRequest prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        public enum Status
                implements ProtocolMessageEnum {
            OK(0, 0),
            LOCKED_BUT_PIN_NOT_SET(1, 1),
            NOT_LOCKED(2, 2);

            private static Internal.EnumLiteMap<Status> internalValueMap = new Internal.EnumLiteMap<Status>() {
                public LockDeviceRequest.Status findValueByNumber(int number) {
                    return Status.valueOf(number);
                }
            };
            private static final Status[] VALUES =
                    new LockDeviceRequest.Status[] { LockDeviceRequest.Status.OK, LockDeviceRequest.Status.LOCKED_BUT_PIN_NOT_SET, LockDeviceRequest.Status.NOT_LOCKED };
            private final int index;
            private final int value;

            static {
                LockDeviceProtocol.getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return LockDeviceRequest.getDescriptor().getEnumTypes().get(0);
            }

            public static Internal.EnumLiteMap<Status> internalGetValueMap() {
                return internalValueMap;
            }

            public static Status valueOf(int value) {
                switch (value) {
                case 0:
                    return OK;
                case 1:
                    return LOCKED_BUT_PIN_NOT_SET;
                case 2:
                    return NOT_LOCKED;
                }
                return null;
            }

            public static Status valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }

            @Override
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            @Override
            public final int getNumber() {
                return value;
            }

            @Override
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(index);
            }

            private Status(int index, int value) {
                this.index = index;
                this.value = value;
            }
        }

    }
}
