package com.motorola.blur.service.push.protocol;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PushProtocol {

    private static Descriptors.Descriptor internal_static__PushData_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static__PushData_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static__PushDataAction_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static__PushDataAction_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static__PushDataActionRequest_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static__PushDataActionRequest_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_PushDataWrapper_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_PushDataWrapper_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = new String[] { "\n\u0013push_protocol.proto\"N\n\t_PushData\u0012\u0012\n\nsequenceId\u0018\u0001 \u0002(\u0005\u0012\r\n\u0005appId\u0018\u0002 \u0002(\t\u0012\u0010\n\bdataType\u0018\u0003 \u0001(\t\u0012\f\n\u0004data\u0018\u0004 \u0001(\t\"\u0090\u0001\n\u000f_PushDataAction\u0012\u0011\n\taccountId\u0018\u0001 \u0002(\u0003\u0012\u0010\n\bdeviceId\u0018\u0002 \u0002(\u0003\u0012\u000e\n\u0006action\u0018\u0003 \u0002(\u0005\u0012\u0011\n\tdelayTime\u0018\u0004 \u0002(\u0003\u0012\u000e\n\u0006expiry\u0018\u0005 \u0002(\u0003\u0012\u000b\n\u0003key\u0018\u0007 \u0001(\t\u0012\u0018\n\u0004data\u0018\b \u0002(\u000b2\n._PushData\"L\n\u0016_PushDataActionRequest\u0012\u000f\n\u0007version\u0018\u0001 \u0002(\u0005\u0012!\n\u0007actions\u0018\u0002 \u0003(\u000b2\u0010._PushDataAction\"\u009a\u0001\n\u000fPushDataWrapper\u0012/\n\u0006format\u0018\u0001 \u0002(\u000e2\u001f.PushDataWrapper.PushDataFormat\u0012\u0018\n\u0010jsonPushDataList\u0018\u0002 \u0003(\t\u0012\u0017\n\u000fgpbPushDataList\u0018\u0003 \u0003(\f\"#\n\u000ePushDataFormat\u0012\b\n\u0004JSON\u0010\0\u0012\u0007\n\u0003GPB\u0010\u0001B+\n'com.motorola.blur.service.push.protocolH\u0002" };

        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                descriptor = root;
                internal_static__PushData_descriptor = getDescriptor()
                        .getMessageTypes().get(0);
                internal_static__PushData_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
                        internal_static__PushData_descriptor,
                        new String[] { "SequenceId", "AppId", "DataType",
                                "Data", }, _PushData.class,
                        _PushData.Builder.class);
                internal_static__PushDataAction_descriptor = getDescriptor()
                        .getMessageTypes().get(1);
                internal_static__PushDataAction_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
                        internal_static__PushDataAction_descriptor,
                        new String[] { "AccountId", "DeviceId", "Action",
                                "DelayTime", "Expiry", "Key", "Data", },
                        _PushDataAction.class, _PushDataAction.Builder.class);
                internal_static__PushDataActionRequest_descriptor = getDescriptor()
                        .getMessageTypes().get(2);
                internal_static__PushDataActionRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
                        internal_static__PushDataActionRequest_descriptor,
                        new String[] { "Version", "Actions", },
                        _PushDataActionRequest.class,
                        _PushDataActionRequest.Builder.class);
                internal_static_PushDataWrapper_descriptor = getDescriptor()
                        .getMessageTypes().get(3);
                internal_static_PushDataWrapper_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
                        internal_static_PushDataWrapper_descriptor,
                        new String[] { "Format", "JsonPushDataList",
                                "GpbPushDataList", }, PushDataWrapper.class,
                        PushDataWrapper.Builder.class);
                return null;
            }
        };

        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
    }

    private PushProtocol() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void internalForceInit() {
    }

    public static final class _PushData extends GeneratedMessage {

        public static final int APPID_FIELD_NUMBER = 2;
        public static final int DATATYPE_FIELD_NUMBER = 3;
        public static final int DATA_FIELD_NUMBER = 4;
        public static final int SEQUENCEID_FIELD_NUMBER = 1;
        private static final _PushData defaultInstance = new _PushData(true);
        private String appId_;
        private String data_;
        private String dataType_;
        private boolean hasAppId;
        private boolean hasData;
        private boolean hasDataType;
        private boolean hasSequenceId;
        private int sequenceId_;

        static {
            PushProtocol.internalForceInit();
            defaultInstance.initFields();
        }

        private _PushData() {
            sequenceId_ = 0;
            appId_ = "";
            dataType_ = "";
            data_ = "";
            initFields();
        }

        private _PushData(boolean noInit) {
            sequenceId_ = 0;
            appId_ = "";
            dataType_ = "";
            data_ = "";
        }

        public static _PushData getDefaultInstance() {
            return defaultInstance;
        }

        public _PushData getDefaultInstanceForType() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return PushProtocol.internal_static__PushData_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return PushProtocol.internal_static__PushData_fieldAccessorTable;
        }

        public boolean hasSequenceId() {
            return hasSequenceId;
        }

        public int getSequenceId() {
            return sequenceId_;
        }

        public boolean hasAppId() {
            return hasAppId;
        }

        public String getAppId() {
            return appId_;
        }

        public boolean hasDataType() {
            return hasDataType;
        }

        public String getDataType() {
            return dataType_;
        }

        public boolean hasData() {
            return hasData;
        }

        public String getData() {
            return data_;
        }

        private void initFields() {
        }

        public static _PushData parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static _PushData parseFrom(ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        public static _PushData parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static _PushData parseFrom(byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        public static _PushData parseFrom(InputStream input) throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static _PushData parseFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        public static _PushData parseDelimitedFrom(InputStream input)
                throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static _PushData parseDelimitedFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static _PushData parseFrom(CodedInputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static _PushData parseFrom(CodedInputStream input,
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

        public static Builder newBuilder(_PushData prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        public static final class Builder extends
                GeneratedMessage.Builder<Builder> {

            private _PushData result;

            private Builder() {
            }

            private static Builder create() {
                Builder builder = new Builder();
                builder.result = new _PushData();
                return builder;
            }

            protected _PushData internalGetResult() {
                return result;
            }

            public Builder clear() {
                if (result == null) {
                    throw new IllegalStateException(
                            "Cannot call clear() after build().");
                }
                result = new _PushData();
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(result);
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return PushProtocol._PushData.getDescriptor();
            }

            public _PushData getDefaultInstanceForType() {
                return PushProtocol._PushData.getDefaultInstance();
            }

            public boolean isInitialized() {
                return result.isInitialized();
            }

            public _PushData build() {
                if (result != null && !isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return buildPartial();
                }
            }

            private _PushData buildParsed()
                    throws InvalidProtocolBufferException {
                if (!isInitialized()) {
                    throw newUninitializedMessageException(result)
                            .asInvalidProtocolBufferException();
                } else {
                    return buildPartial();
                }
            }

            public _PushData buildPartial() {
                if (result == null) {
                    throw new IllegalStateException(
                            "build() has already been called on this Builder.");
                } else {
                    _PushData returnMe = result;
                    result = null;
                    return returnMe;
                }
            }

            public boolean hasSequenceId() {
                return result.hasSequenceId();
            }

            public int getSequenceId() {
                return result.getSequenceId();
            }

            public Builder setSequenceId(int value) {
                result.hasSequenceId = true;
                result.sequenceId_ = value;
                return this;
            }

            public Builder clearSequenceId() {
                result.hasSequenceId = false;
                result.sequenceId_ = 0;
                return this;
            }

            public boolean hasAppId() {
                return result.hasAppId();
            }

            public String getAppId() {
                return result.getAppId();
            }

            public Builder setAppId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    result.hasAppId = true;
                    result.appId_ = value;
                    return this;
                }
            }

            public Builder clearAppId() {
                result.hasAppId = false;
                result.appId_ = PushProtocol._PushData.getDefaultInstance().getAppId();
                return this;
            }

            public boolean hasDataType() {
                return result.hasDataType();
            }

            public String getDataType() {
                return result.getDataType();
            }

            public Builder setDataType(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    result.hasDataType = true;
                    result.dataType_ = value;
                    return this;
                }
            }

            public Builder clearDataType() {
                result.hasDataType = false;
                result.dataType_ = PushProtocol._PushData.getDefaultInstance()
                        .getDataType();
                return this;
            }

            public boolean hasData() {
                return result.hasData();
            }

            public String getData() {
                return result.getData();
            }

            public Builder setData(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    result.hasData = true;
                    result.data_ = value;
                    return this;
                }
            }

            public Builder clearData() {
                result.hasData = false;
                result.data_ = PushProtocol._PushData.getDefaultInstance()
                        .getData();
                return this;
            }

        }

    }

    public static final class _PushDataAction extends GeneratedMessage {

        public static final int ACCOUNTID_FIELD_NUMBER = 1;
        public static final int ACTION_FIELD_NUMBER = 3;
        public static final int DATA_FIELD_NUMBER = 8;
        public static final int DELAYTIME_FIELD_NUMBER = 4;
        public static final int DEVICEID_FIELD_NUMBER = 2;
        public static final int EXPIRY_FIELD_NUMBER = 5;
        public static final int KEY_FIELD_NUMBER = 7;
        private static final _PushDataAction defaultInstance = new _PushDataAction(
                true);
        private long accountId_;
        private int action_;
        private _PushData data_;
        private long delayTime_;
        private long deviceId_;
        private long expiry_;
        private String key_;
        private boolean hasAccountId;
        private boolean hasAction;
        private boolean hasData;
        private boolean hasDelayTime;
        private boolean hasDeviceId;
        private boolean hasExpiry;
        private boolean hasKey;

        static {
            PushProtocol.internalForceInit();
            defaultInstance.initFields();
        }

        private _PushDataAction() {
            accountId_ = 0L;
            deviceId_ = 0L;
            action_ = 0;
            delayTime_ = 0L;
            expiry_ = 0L;
            key_ = "";
            initFields();
        }

        private _PushDataAction(boolean noInit) {
            accountId_ = 0L;
            deviceId_ = 0L;
            action_ = 0;
            delayTime_ = 0L;
            expiry_ = 0L;
            key_ = "";
        }

        public static _PushDataAction getDefaultInstance() {
            return defaultInstance;
        }

        public _PushDataAction getDefaultInstanceForType() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return PushProtocol.internal_static__PushDataAction_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return PushProtocol.internal_static__PushDataAction_fieldAccessorTable;
        }

        public boolean hasAccountId() {
            return hasAccountId;
        }

        public long getAccountId() {
            return accountId_;
        }

        public boolean hasDeviceId() {
            return hasDeviceId;
        }

        public long getDeviceId() {
            return deviceId_;
        }

        public boolean hasAction() {
            return hasAction;
        }

        public int getAction() {
            return action_;
        }

        public boolean hasDelayTime() {
            return hasDelayTime;
        }

        public long getDelayTime() {
            return delayTime_;
        }

        public boolean hasExpiry() {
            return hasExpiry;
        }

        public long getExpiry() {
            return expiry_;
        }

        public boolean hasKey() {
            return hasKey;
        }

        public String getKey() {
            return key_;
        }

        public boolean hasData() {
            return hasData;
        }

        public _PushData getData() {
            return data_;
        }

        private void initFields() {
            data_ = _PushData.getDefaultInstance();
        }

        public static _PushDataAction parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static _PushDataAction parseFrom(ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        public static _PushDataAction parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static _PushDataAction parseFrom(byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        public static _PushDataAction parseFrom(InputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static _PushDataAction parseFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        public static _PushDataAction parseDelimitedFrom(InputStream input)
                throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static _PushDataAction parseDelimitedFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static _PushDataAction parseFrom(CodedInputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static _PushDataAction parseFrom(CodedInputStream input,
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

        public static Builder newBuilder(_PushDataAction prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        public static final class Builder extends
                GeneratedMessage.Builder<Builder> {

            private _PushDataAction result;

            private Builder() {
            }

            private static Builder create() {
                Builder builder = new Builder();
                builder.result = new _PushDataAction();
                return builder;
            }

            protected _PushDataAction internalGetResult() {
                return result;
            }

            public Builder clear() {
                if (result == null) {
                    throw new IllegalStateException(
                            "Cannot call clear() after build().");
                }
                result = new _PushDataAction();
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(result);
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return PushProtocol._PushDataAction.getDescriptor();
            }

            public _PushDataAction getDefaultInstanceForType() {
                return PushProtocol._PushDataAction.getDefaultInstance();
            }

            public boolean isInitialized() {
                return result.isInitialized();
            }

            public _PushDataAction build() {
                if (result != null && !isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return buildPartial();
                }
            }

            private _PushDataAction buildParsed()
                    throws InvalidProtocolBufferException {
                if (!isInitialized()) {
                    throw newUninitializedMessageException(result)
                            .asInvalidProtocolBufferException();
                } else {
                    return buildPartial();
                }
            }

            public _PushDataAction buildPartial() {
                if (result == null) {
                    throw new IllegalStateException(
                            "build() has already been called on this Builder.");
                } else {
                    _PushDataAction returnMe = result;
                    result = null;
                    return returnMe;
                }
            }

            public boolean hasAccountId() {
                return result.hasAccountId();
            }

            public long getAccountId() {
                return result.getAccountId();
            }

            public Builder setAccountId(long value) {
                result.hasAccountId = true;
                result.accountId_ = value;
                return this;
            }

            public Builder clearAccountId() {
                result.hasAccountId = false;
                result.accountId_ = 0L;
                return this;
            }

            public boolean hasDeviceId() {
                return result.hasDeviceId();
            }

            public long getDeviceId() {
                return result.getDeviceId();
            }

            public Builder setDeviceId(long value) {
                result.hasDeviceId = true;
                result.deviceId_ = value;
                return this;
            }

            public Builder clearDeviceId() {
                result.hasDeviceId = false;
                result.deviceId_ = 0L;
                return this;
            }

            public boolean hasAction() {
                return result.hasAction();
            }

            public int getAction() {
                return result.getAction();
            }

            public Builder setAction(int value) {
                result.hasAction = true;
                result.action_ = value;
                return this;
            }

            public Builder clearAction() {
                result.hasAction = false;
                result.action_ = 0;
                return this;
            }

            public boolean hasDelayTime() {
                return result.hasDelayTime();
            }

            public long getDelayTime() {
                return result.getDelayTime();
            }

            public Builder setDelayTime(long value) {
                result.hasDelayTime = true;
                result.delayTime_ = value;
                return this;
            }

            public Builder clearDelayTime() {
                result.hasDelayTime = false;
                result.delayTime_ = 0L;
                return this;
            }

            public boolean hasExpiry() {
                return result.hasExpiry();
            }

            public long getExpiry() {
                return result.getExpiry();
            }

            public Builder setExpiry(long value) {
                result.hasExpiry = true;
                result.expiry_ = value;
                return this;
            }

            public Builder clearExpiry() {
                result.hasExpiry = false;
                result.expiry_ = 0L;
                return this;
            }

            public boolean hasKey() {
                return result.hasKey();
            }

            public String getKey() {
                return result.getKey();
            }

            public Builder setKey(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    result.hasKey = true;
                    result.key_ = value;
                    return this;
                }
            }

            public Builder clearKey() {
                result.hasKey = false;
                result.key_ = PushProtocol._PushDataAction
                        .getDefaultInstance().getKey();
                return this;
            }

            public boolean hasData() {
                return result.hasData();
            }

            public _PushData getData() {
                return result.getData();
            }

            public Builder setData(_PushData value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    result.hasData = true;
                    result.data_ = value;
                    return this;
                }
            }

            public Builder setData(_PushData.Builder builderForValue) {
                result.hasData = true;
                result.data_ = builderForValue.build();
                return this;
            }

            public Builder mergeData(_PushData value) {
                if (result.hasData()
                        && result.data_ != PushProtocol._PushData
                                .getDefaultInstance()) {
                    result.data_ = PushProtocol._PushData.newBuilder(result.data_)
                            .mergeFrom(value).buildPartial();
                } else {
                    result.data_ = value;
                }
                result.hasData = true;
                return this;
            }

            public Builder clearData() {
                result.hasData = false;
                result.data_ = PushProtocol._PushData.getDefaultInstance();
                return this;
            }

        }

    }

    public static final class _PushDataActionRequest extends GeneratedMessage {

        public static final int ACTIONS_FIELD_NUMBER = 2;
        public static final int VERSION_FIELD_NUMBER = 1;
        private static final _PushDataActionRequest defaultInstance = new _PushDataActionRequest(
                true);
        private List<_PushDataAction> actions_;
        private int version_;
        private boolean hasVersion;

        static {
            PushProtocol.internalForceInit();
            defaultInstance.initFields();
        }

        private _PushDataActionRequest() {
            version_ = 0;
            actions_ = Collections.emptyList();
            initFields();
        }

        private _PushDataActionRequest(boolean noInit) {
            version_ = 0;
            actions_ = Collections.emptyList();
        }

        public static _PushDataActionRequest getDefaultInstance() {
            return defaultInstance;
        }

        public _PushDataActionRequest getDefaultInstanceForType() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return PushProtocol.internal_static__PushDataActionRequest_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return PushProtocol.internal_static__PushDataActionRequest_fieldAccessorTable;
        }

        public boolean hasVersion() {
            return hasVersion;
        }

        public int getVersion() {
            return version_;
        }

        public List<_PushDataAction> getActionsList() {
            return actions_;
        }

        public int getActionsCount() {
            return actions_.size();
        }

        public _PushDataAction getActions(int index) {
            return actions_.get(index);
        }

        private void initFields() {
        }

        public static _PushDataActionRequest parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static _PushDataActionRequest parseFrom(ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        public static _PushDataActionRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static _PushDataActionRequest parseFrom(byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        public static _PushDataActionRequest parseFrom(InputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static _PushDataActionRequest parseFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        public static _PushDataActionRequest parseDelimitedFrom(
                InputStream input) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static _PushDataActionRequest parseDelimitedFrom(
                InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static _PushDataActionRequest parseFrom(CodedInputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static _PushDataActionRequest parseFrom(CodedInputStream input,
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

        public static Builder newBuilder(_PushDataActionRequest prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        public static final class Builder extends
                GeneratedMessage.Builder<Builder> {

            private _PushDataActionRequest result;

            private Builder() {
            }

            private static Builder create() {
                Builder builder = new Builder();
                builder.result = new _PushDataActionRequest();
                return builder;
            }

            protected _PushDataActionRequest internalGetResult() {
                return result;
            }

            public Builder clear() {
                if (result == null) {
                    throw new IllegalStateException(
                            "Cannot call clear() after build().");
                }
                result = new _PushDataActionRequest();
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(result);
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return PushProtocol._PushDataActionRequest.getDescriptor();
            }

            public _PushDataActionRequest getDefaultInstanceForType() {
                return PushProtocol._PushDataActionRequest.getDefaultInstance();
            }

            public boolean isInitialized() {
                return result.isInitialized();
            }

            public _PushDataActionRequest build() {
                if (result != null && !isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return buildPartial();
                }
            }

            private _PushDataActionRequest buildParsed()
                    throws InvalidProtocolBufferException {
                if (!isInitialized()) {
                    throw newUninitializedMessageException(result)
                            .asInvalidProtocolBufferException();
                } else {
                    return buildPartial();
                }
            }

            public _PushDataActionRequest buildPartial() {
                if (result == null) {
                    throw new IllegalStateException(
                            "build() has already been called on this Builder.");
                }
                if (result.actions_ != Collections.EMPTY_LIST) {
                    result.actions_ = Collections
                            .unmodifiableList(result.actions_);
                }
                _PushDataActionRequest returnMe = result;
                result = null;
                return returnMe;
            }

            public boolean hasVersion() {
                return result.hasVersion();
            }

            public int getVersion() {
                return result.getVersion();
            }

            public Builder setVersion(int value) {
                result.hasVersion = true;
                result.version_ = value;
                return this;
            }

            public Builder clearVersion() {
                result.hasVersion = false;
                result.version_ = 0;
                return this;
            }

            public List<_PushDataAction> getActionsList() {
                return Collections.unmodifiableList(result.actions_);
            }

            public int getActionsCount() {
                return result.getActionsCount();
            }

            public _PushDataAction getActions(int index) {
                return result.getActions(index);
            }

            public Builder setActions(int index, _PushDataAction value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    result.actions_.set(index, value);
                    return this;
                }
            }

            public Builder setActions(int index, _PushDataAction.Builder builderForValue) {
                result.actions_.set(index, builderForValue.build());
                return this;
            }

            public Builder addActions(_PushDataAction value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    if (result.actions_.isEmpty()) {
                        result.actions_ = new ArrayList<_PushDataAction>();
                    }
                    result.actions_.add(value);
                    return this;
                }
            }

            public Builder addActions(_PushDataAction.Builder builderForValue) {
                if (result.actions_.isEmpty()) {
                    result.actions_ = new ArrayList<_PushDataAction>();
                }
                result.actions_.add(builderForValue.build());
                return this;
            }

            public Builder addAllActions(
                    Iterable<? extends _PushDataAction> values) {
                if (result.actions_.isEmpty()) {
                    result.actions_ = new ArrayList<_PushDataAction>();
                }
                GeneratedMessage.Builder.addAll(values, result.actions_);
                return this;
            }

            public Builder clearActions() {
                result.actions_ = Collections.emptyList();
                return this;
            }

        }

    }

    public static final class PushDataWrapper extends GeneratedMessage {

        public static final int FORMAT_FIELD_NUMBER = 1;
        public static final int GPBPUSHDATALIST_FIELD_NUMBER = 3;
        public static final int JSONPUSHDATALIST_FIELD_NUMBER = 2;
        private static final PushDataWrapper defaultInstance = new PushDataWrapper(
                true);
        private List<ByteString> gpbPushDataList_;
        private List<String> jsonPushDataList_;
        private PushDataFormat format_;
        private boolean hasFormat;

        static {
            PushProtocol.internalForceInit();
            defaultInstance.initFields();
        }

        private PushDataWrapper() {
            jsonPushDataList_ = Collections.emptyList();
            gpbPushDataList_ = Collections.emptyList();
            initFields();
        }

        private PushDataWrapper(boolean noInit) {
            jsonPushDataList_ = Collections.emptyList();
            gpbPushDataList_ = Collections.emptyList();
        }

        public static PushDataWrapper getDefaultInstance() {
            return defaultInstance;
        }

        public PushDataWrapper getDefaultInstanceForType() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return PushProtocol.internal_static_PushDataWrapper_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return PushProtocol.internal_static_PushDataWrapper_fieldAccessorTable;
        }

        public boolean hasFormat() {
            return hasFormat;
        }

        public PushDataFormat getFormat() {
            return format_;
        }

        public List<String> getJsonPushDataListList() {
            return jsonPushDataList_;
        }

        public int getJsonPushDataListCount() {
            return jsonPushDataList_.size();
        }

        public String getJsonPushDataList(int index) {
            return jsonPushDataList_.get(index);
        }

        public List<ByteString> getGpbPushDataListList() {
            return gpbPushDataList_;
        }

        public int getGpbPushDataListCount() {
            return gpbPushDataList_.size();
        }

        public ByteString getGpbPushDataList(int index) {
            return gpbPushDataList_.get(index);
        }

        private void initFields() {
            format_ = PushDataFormat.JSON;
        }

        public static PushDataWrapper parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static PushDataWrapper parseFrom(ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        public static PushDataWrapper parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static PushDataWrapper parseFrom(byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        public static PushDataWrapper parseFrom(InputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static PushDataWrapper parseFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        public static PushDataWrapper parseDelimitedFrom(InputStream input)
                throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static PushDataWrapper parseDelimitedFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static PushDataWrapper parseFrom(CodedInputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static PushDataWrapper parseFrom(CodedInputStream input,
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

        public static Builder newBuilder(PushDataWrapper prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        public static final class Builder extends
                GeneratedMessage.Builder<Builder> {

            private PushDataWrapper result;

            private Builder() {
            }

            private static Builder create() {
                Builder builder = new Builder();
                builder.result = new PushDataWrapper();
                return builder;
            }

            protected PushDataWrapper internalGetResult() {
                return result;
            }

            public Builder clear() {
                if (result == null) {
                    throw new IllegalStateException(
                            "Cannot call clear() after build().");
                }
                result = new PushDataWrapper();
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(result);
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return PushProtocol.PushDataWrapper.getDescriptor();
            }

            public PushDataWrapper getDefaultInstanceForType() {
                return PushProtocol.PushDataWrapper.getDefaultInstance();
            }

            public boolean isInitialized() {
                return result.isInitialized();
            }

            public PushDataWrapper build() {
                if (result != null && !isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return buildPartial();
                }
            }

            private PushDataWrapper buildParsed()
                    throws InvalidProtocolBufferException {
                if (!isInitialized()) {
                    throw newUninitializedMessageException(result)
                            .asInvalidProtocolBufferException();
                } else {
                    return buildPartial();
                }
            }

            public PushDataWrapper buildPartial() {
                if (result == null) {
                    throw new IllegalStateException(
                            "build() has already been called on this Builder.");
                }
                if (result.jsonPushDataList_ != Collections.EMPTY_LIST) {
                    result.jsonPushDataList_ = Collections
                            .unmodifiableList(result.jsonPushDataList_);
                }
                if (result.gpbPushDataList_ != Collections.EMPTY_LIST) {
                    result.gpbPushDataList_ = Collections
                            .unmodifiableList(result.gpbPushDataList_);
                }
                PushDataWrapper returnMe = result;
                result = null;
                return returnMe;
            }

            public boolean hasFormat() {
                return result.hasFormat();
            }

            public PushDataFormat getFormat() {
                return result.getFormat();
            }

            public Builder setFormat(PushDataFormat value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    result.hasFormat = true;
                    result.format_ = value;
                    return this;
                }
            }

            public Builder clearFormat() {
                result.hasFormat = false;
                result.format_ = PushDataFormat.JSON;
                return this;
            }

            public List<String> getJsonPushDataListList() {
                return Collections.unmodifiableList(result.jsonPushDataList_);
            }

            public int getJsonPushDataListCount() {
                return result.getJsonPushDataListCount();
            }

            public String getJsonPushDataList(int index) {
                return result.getJsonPushDataList(index);
            }

            public Builder setJsonPushDataList(int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    result.jsonPushDataList_.set(index, value);
                    return this;
                }
            }

            public Builder addJsonPushDataList(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    if (result.jsonPushDataList_.isEmpty()) {
                        result.jsonPushDataList_ = new ArrayList<String>();
                    }
                    result.jsonPushDataList_.add(value);
                    return this;
                }
            }

            public Builder addAllJsonPushDataList(
                    Iterable<? extends String> values) {
                if (result.jsonPushDataList_.isEmpty()) {
                    result.jsonPushDataList_ = new ArrayList<String>();
                }
                GeneratedMessage.Builder.addAll(values,
                        result.jsonPushDataList_);
                return this;
            }

            public Builder clearJsonPushDataList() {
                result.jsonPushDataList_ = Collections.emptyList();
                return this;
            }

            public List<ByteString> getGpbPushDataListList() {
                return Collections.unmodifiableList(result.gpbPushDataList_);
            }

            public int getGpbPushDataListCount() {
                return result.getGpbPushDataListCount();
            }

            public ByteString getGpbPushDataList(int index) {
                return result.getGpbPushDataList(index);
            }

            public Builder setGpbPushDataList(int index, ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    result.gpbPushDataList_.set(index, value);
                    return this;
                }
            }

            public Builder addGpbPushDataList(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    if (result.gpbPushDataList_.isEmpty()) {
                        result.gpbPushDataList_ = new ArrayList<ByteString>();
                    }
                    result.gpbPushDataList_.add(value);
                    return this;
                }
            }

            public Builder addAllGpbPushDataList(
                    Iterable<? extends ByteString> values) {
                if (result.gpbPushDataList_.isEmpty()) {
                    result.gpbPushDataList_ = new ArrayList<ByteString>();
                }
                GeneratedMessage.Builder.addAll(values,
                        result.gpbPushDataList_);
                return this;
            }

            public Builder clearGpbPushDataList() {
                result.gpbPushDataList_ = Collections.emptyList();
                return this;
            }

        }

        public static enum PushDataFormat implements ProtocolMessageEnum {

            JSON(0, 0), GPB(1, 1);

            private static Internal.EnumLiteMap<PushDataFormat> internalValueMap = new Internal.EnumLiteMap<PushDataFormat>() {
                public PushDataFormat findValueByNumber(int number) {
                    return PushDataFormat.valueOf(number);
                }
            };
            private static final PushDataFormat VALUES[] = { JSON, GPB };
            private final int index;
            private final int value;

            static {
                PushProtocol.getDescriptor();
            }

            public final int getNumber() {
                return value;
            }

            public static PushDataFormat valueOf(int value) {
                PushDataFormat format = null;
                switch (value) {
                case 0:
                    format = JSON;
                    break;
                case 1:
                    format = GPB;
                    break;
                }
                return format;
            }

            public static Internal.EnumLiteMap<PushDataFormat> internalGetValueMap() {
                return internalValueMap;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(
                        index);
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return PushProtocol.PushDataWrapper.getDescriptor()
                        .getEnumTypes().get(0);
            }

            public static PushDataFormat valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                } else {
                    return VALUES[desc.getIndex()];
                }
            }

            private PushDataFormat(int index, int value) {
                this.index = index;
                this.value = value;
            }

        }

    }

}
