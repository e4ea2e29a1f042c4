/*
 * Defines a protocol-buffer message family for a feed response: a top-level bag holds a version,
 * an error code and message, and a list of pellet records, each carrying a type, sequence number,
 * size, a more flag and a list of grains of sequence number plus raw bytes. Data enters either
 * through the static parseFrom and parseDelimitedFrom methods or through a Builder, whose setters
 * write straight into a private result message that build() hands over and then drops. Descriptors
 * are built once by the outer class's static initializer from an embedded serialized descriptor,
 * and each nested message and enum forces that initializer to run before it touches its descriptor
 * or default instance. Reflective access by the library goes through field accessor tables keyed
 * by field names.
 */
package com.motorola.blur.service.feed.protocol;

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
import java.util.List;

/**
 * Non-instantiable holder that owns the static descriptors and accessor tables read by every
 * nested message and enum below; nothing here holds per-message state.
 */
public final class FeedProtocol {
    private FeedProtocol() {}
    /**
     * Empty body: these messages declare no extensions, so the registry passed in comes back
     * unchanged and callers can still invoke this uniformly.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
    }
    /**
     * Top-level message; its private fields are written only by the nested Builder, so a FeedBag
     * exposes read accessors and cannot be changed once built.
     */
    public static final class FeedBag extends
            GeneratedMessage {
        // Use FeedBag.newBuilder() to construct.
        private FeedBag() {
            // Sets the defaults that cannot be plain field initializers, here the error enum,
            // whose constants need the enum class loaded.
            initFields();
        }
        /**
         * Skips initFields so the shared default instance can be created during class
         * initialization; the static block at the end of FeedBag completes it once FeedProtocol
         * has loaded.
         */
        private FeedBag(boolean noInit) {}

        /**
         * Created first during class initialization with error_ still null; only the static block
         * at the bottom of this class gives it BAD_REQUEST via initFields.
         */
        private static final FeedBag defaultInstance = new FeedBag(true);
        public static FeedBag getDefaultInstance() {
            return defaultInstance;
        }

        public FeedBag getDefaultInstanceForType() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor
                getDescriptor() {
            // Reads a static field that the descriptor assigner fills; it stays null until
            // FeedProtocol's static initializer has run, which this class's static block forces.
            return FeedProtocol.internal_static_FeedBag_descriptor;
        }

        protected FieldAccessorTable
                internalGetFieldAccessorTable() {
            // The table lets the GeneratedMessage base class reach the has/get methods and builder
            // setters by field name for reflective access and merging.
            return FeedProtocol.internal_static_FeedBag_fieldAccessorTable;
        }

        /**
         * Each scalar field pairs a has-flag with a value that keeps its default while the flag is
         * false, so getVersion() returns 0 both when unset and when set to 0; only hasVersion()
         * tells them apart.
         */
        public static final int VERSION_FIELD_NUMBER = 1;
        private boolean hasVersion;
        private int version_ = 0;
        public boolean hasVersion() { return hasVersion; }
        public int getVersion() { return version_; }

        public static final int ERROR_FIELD_NUMBER = 2;
        private boolean hasError;
        /**
         * No initializer on purpose: initFields assigns BAD_REQUEST, so getError() returns
         * BAD_REQUEST while hasError() is false.
         */
        private ErrorCode error_;
        public boolean hasError() { return hasError; }
        public ErrorCode getError() { return error_; }

        public static final int ERRORMSG_FIELD_NUMBER = 3;
        private boolean hasErrorMsg;
        /**
         * Starts non-null, so getErrorMsg() can be used without a null check even when
         * hasErrorMsg() is false.
         */
        private String errorMsg_ = "";
        public boolean hasErrorMsg() { return hasErrorMsg; }
        public String getErrorMsg() { return errorMsg_; }

        public static final int FEEDS_FIELD_NUMBER = 4;
        /**
         * Begins as the shared immutable empty list; the Builder swaps in an ArrayList on the
         * first add and wraps it unmodifiable at build, so the list returned by getFeedsList()
         * cannot be modified by callers.
         */
        private List<FeedPelletData> feeds_ =
                java.util.Collections.emptyList();
        public List<FeedPelletData> getFeedsList() { return feeds_; }
        public int getFeedsCount() { return feeds_.size(); }
        /**
         * Throws IndexOutOfBoundsException for any index outside 0 to getFeedsCount() - 1,
         * including every index when the list is empty.
         */
        public FeedPelletData getFeeds(int index) { return feeds_.get(index); }

        /**
         * Also run on the default instance by the static block; BAD_REQUEST is the enum's first
         * constant, number 0.
         */
        private void initFields() { error_ = ErrorCode.BAD_REQUEST; }
        /**
         * Every parse overload follows one path: a fresh builder merges the input, then
         * buildParsed checks initialization, so an incomplete message is reported as the checked
         * InvalidProtocolBufferException rather than an unchecked exception.
         */
        public static FeedBag parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }
        /**
         * Passes the registry straight through to the merge step; otherwise identical to the
         * overload above.
         */
        public static FeedBag parseFrom(ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }
        public static FeedBag parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static FeedBag parseFrom(byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }
        /**
         * The InputStream form consumes the stream to its end, so the message must be the stream's
         * only content; use parseDelimitedFrom to read several messages from one stream.
         */
        public static FeedBag parseFrom(InputStream input) throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }
        public static FeedBag parseFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }
        /**
         * Reads a varint length prefix and then that many bytes; returns null when the stream is
         * already at its end before the prefix, so a caller can loop until null to read a sequence
         * of messages.
         */
        public static FeedBag parseDelimitedFrom(InputStream input)
                throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        public static FeedBag parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        /**
         * The CodedInputStream form lets the caller share one decoder across reads and control its
         * limits.
         */
        public static FeedBag parseFrom(CodedInputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }
        public static FeedBag parseFrom(CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        /**
         * Each builder owns its own fresh mutable FeedBag, so builders never share state.
         */
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Copies the prototype's fields into a new builder through the inherited mergeFrom;
         * toBuilder relies on this, so edits on the returned builder leave this message untouched.
         */
        public static Builder newBuilder(FeedBag prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() { return newBuilder(this); }

        /**
         * Each constant carries two numbers: index is its position in the descriptor's value list
         * and value is its wire number; for all three constants here they coincide.
         */
        public enum FeedType
                implements ProtocolMessageEnum {
            NEWS(0, 0),
            ADMIN(1, 1),
            FRIEND(2, 2),
            ;

            private final int index;
            private final int value;

            private FeedType(int index, int value) {
                this.index = index;
                this.value = value;
            }

            /**
             * Returns the wire number, e.g. FRIEND yields 2.
             */
            public final int getNumber() { return value; }

            /**
             * Maps a wire number back to a constant; any number other than 0, 1 or 2, e.g. 7,
             * yields null, so callers must check for null.
             */
            public static FeedType valueOf(int value) {
                switch (value) {
                    case 0: return NEWS;
                    case 1: return ADMIN;
                    case 2: return FRIEND;
                    default: return null;
                }
            }

            public static Internal.EnumLiteMap<FeedType>
                    internalGetValueMap() {
                return internalValueMap;
            }
            /**
             * Handed to the protobuf runtime so it can resolve enum numbers while parsing;
             * delegating to valueOf keeps a single number-to-constant mapping.
             */
            private static Internal.EnumLiteMap<FeedType>
                    internalValueMap =
                      new Internal.EnumLiteMap<FeedType>() {
              public FeedType findValueByNumber(int number) {
                return FeedType.valueOf(number);
              }
            };

            /**
             * Looks the descriptor up by index, so the constants' index values must follow the
             * order of values in the descriptor.
             */
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
              return getDescriptor().getValues().get(index);
            }
            public final Descriptors.EnumDescriptor getDescriptorForType() {
              return getDescriptor();
            }
            public static final Descriptors.EnumDescriptor getDescriptor() {
              // Index 0 means FeedType must be the first enum declared inside FeedBag's
              // descriptor; ErrorCode relies on index 1.
              return FeedBag.getDescriptor().getEnumTypes().get(0);
            }

            /**
             * Indexed by descriptor position in valueOf(EnumValueDescriptor), so its order must
             * match the constants' index values.
             */
            private static final FeedType[] VALUES = {
              NEWS, ADMIN, FRIEND,
            };

            public static FeedType valueOf(
                    Descriptors.EnumValueDescriptor desc) {
              // Identity check against this enum's descriptor: passing, e.g., the descriptor of
              // ErrorCode.INTERNAL_SERVER_ERROR throws instead of silently mapping its index 1 to
              // ADMIN.
              if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                  "EnumValueDescriptor is not for this type.");
              }
              return VALUES[desc.getIndex()];
            }

            static {
              // Triggers FeedProtocol's class initialization so the descriptors exist before any
              // descriptor method on this enum is called.
              FeedProtocol.getDescriptor();
            }
        }

      /**
       * Same layout as FeedType: index and wire number are equal for both constants, and
       * valueOf(int) returns null for any number other than 0 or 1.
       */
      public enum ErrorCode
              implements ProtocolMessageEnum {
          BAD_REQUEST(0, 0),
          INTERNAL_SERVER_ERROR(1, 1),
          ;

          private final int index;
          private final int value;

          private ErrorCode(int index, int value) {
              this.index = index;
              this.value = value;
          }

          public final int getNumber() { return value; }

          public static ErrorCode valueOf(int value) {
              switch (value) {
                  case 0: return BAD_REQUEST;
                  case 1: return INTERNAL_SERVER_ERROR;
                  default: return null;
              }
          }

          public static Internal.EnumLiteMap<ErrorCode>
                  internalGetValueMap() {
              return internalValueMap;
          }
          /**
           * Used by the runtime during parsing to turn a wire number into a constant; unknown
           * numbers map to null through valueOf.
           */
          private static Internal.EnumLiteMap<ErrorCode>
                  internalValueMap =
                      new Internal.EnumLiteMap<ErrorCode>() {
                  @Override
                  public ErrorCode findValueByNumber(int number) {
                      return ErrorCode.valueOf(number);
                  }
          };

          public final Descriptors.EnumValueDescriptor getValueDescriptor() {
              return getDescriptor().getValues().get(index);
          }
          public final Descriptors.EnumDescriptor getDescriptorForType() {
              return getDescriptor();
          }
          public static final Descriptors.EnumDescriptor getDescriptor() {
              // Index 1 ties this enum to the second enum type declared inside FeedBag's
              // descriptor.
              return FeedBag.getDescriptor().getEnumTypes().get(1);
          }

          private static final ErrorCode[] VALUES = {
              BAD_REQUEST,
              INTERNAL_SERVER_ERROR,
          };

          public static ErrorCode valueOf(
                  Descriptors.EnumValueDescriptor desc) {
              // Rejects a value descriptor from any other enum type before using its index, so
              // VALUES is never indexed with a foreign position.
              if (desc.getType() != getDescriptor()) {
                  throw new IllegalArgumentException(
                          "EnumValueDescriptor is not for this type.");
              }
              return VALUES[desc.getIndex()];
          }

          static {
              // Forces FeedProtocol to load so getDescriptor() finds the descriptors already
              // assigned.
              FeedProtocol.getDescriptor();
          }
      }

      /**
       * Leaf message of a sequence number and opaque bytes; instances sit as elements of
       * FeedPelletData's data list.
       */
      public static final class FeedGrain extends
              GeneratedMessage {
          // Use FeedGrain.newBuilder() to construct.
          private FeedGrain() {
              initFields();
          }
          private FeedGrain(boolean noInit) {}

          /**
           * Built without initFields during class initialization; the static block at the end of
           * FeedGrain finishes it after FeedProtocol is loaded.
           */
          private static final FeedGrain defaultInstance =
              new FeedGrain(true);
          public static FeedGrain getDefaultInstance() {
              return defaultInstance;
          }

          public FeedGrain getDefaultInstanceForType() {
              return defaultInstance;
          }

          public static final Descriptors.Descriptor
                  getDescriptor() {
              // Null until the outer class's static initializer has run the descriptor assigner.
              return FeedProtocol.internal_static_FeedBag_FeedGrain_descriptor;
          }

          protected FieldAccessorTable
                  internalGetFieldAccessorTable() {
              return FeedProtocol.internal_static_FeedBag_FeedGrain_fieldAccessorTable;
          }

          public static final int SEQNUM_FIELD_NUMBER = 1;
          private boolean hasSeqnum;
          /**
           * Long-valued with default 0L; hasSeqnum() separates an unset field from an explicit 0.
           */
          private long seqnum_ = 0L;
          public boolean hasSeqnum() { return hasSeqnum; }
          public long getSeqnum() { return seqnum_; }

          public static final int DATA_FIELD_NUMBER = 2;
          private boolean hasData;
          /**
           * Defaults to ByteString.EMPTY, so getData() returns a non-null value even when
           * hasData() is false; ByteString is immutable, so the message cannot be changed through
           * it.
           */
          private ByteString data_ = ByteString.EMPTY;
          public boolean hasData() { return hasData; }
          public ByteString getData() { return data_; }

          /**
           * Nothing needs a non-trivial default here, but the static block still calls it to
           * follow the same start-up pattern as the other messages.
           */
          private void initFields() {
          }
          /**
           * Same parse path as FeedBag: new builder, merge, then buildParsed for the
           * initialization check.
           */
          public static FeedGrain parseFrom(ByteString data)
                  throws InvalidProtocolBufferException {
              return newBuilder().mergeFrom(data).buildParsed();
          }
          public static FeedGrain parseFrom(ByteString data,
                  ExtensionRegistryLite extensionRegistry)
                  throws InvalidProtocolBufferException {
              return newBuilder().mergeFrom(data, extensionRegistry)
                      .buildParsed();
          }
          public static FeedGrain parseFrom(byte[] data)
                  throws InvalidProtocolBufferException {
              return newBuilder().mergeFrom(data).buildParsed();
          }
          public static FeedGrain parseFrom(byte[] data,
                  ExtensionRegistryLite extensionRegistry)
                  throws InvalidProtocolBufferException {
              return newBuilder().mergeFrom(data, extensionRegistry)
                      .buildParsed();
          }
          public static FeedGrain parseFrom(InputStream input)
                  throws IOException {
              return newBuilder().mergeFrom(input).buildParsed();
          }
          public static FeedGrain parseFrom(InputStream input,
                  ExtensionRegistryLite extensionRegistry)
                  throws IOException {
              return newBuilder().mergeFrom(input, extensionRegistry)
                      .buildParsed();
          }
          /**
           * Returns null only when the stream ends before the length prefix; a truncated body
           * surfaces as an exception from the merge.
           */
          public static FeedGrain parseDelimitedFrom(InputStream input)
                  throws IOException {
              Builder builder = newBuilder();
              if (builder.mergeDelimitedFrom(input)) {
                  return builder.buildParsed();
              } else {
                  return null;
              }
          }
          public static FeedGrain parseDelimitedFrom(
                  InputStream input,
                  ExtensionRegistryLite extensionRegistry)
                  throws IOException {
              Builder builder = newBuilder();
              if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                  return builder.buildParsed();
              } else {
                  return null;
              }
          }
          public static FeedGrain parseFrom(CodedInputStream input)
                  throws IOException {
              return newBuilder().mergeFrom(input).buildParsed();
          }
          public static FeedGrain parseFrom(CodedInputStream input,
                  ExtensionRegistryLite extensionRegistry)
                  throws IOException {
              return newBuilder().mergeFrom(input, extensionRegistry)
                      .buildParsed();
          }

          /**
           * Every builder starts with its own new FeedGrain result.
           */
          public static Builder newBuilder() { return Builder.create(); }
          public Builder newBuilderForType() { return newBuilder(); }
          public static Builder newBuilder(FeedGrain prototype) {
              return newBuilder().mergeFrom(prototype);
          }
          public Builder toBuilder() { return newBuilder(this); }

          /**
           * Holds one mutable FeedGrain that its setters write into directly, which works because
           * the Builder is nested in FeedGrain and can reach its private fields.
           */
          public static final class Builder extends
                  GeneratedMessage.Builder<Builder> {
              private FeedGrain result;

              // Construct using FeedGrain.newBuilder()
              private Builder() {}

              /**
               * The only place result is set to a new message; the private constructor alone
               * leaves result null, so builders must come from here.
               */
              private static Builder create() {
                Builder builder = new Builder();
                builder.result = new FeedGrain();
                return builder;
              }

              /**
               * Gives the base Builder access to the message under construction for its merge and
               * reflective setter logic.
               */
              @Override
              protected FeedGrain internalGetResult() {
                  return result;
              }

              /**
               * Replaces result with a fresh message rather than resetting each field; after a
               * build result is null, so clearing is refused with IllegalStateException.
               */
              @Override
              public Builder clear() {
                  if (result == null) {
                      throw new IllegalStateException("Cannot call clear() after build().");
                  }
                  result = new FeedGrain();
                  return this;
              }

              /**
               * Copies the current fields into a new builder with mergeFrom; the two builders then
               * build independently of each other.
               */
              @Override
              public Builder clone() {
                  return create().mergeFrom(result);
              }

              public Descriptors.Descriptor
                      getDescriptorForType() {
                  return FeedGrain.getDescriptor();
              }

              public FeedGrain getDefaultInstanceForType() {
                  return FeedGrain.getDefaultInstance();
              }

              /**
               * Delegates to the message, whose check comes from the GeneratedMessage base class
               * working through the descriptor.
               */
              public boolean isInitialized() {
                  return result.isInitialized();
              }

              @Override
              public FeedGrain build() {
                  // The null test lets buildPartial report reuse of a spent builder with its
                  // IllegalStateException instead of a NullPointerException from isInitialized.
                  if (result != null && !isInitialized()) {
                      throw newUninitializedMessageException(result);
                  }
                  return buildPartial();
              }

              /**
               * Used only by the parse methods: wraps the unchecked uninitialized-message
               * exception as an InvalidProtocolBufferException so parse callers see one checked
               * failure type.
               */
              private FeedGrain buildParsed()
                      throws InvalidProtocolBufferException {
                  if (!isInitialized()) {
                      throw newUninitializedMessageException(
                              result).asInvalidProtocolBufferException();
                  }
                  return buildPartial();
              }

              /**
               * Skips the initialization check; hands the result over and nulls the field, so the
               * builder cannot mutate the returned message and a second build throws
               * IllegalStateException.
               */
              @Override
              public FeedGrain buildPartial() {
                  if (result == null) {
                      throw new IllegalStateException(
                              "build() has already been called on this Builder.");
                  }
                  FeedGrain returnMe = result;
                  result = null;
                  return returnMe;
              }

              public boolean hasSeqnum() {
                  return result.hasSeqnum();
              }
              public long getSeqnum() {
                  return result.getSeqnum();
              }
              /**
               * Flag and value change together; e.g. setSeqnum(42) then clearSeqnum() leaves
               * hasSeqnum() false and getSeqnum() 0.
               */
              public Builder setSeqnum(long value) {
                  result.hasSeqnum = true;
                  result.seqnum_ = value;
                  return this;
              }
              public Builder clearSeqnum() {
                  result.hasSeqnum = false;
                  result.seqnum_ = 0L;
                  return this;
              }

              public boolean hasData() {
                  return result.hasData();
              }
              public ByteString getData() {
                  return result.getData();
              }
              public Builder setData(ByteString value) {
                  // Refusing null keeps data_ non-null, which getData() callers rely on.
                  if (value == null) {
                      throw new NullPointerException();
                  }
                  result.hasData = true;
                  result.data_ = value;
                  return this;
              }
              public Builder clearData() {
                  result.hasData = false;
                  // Resets to the default instance's value, keeping data_ non-null after clearing.
                  result.data_ = getDefaultInstance().getData();
                  return this;
              }
          }

          static {
              // Static init order matters: defaultInstance is created first without initFields,
              // then this line loads FeedProtocol and its descriptors, then initFields completes
              // the default instance.
              FeedProtocol.internalForceInit();
              defaultInstance.initFields();
          }
      }

      /**
       * Mid-level message: a typed record with a sequence number, a list of FeedGrain elements, a
       * size and a more flag; FeedBag holds a list of these.
       */
      public static final class FeedPelletData extends
              GeneratedMessage {
          // Use FeedPelletData.newBuilder() to construct.
          private FeedPelletData() {
              initFields();
          }
          private FeedPelletData(boolean noInit) {}

          /**
           * Created without initFields, so its type_ is null until the static block at the end of
           * this class runs initFields.
           */
          private static final FeedPelletData defaultInstance =
              new FeedPelletData(true);
          public static FeedPelletData getDefaultInstance() {
              return defaultInstance;
          }

          public FeedPelletData getDefaultInstanceForType() {
              return defaultInstance;
          }

          public static final Descriptors.Descriptor
                  getDescriptor() {
              // Filled by the descriptor assigner from FeedBag's second nested type.
              return FeedProtocol.internal_static_FeedBag_FeedPelletData_descriptor;
          }

          protected FieldAccessorTable
                  internalGetFieldAccessorTable() {
              return FeedProtocol.internal_static_FeedBag_FeedPelletData_fieldAccessorTable;
          }

          public static final int TYPE_FIELD_NUMBER = 1;
          private boolean hasType;
          /**
           * No initializer: initFields sets NEWS, so getType() returns NEWS rather than null while
           * hasType() is false.
           */
          private FeedType type_;
          public boolean hasType() { return hasType; }
          public FeedType getType() { return type_; }

          public static final int SEQNUM_FIELD_NUMBER = 2;
          private boolean hasSeqnum;
          private long seqnum_ = 0L;
          public boolean hasSeqnum() { return hasSeqnum; }
          public long getSeqnum() { return seqnum_; }

          public static final int DATA_FIELD_NUMBER = 3;
          /**
           * Follows the same lifecycle as FeedBag's feeds_: shared empty list, then a
           * builder-owned ArrayList, then an unmodifiable wrapper once built.
           */
          private List<FeedGrain> data_ =
                  java.util.Collections.emptyList();
          public List<FeedGrain> getDataList() { return data_; }
          public int getDataCount() { return data_.size(); }
          public FeedGrain getData(int index) { return data_.get(index); }

          public static final int SIZE_FIELD_NUMBER = 4;
          private boolean hasSize;
          /**
           * Stored as given by setSize; getDataCount() is computed from the list separately.
           */
          private int size_ = 0;
          public boolean hasSize() { return hasSize; }
          public int getSize() { return size_; }

          public static final int MORE_FIELD_NUMBER = 5;
          private boolean hasMore;
          /**
           * Default false; hasMore() distinguishes an explicit false from an unset field.
           */
          private boolean more_ = false;
          public boolean hasMore() { return hasMore; }
          public boolean getMore() { return more_; }

          /**
           * Also applied to the default instance by the static block, so its getType() returns
           * NEWS.
           */
          private void initFields() { type_ = FeedType.NEWS; }
          /**
           * Same parse path as the other messages: fresh builder, merge, then buildParsed.
           */
          public static FeedPelletData parseFrom(ByteString data)
                  throws InvalidProtocolBufferException {
              return newBuilder().mergeFrom(data).buildParsed();
          }
          public static FeedPelletData parseFrom(ByteString data,
                  ExtensionRegistryLite extensionRegistry)
                  throws InvalidProtocolBufferException {
              return newBuilder().mergeFrom(data, extensionRegistry)
                      .buildParsed();
          }
          public static FeedPelletData parseFrom(byte[] data)
                  throws InvalidProtocolBufferException {
              return newBuilder().mergeFrom(data).buildParsed();
          }
          public static FeedPelletData parseFrom(byte[] data,
                  ExtensionRegistryLite extensionRegistry)
                  throws InvalidProtocolBufferException {
              return newBuilder().mergeFrom(data, extensionRegistry)
                      .buildParsed();
          }
          public static FeedPelletData parseFrom(InputStream input)
                  throws IOException {
              return newBuilder().mergeFrom(input).buildParsed();
          }
          public static FeedPelletData parseFrom(InputStream input,
                  ExtensionRegistryLite extensionRegistry)
                  throws IOException {
              return newBuilder().mergeFrom(input, extensionRegistry)
                      .buildParsed();
          }
          /**
           * Returns null when the stream ends before any length prefix, allowing a read loop over
           * several delimited messages.
           */
          public static FeedPelletData parseDelimitedFrom(InputStream input)
                  throws IOException {
              Builder builder = newBuilder();
              if (builder.mergeDelimitedFrom(input)) {
                  return builder.buildParsed();
              } else {
                  return null;
              }
          }
          public static FeedPelletData parseDelimitedFrom(
                  InputStream input,
                  ExtensionRegistryLite extensionRegistry)
                  throws IOException {
              Builder builder = newBuilder();
              if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                  return builder.buildParsed();
              } else {
                  return null;
              }
          }
          public static FeedPelletData parseFrom(CodedInputStream input)
                  throws IOException {
              return newBuilder().mergeFrom(input).buildParsed();
          }
          public static FeedPelletData parseFrom(CodedInputStream input,
                  ExtensionRegistryLite extensionRegistry)
                  throws IOException {
              return newBuilder().mergeFrom(input, extensionRegistry)
                      .buildParsed();
          }

          public static Builder newBuilder() { return Builder.create(); }
          public Builder newBuilderForType() { return newBuilder(); }
          public static Builder newBuilder(FeedPelletData prototype) {
              return newBuilder().mergeFrom(prototype);
          }
          public Builder toBuilder() { return newBuilder(this); }

          /**
           * Builder for FeedPelletData; besides the scalar setters it manages the data list,
           * switching it from the shared empty list to a private ArrayList on first add.
           */
          public static final class Builder extends
                  GeneratedMessage.Builder<Builder> {
              private FeedPelletData result;

              // Construct using FeedPelletData.newBuilder()
              private Builder() {}

              /**
               * Pairs the new builder with a fresh message whose constructor has already set type_
               * to NEWS.
               */
              private static Builder create() {
                Builder builder = new Builder();
                builder.result = new FeedPelletData();
                return builder;
              }

              @Override
              protected FeedPelletData internalGetResult() {
                  return result;
              }

              /**
               * Starts over with a new message, which also drops any list accumulated so far;
               * refused after build because result is null.
               */
              @Override
              public Builder clear() {
                  if (result == null) {
                      throw new IllegalStateException("Cannot call clear() after build().");
                  }
                  result = new FeedPelletData();
                  return this;
              }

              /**
               * Copies fields, including the current data list elements, into a new builder
               * through mergeFrom.
               */
              @Override
              public Builder clone() {
                  return create().mergeFrom(result);
              }

              public Descriptors.Descriptor
                      getDescriptorForType() {
                  return FeedPelletData.getDescriptor();
              }

              public FeedPelletData getDefaultInstanceForType() {
                  return FeedPelletData.getDefaultInstance();
              }

              public boolean isInitialized() {
                  return result.isInitialized();
              }

              @Override
              public FeedPelletData build() {
                  // When result is null the check is skipped so buildPartial can raise the clearer
                  // IllegalStateException.
                  if (result != null && !isInitialized()) {
                      throw newUninitializedMessageException(result);
                  }
                  return buildPartial();
              }

              private FeedPelletData buildParsed()
                      throws InvalidProtocolBufferException {
                  // Called only by the parse methods, so an incomplete parsed message is reported
                  // as InvalidProtocolBufferException.
                  if (!isInitialized()) {
                      throw newUninitializedMessageException(
                              result).asInvalidProtocolBufferException();
                  }
                  return buildPartial();
              }

              @Override
              public FeedPelletData buildPartial() {
                  if (result == null) {
                      throw new IllegalStateException(
                              "build() has already been called on this Builder.");
                  }
                  // Identity test against Collections.EMPTY_LIST, the singleton that emptyList()
                  // returns, so the shared empty list is kept as-is and only an ArrayList filled
                  // by this builder gets wrapped read-only.
                  if (result.data_ != java.util.Collections.EMPTY_LIST) {
                    result.data_ =
                      java.util.Collections.unmodifiableList(result.data_);
                  }
                  // After this hand-over result is null, so the wrapped list cannot be reached
                  // through the builder any more.
                  FeedPelletData returnMe = result;
                  result = null;
                  return returnMe;
              }

              public boolean hasType() {
                  return result.hasType();
              }
              public FeedType getType() {
                  return result.getType();
              }
              public Builder setType(FeedType value) {
                  // Refusing null keeps type_ non-null, which getType() callers rely on.
                  if (value == null) {
                      throw new NullPointerException();
                  }
                  result.hasType = true;
                  result.type_ = value;
                  return this;
              }
              public Builder clearType() {
                  result.hasType = false;
                  // Matches the value initFields sets, so a cleared type reads the same as one
                  // never set.
                  result.type_ = FeedType.NEWS;
                  return this;
              }

              public boolean hasSeqnum() {
                  return result.hasSeqnum();
              }
              public long getSeqnum() {
                  return result.getSeqnum();
              }
              public Builder setSeqnum(long value) {
                  result.hasSeqnum = true;
                  result.seqnum_ = value;
                  return this;
              }
              public Builder clearSeqnum() {
                  result.hasSeqnum = false;
                  result.seqnum_ = 0L;
                  return this;
              }

              /**
               * Returns a read-only view so callers must go through setData and addData, which
               * enforce the non-null element rule.
               */
              public List<FeedGrain> getDataList() {
                  return java.util.Collections.unmodifiableList(
                          result.data_);
              }
              public int getDataCount() {
                  return result.getDataCount();
              }
              public FeedGrain getData(int index) {
                  return result.getData(index);
              }
              /**
               * Replaces an existing element; the index must already exist, and while data_ is
               * still the shared empty list there is none, so elements have to be added first.
               */
              public Builder setData(int index, FeedGrain value) {
                  if (value == null) {
                      throw new NullPointerException();
                  }
                  result.data_.set(index, value);
                  return this;
              }
              /**
               * Builds the given builder to get the element, which spends that builder: it cannot
               * be built again.
               */
              public Builder setData(int index, FeedGrain.Builder builderForValue) {
                  result.data_.set(index, builderForValue.build());
                  return this;
              }
              public Builder addData(FeedGrain value) {
                  if (value == null) {
                      throw new NullPointerException();
                  }
                  // The isEmpty test swaps the immutable empty list, or an empty ArrayList, for a
                  // fresh ArrayList before adding; e.g. from empty, adding g1 gives [g1] and
                  // adding g2 then gives [g1, g2].
                  if (result.data_.isEmpty()) {
                      result.data_ = new ArrayList<FeedGrain>();
                  }
                  result.data_.add(value);
                  return this;
              }
              public Builder addData(FeedGrain.Builder builderForValue) {
                  // Same list preparation as addData(FeedGrain); the element comes from
                  // builderForValue.build(), which spends that builder.
                  if (result.data_.isEmpty()) {
                      result.data_ = new ArrayList<FeedGrain>();
                  }
                  result.data_.add(builderForValue.build());
                  return this;
              }
              public Builder addAllData(
                      Iterable<? extends FeedGrain> values) {
                  // Makes the list mutable before the base-class helper appends each value in
                  // iteration order.
                  if (result.data_.isEmpty()) {
                      result.data_ = new ArrayList<FeedGrain>();
                  }
                  super.addAll(values, result.data_);
                  return this;
              }
              public Builder clearData() {
                  // Points back to the shared empty list, which buildPartial then leaves
                  // unwrapped.
                  result.data_ = java.util.Collections.emptyList();
                  return this;
              }

              public boolean hasSize() {
                  return result.hasSize();
              }
              public int getSize() {
                  return result.getSize();
              }
              public Builder setSize(int value) {
                  // Any int is accepted; the flag marks the field as explicitly set.
                  result.hasSize = true;
                  result.size_ = value;
                  return this;
              }
              public Builder clearSize() {
                  result.hasSize = false;
                  result.size_ = 0;
                  return this;
              }

              public boolean hasMore() {
                  return result.hasMore();
              }
              public boolean getMore() {
                  return result.getMore();
              }
              public Builder setMore(boolean value) {
                  // Setting false still marks the field present, so hasMore() becomes true.
                  result.hasMore = true;
                  result.more_ = value;
                  return this;
              }
              public Builder clearMore() {
                  result.hasMore = false;
                  result.more_ = false;
                  return this;
              }
          }

          static {
              // Same start-up order as FeedGrain: default instance first, then FeedProtocol
              // loaded, then initFields sets its type to NEWS.
              FeedProtocol.internalForceInit();
              defaultInstance.initFields();
          }
      }

      /**
       * Builder for FeedBag: setters write into a private FeedBag that buildPartial hands over
       * once; the feeds list follows the same empty-list, ArrayList, read-only lifecycle as
       * FeedPelletData's data list.
       */
      public static final class Builder extends
              GeneratedMessage.Builder<Builder> {
          private FeedBag result;

          // Construct using FeedBag.newBuilder()
          private Builder() {}

          /**
           * The sole way to obtain a builder with a non-null result; the new FeedBag already has
           * error_ set to BAD_REQUEST.
           */
          private static Builder create() {
              Builder builder = new Builder();
              builder.result = new FeedBag();
              return builder;
          }

          @Override
          protected FeedBag internalGetResult() {
              return result;
          }

          @Override
          public Builder clear() {
              if (result == null) {
                  throw new IllegalStateException("Cannot call clear() after build().");
              }
              result = new FeedBag();
              return this;
          }

          @Override
          public Builder clone() {
              return create().mergeFrom(result);
          }

          public Descriptors.Descriptor
                  getDescriptorForType() {
              return FeedBag.getDescriptor();
          }

          public FeedBag getDefaultInstanceForType() {
              return FeedBag.getDefaultInstance();
          }

          public boolean isInitialized() {
              return result.isInitialized();
          }

          @Override
          public FeedBag build() {
              // The null guard routes a second build to buildPartial's IllegalStateException.
              if (result != null && !isInitialized()) {
                  throw newUninitializedMessageException(result);
              }
              return buildPartial();
          }

          private FeedBag buildParsed()
                  throws InvalidProtocolBufferException {
              // Only the parse methods call this, turning an initialization failure into
              // InvalidProtocolBufferException.
              if (!isInitialized()) {
                  throw newUninitializedMessageException(
                          result).asInvalidProtocolBufferException();
              }
              return buildPartial();
          }

          @Override
          public FeedBag buildPartial() {
              if (result == null) {
                  throw new IllegalStateException(
                          "build() has already been called on this Builder.");
              }
              // Wraps only a builder-owned list; the shared empty list is recognised by identity
              // and left as-is.
              if (result.feeds_ != java.util.Collections.EMPTY_LIST) {
                result.feeds_ =
                  java.util.Collections.unmodifiableList(result.feeds_);
              }
              // Ownership passes to the caller here; nulling result makes every later build or
              // clear on this builder fail.
              FeedBag returnMe = result;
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
              // Flag and value change together; e.g. setVersion(3) then clearVersion() leaves
              // hasVersion() false and getVersion() 0.
              result.hasVersion = true;
              result.version_ = value;
              return this;
          }
          public Builder clearVersion() {
              result.hasVersion = false;
              result.version_ = 0;
              return this;
          }

          public boolean hasError() {
              return result.hasError();
          }
          public ErrorCode getError() {
              return result.getError();
          }
          public Builder setError(ErrorCode value) {
              // Null is refused so error_ stays non-null; clearError puts back BAD_REQUEST,
              // matching initFields.
              if (value == null) {
                  throw new NullPointerException();
              }
              result.hasError = true;
              result.error_ = value;
              return this;
          }
          public Builder clearError() {
              result.hasError = false;
              result.error_ = ErrorCode.BAD_REQUEST;
              return this;
          }

          public boolean hasErrorMsg() {
              return result.hasErrorMsg();
          }
          public String getErrorMsg() {
              return result.getErrorMsg();
          }
          public Builder setErrorMsg(String value) {
              // Null is refused so getErrorMsg() never returns null; clearErrorMsg restores the
              // default instance's value.
              if (value == null) {
                  throw new NullPointerException();
              }
              result.hasErrorMsg = true;
              result.errorMsg_ = value;
              return this;
          }
          public Builder clearErrorMsg() {
              result.hasErrorMsg = false;
              result.errorMsg_ = getDefaultInstance().getErrorMsg();
              return this;
          }

          /**
           * A read-only view; changes must go through the setFeeds and addFeeds methods, which
           * refuse null elements.
           */
          public List<FeedPelletData> getFeedsList() {
              return java.util.Collections.unmodifiableList(
                      result.feeds_);
          }
          public int getFeedsCount() {
              return result.getFeedsCount();
          }
          public FeedPelletData getFeeds(int index) {
              return result.getFeeds(index);
          }
          /**
           * Replaces an existing element only; with no feeds added yet the list is the shared
           * empty list and has no index to replace.
           */
          public Builder setFeeds(int index, FeedPelletData value) {
              if (value == null) {
                  throw new NullPointerException();
              }
              result.feeds_.set(index, value);
              return this;
          }
          public Builder setFeeds(int index, FeedPelletData.Builder builderForValue) {
              // Builds builderForValue to obtain the element, which spends that builder.
              result.feeds_.set(index, builderForValue.build());
              return this;
          }
          public Builder addFeeds(FeedPelletData value) {
              if (value == null) {
                  throw new NullPointerException();
              }
              // Switches to a fresh ArrayList when the list is empty, so the first add never
              // touches the immutable shared list; e.g. adding p1 then p2 yields [p1, p2].
              if (result.feeds_.isEmpty()) {
                  result.feeds_ = new ArrayList<FeedPelletData>();
              }
              result.feeds_.add(value);
              return this;
          }
          public Builder addFeeds(FeedPelletData.Builder builderForValue) {
              // Same list preparation; the element is builderForValue.build(), consuming that
              // builder.
              if (result.feeds_.isEmpty()) {
                  result.feeds_ = new ArrayList<FeedPelletData>();
              }
              result.feeds_.add(builderForValue.build());
              return this;
          }
          public Builder addAllFeeds(
                  Iterable<? extends FeedPelletData> values) {
              // Ensures a mutable list before the base-class helper appends every value in order.
              if (result.feeds_.isEmpty()) {
                  result.feeds_ = new ArrayList<FeedPelletData>();
              }
              super.addAll(values, result.feeds_);
              return this;
          }
          public Builder clearFeeds() {
              // Restores the shared empty list, so a later buildPartial leaves it unwrapped.
              result.feeds_ = java.util.Collections.emptyList();
              return this;
          }
      }

      static {
          // Completes the default instance only after FeedProtocol has loaded, because initFields
          // assigns an enum constant and the enums read descriptors from FeedProtocol.
          FeedProtocol.internalForceInit();
          defaultInstance.initFields();
      }
  }

  /**
   * These six static fields are written once, by the assigner during FeedProtocol's static
   * initializer, and read by the nested classes' getDescriptor and internalGetFieldAccessorTable
   * methods.
   */
  private static Descriptors.Descriptor
    internal_static_FeedBag_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable internal_static_FeedBag_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_FeedBag_FeedGrain_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable internal_static_FeedBag_FeedGrain_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_FeedBag_FeedPelletData_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable internal_static_FeedBag_FeedPelletData_fieldAccessorTable;

  /**
   * Returns the file-level descriptor that the assigner stores; null before FeedProtocol's static
   * initializer completes.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized file descriptor, split across string literals and passed unchanged to the
    // protobuf runtime, which parses it; the message, field and enum order inside it fixes every
    // index used in the assigner and the enums.
    String[] descriptorData = {
      "\n\023feed_protocol.proto\"\211\003\n\007FeedBag\022\017\n\007ve" +
      "rsion\030\001 \002(\r\022!\n\005error\030\002 \001(\0162\022.FeedBag.Er" +
      "rorCode\022\020\n\010errorMsg\030\003 \001(\t\022&\n\005feeds\030\004 \003(\013" +
      "2\027.FeedBag.FeedPelletData\032)\n\tFeedGrain\022\016" +
      "\n\006seqnum\030\001 \001(\004\022\014\n\004data\030\002 \002(\014\032\177\n\016FeedPell" +
      "etData\022\037\n\004type\030\001 \002(\0162\021.FeedBag.FeedType" +
      "\022\016\n\006seqnum\030\002 \002(\004\022 \n\004data\030\003 \003(\0132\022.FeedBag" +
      ".FeedGrain\022\014\n\004size\030\004 \002(\r\022\014\n\004more\030\005 \002(\010\"+" +
      "\n\010FeedType\022\010\n\004NEWS\020\000\022\t\n\005ADMIN\020\001\022\n\n\006FRIEN" +
      "D\020\002\"7\n\tErrorCode\022\017\n\013BAD_REQUEST\020\000\022\031\n\025INT" +
      "ERNAL_SERVER_ERROR\020\001B+\n\'com.motorola.blu" +
      "r.service.feed.protocolH\002"
    };
    // Callback the runtime invokes once the FileDescriptor is built; it stores the root and
    // derives each message's descriptor and accessor table from it.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
          descriptor = root;
          // get(0) takes the first top-level message type; the nested types below use get(0) and
          // get(1) for FeedGrain and FeedPelletData, so all three indices follow the descriptor's
          // declaration order.
          internal_static_FeedBag_descriptor =
            getDescriptor().getMessageTypes().get(0);
          // Each name is used by the runtime to find methods such as hasVersion, getVersion and
          // setVersion on the message and builder classes, so names must match those methods and
          // list the fields in descriptor order.
          internal_static_FeedBag_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_FeedBag_descriptor,
              new String[] { "Version", "Error", "ErrorMsg", "Feeds", },
              FeedBag.class,
              FeedBag.Builder.class);
          internal_static_FeedBag_FeedGrain_descriptor =
            internal_static_FeedBag_descriptor.getNestedTypes().get(0);
          internal_static_FeedBag_FeedGrain_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_FeedBag_FeedGrain_descriptor,
              new String[] { "Seqnum", "Data", },
              FeedBag.FeedGrain.class,
              FeedBag.FeedGrain.Builder.class);
          internal_static_FeedBag_FeedPelletData_descriptor =
            internal_static_FeedBag_descriptor.getNestedTypes().get(1);
          internal_static_FeedBag_FeedPelletData_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_FeedBag_FeedPelletData_descriptor,
              new String[] { "Type", "Seqnum", "Data", "Size", "More", },
              FeedBag.FeedPelletData.class,
              FeedBag.FeedPelletData.Builder.class);
          // Returning null tells the runtime that no extension registry is needed to finish
          // initialization.
          return null;
        }
      };
    // Builds the file descriptor with no dependency files, then runs the assigner above.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
  }

  /**
   * Empty on purpose: calling any static method triggers FeedProtocol's class initialization under
   * Java's rules, so the nested classes call this to get the descriptors built first.
   */
  public static void internalForceInit() {}
}
