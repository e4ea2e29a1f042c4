package com.motorola.blur.service.legal.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ProtocolMessageEnum;
import com.motorola.blur.service.provisioning.protocol.ProvisioningProtocol;
import com.motorola.blur.service.provisioning.protocol.ProvisioningProtocol.ClientDeviceInfo;

import java.io.IOException;
import java.io.InputStream;

public final class LegalProtocol {
    private static Descriptors.Descriptor internal_static_TextRequest_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_TextRequest_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_TextResponse_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_TextResponse_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    private LegalProtocol() {
    }

    static {
        // Serialized descriptor of legal_protocol.proto
        String[] descriptorData = new String[1];
        descriptorData[0] = "\n\u0014legal_protocol.proto\u001a\u001bprovisioning_protocol.proto\"\u0086\u0001\n\u000bTextRequest\u0012\u001f\n\u0004type\u0018\u0001 \u0002(\u000e2\u0011.TextRequest.Type\u0012%\n\ndeviceInfo\u0018\u0002 \u0002(\u000b2\u0011.ClientDeviceInfo\"/\n\u0004Type\u0012\b\n\u0004EULA\u0010\u0001\u0012\u0007\n\u0003ToS\u0010\u0002\u0012\u000b\n\u0007Privacy\u0010\u0003\u0012\u0007\n\u0003ADA\u0010\u0004\"\u0082\u0001\n\fTextResponse\u0012\"\n\u0005error\u0018\u0001 \u0001(\u000e2\u0013.TextResponse.Error\u0012\f\n\u0004text\u0018\u0002 \u0001(\t\"@\n\u0005Error\u0012\u0019\n\u0015INTERNAL_SERVER_ERROR\u0010\u0001\u0012\r\n\tNOT_FOUND\u0010\u0002\u0012\r\n\tBAD_PARAM\u0010\u0003B,\n(com.motorola.blur.service.legal.protocolH\u0002";
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                LegalProtocol.descriptor = root;
                LegalProtocol.internal_static_TextRequest_descriptor = LegalProtocol.getDescriptor().getMessageTypes().get(0);
                LegalProtocol.internal_static_TextRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(LegalProtocol.internal_static_TextRequest_descriptor, new String[]{"Type", "DeviceInfo"}, TextRequest.class, TextRequest.Builder.class);
                LegalProtocol.internal_static_TextResponse_descriptor = LegalProtocol.getDescriptor().getMessageTypes().get(1);
                LegalProtocol.internal_static_TextResponse_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(LegalProtocol.internal_static_TextResponse_descriptor, new String[]{"Error", "Text"}, TextResponse.class, TextResponse.Builder.class);
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{ProvisioningProtocol.getDescriptor()}, assigner);
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static void internalForceInit() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static final class TextRequest extends GeneratedMessage {
        public static final int DEVICEINFO_FIELD_NUMBER = 2;
        public static final int TYPE_FIELD_NUMBER = 1;
        private static final TextRequest defaultInstance = new TextRequest(true);
        private ClientDeviceInfo deviceInfo_;
        private boolean hasDeviceInfo;
        private boolean hasType;
        private Type type_;

        public enum Type implements ProtocolMessageEnum {
            EULA(0, 1),
            ToS(1, 2),
            Privacy(2, 3),
            ADA(3, 4),
            ;
            
            private static Internal.EnumLiteMap<Type> internalValueMap = new Internal.EnumLiteMap<Type>() {
                public Type findValueByNumber(int number) {
                    return Type.valueOf(number);
                }
            };
            private static final Type[] VALUES = {EULA, ToS, Privacy, ADA};
            private final int index;
            private final int value;

            static {
                LegalProtocol.getDescriptor();
            }

            public final int getNumber() {
                return this.value;
            }

            public static Type valueOf(int value) {
                switch (value) {
                    case 1:
                        return EULA;
                    case 2:
                        return ToS;
                    case 3:
                        return Privacy;
                    case 4:
                        return ADA;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<Type> internalGetValueMap() {
                return internalValueMap;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(this.index);
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return TextRequest.getDescriptor().getEnumTypes().get(0);
            }

            public static Type valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() == getDescriptor()) {
                    return VALUES[desc.getIndex()];
                }
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }

            private Type(int index, int value) {
                this.index = index;
                this.value = value;
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LegalProtocol.internal_static_TextRequest_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return LegalProtocol.internal_static_TextRequest_fieldAccessorTable;
        }

        private TextRequest() {
            initFields();
        }

        private TextRequest(boolean noInit) {
        }

        public static TextRequest getDefaultInstance() {
            return defaultInstance;
        }

        public TextRequest getDefaultInstanceForType() {
            return defaultInstance;
        }

        public boolean hasType() {
            return this.hasType;
        }

        public Type getType() {
            return this.type_;
        }

        public boolean hasDeviceInfo() {
            return this.hasDeviceInfo;
        }

        public ClientDeviceInfo getDeviceInfo() {
            return this.deviceInfo_;
        }

        private void initFields() {
            this.type_ = Type.EULA;
            this.deviceInfo_ = ClientDeviceInfo.getDefaultInstance();
        }

        public static TextRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static TextRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
        }

        public static TextRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static TextRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
        }

        public static TextRequest parseFrom(InputStream input) throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static TextRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
        }

        public static TextRequest parseDelimitedFrom(InputStream input) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static TextRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static TextRequest parseFrom(CodedInputStream input) throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static TextRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(TextRequest prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            LegalProtocol.internalForceInit();
            defaultInstance.initFields();
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> {
            private TextRequest result;

            private Builder() {
            }

            private static Builder create() {
                Builder builder = new Builder();
                builder.result = new TextRequest();
                return builder;
            }

            protected TextRequest internalGetResult() {
                return this.result;
            }

            public Builder clear() {
                if (this.result != null) {
                    this.result = new TextRequest();
                    return this;
                }
                throw new IllegalStateException("Cannot call clear() after build().");
            }

            public Builder clone() {
                return create().mergeFrom(this.result);
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return TextRequest.getDescriptor();
            }

            public TextRequest getDefaultInstanceForType() {
                return TextRequest.getDefaultInstance();
            }

            public boolean isInitialized() {
                return this.result.isInitialized();
            }

            public TextRequest build() {
                if (this.result == null || isInitialized()) {
                    return buildPartial();
                }
                throw newUninitializedMessageException(this.result);
            }

            private TextRequest buildParsed() throws InvalidProtocolBufferException {
                if (isInitialized()) {
                    return buildPartial();
                }
                throw newUninitializedMessageException(this.result).asInvalidProtocolBufferException();
            }

            public TextRequest buildPartial() {
                if (this.result != null) {
                    TextRequest returnMe = this.result;
                    this.result = null;
                    return returnMe;
                }
                throw new IllegalStateException("build() has already been called on this Builder.");
            }

            public boolean hasType() {
                return this.result.hasType();
            }

            public Type getType() {
                return this.result.getType();
            }

            public Builder setType(Type value) {
                if (value != null) {
                    this.result.hasType = true;
                    this.result.type_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearType() {
                this.result.hasType = false;
                this.result.type_ = Type.EULA;
                return this;
            }

            public boolean hasDeviceInfo() {
                return this.result.hasDeviceInfo();
            }

            public ClientDeviceInfo getDeviceInfo() {
                return this.result.getDeviceInfo();
            }

            public Builder setDeviceInfo(ClientDeviceInfo value) {
                if (value != null) {
                    this.result.hasDeviceInfo = true;
                    this.result.deviceInfo_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setDeviceInfo(ClientDeviceInfo.Builder builderForValue) {
                this.result.hasDeviceInfo = true;
                this.result.deviceInfo_ = builderForValue.build();
                return this;
            }

            public Builder mergeDeviceInfo(ClientDeviceInfo value) {
                if (this.result.hasDeviceInfo() && this.result.deviceInfo_ != ClientDeviceInfo.getDefaultInstance()) {
                    this.result.deviceInfo_ = ClientDeviceInfo.newBuilder(this.result.deviceInfo_).mergeFrom(value).buildPartial();
                } else {
                    this.result.deviceInfo_ = value;
                }
                this.result.hasDeviceInfo = true;
                return this;
            }

            public Builder clearDeviceInfo() {
                this.result.hasDeviceInfo = false;
                this.result.deviceInfo_ = ClientDeviceInfo.getDefaultInstance();
                return this;
            }
        }
    }

    public static final class TextResponse extends GeneratedMessage {
        public static final int ERROR_FIELD_NUMBER = 1;
        public static final int TEXT_FIELD_NUMBER = 2;
        private static final TextResponse defaultInstance = new TextResponse(true);
        private Error error_;
        private boolean hasError;
        private boolean hasText;
        private String text_ = "";

        public enum Error implements ProtocolMessageEnum {
            INTERNAL_SERVER_ERROR(0, 1),
            NOT_FOUND(1, 2),
            BAD_PARAM(2, 3),
            ;
            
            private static Internal.EnumLiteMap<Error> internalValueMap = new Internal.EnumLiteMap<Error>() {
                public Error findValueByNumber(int number) {
                    return Error.valueOf(number);
                }
            };
            private static final Error[] VALUES = {INTERNAL_SERVER_ERROR, NOT_FOUND, BAD_PARAM};
            private final int index;
            private final int value;

            static {
                LegalProtocol.getDescriptor();
            }

            public final int getNumber() {
                return this.value;
            }

            public static Error valueOf(int value) {
                switch (value) {
                    case 1:
                        return INTERNAL_SERVER_ERROR;
                    case 2:
                        return NOT_FOUND;
                    case 3:
                        return BAD_PARAM;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<Error> internalGetValueMap() {
                return internalValueMap;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(this.index);
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return TextResponse.getDescriptor().getEnumTypes().get(0);
            }

            public static Error valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() == getDescriptor()) {
                    return VALUES[desc.getIndex()];
                }
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }

            private Error(int index, int value) {
                this.index = index;
                this.value = value;
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LegalProtocol.internal_static_TextResponse_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return LegalProtocol.internal_static_TextResponse_fieldAccessorTable;
        }

        private TextResponse() {
            initFields();
        }

        private TextResponse(boolean noInit) {
        }

        public static TextResponse getDefaultInstance() {
            return defaultInstance;
        }

        public TextResponse getDefaultInstanceForType() {
            return defaultInstance;
        }

        public boolean hasError() {
            return this.hasError;
        }

        public Error getError() {
            return this.error_;
        }

        public boolean hasText() {
            return this.hasText;
        }

        public String getText() {
            return this.text_;
        }

        private void initFields() {
            this.error_ = Error.INTERNAL_SERVER_ERROR;
        }

        public static TextResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static TextResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
        }

        public static TextResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static TextResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry).buildParsed();
        }

        public static TextResponse parseFrom(InputStream input) throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static TextResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
        }

        public static TextResponse parseDelimitedFrom(InputStream input) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static TextResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static TextResponse parseFrom(CodedInputStream input) throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static TextResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(TextResponse prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            LegalProtocol.internalForceInit();
            defaultInstance.initFields();
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> {
            private TextResponse result;

            private Builder() {
            }

            private static Builder create() {
                Builder builder = new Builder();
                builder.result = new TextResponse();
                return builder;
            }

            protected TextResponse internalGetResult() {
                return this.result;
            }

            public Builder clear() {
                if (this.result != null) {
                    this.result = new TextResponse();
                    return this;
                }
                throw new IllegalStateException("Cannot call clear() after build().");
            }

            public Builder clone() {
                return create().mergeFrom(this.result);
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return TextResponse.getDescriptor();
            }

            public TextResponse getDefaultInstanceForType() {
                return TextResponse.getDefaultInstance();
            }

            public boolean isInitialized() {
                return this.result.isInitialized();
            }

            public TextResponse build() {
                if (this.result == null || isInitialized()) {
                    return buildPartial();
                }
                throw newUninitializedMessageException(this.result);
            }

            private TextResponse buildParsed() throws InvalidProtocolBufferException {
                if (isInitialized()) {
                    return buildPartial();
                }
                throw newUninitializedMessageException(this.result).asInvalidProtocolBufferException();
            }

            public TextResponse buildPartial() {
                if (this.result != null) {
                    TextResponse returnMe = this.result;
                    this.result = null;
                    return returnMe;
                }
                throw new IllegalStateException("build() has already been called on this Builder.");
            }

            public boolean hasError() {
                return this.result.hasError();
            }

            public Error getError() {
                return this.result.getError();
            }

            public Builder setError(Error value) {
                if (value != null) {
                    this.result.hasError = true;
                    this.result.error_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearError() {
                this.result.hasError = false;
                this.result.error_ = Error.INTERNAL_SERVER_ERROR;
                return this;
            }

            public boolean hasText() {
                return this.result.hasText();
            }

            public String getText() {
                return this.result.getText();
            }

            public Builder setText(String value) {
                if (value != null) {
                    this.result.hasText = true;
                    this.result.text_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearText() {
                this.result.hasText = false;
                this.result.text_ = TextResponse.getDefaultInstance().getText();
                return this;
            }
        }
    }
}
