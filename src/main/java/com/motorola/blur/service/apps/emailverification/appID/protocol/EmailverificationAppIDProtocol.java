/*
 * Defines one protobuf enum, AppID, whose single value MESSENGER has number 0, and the file
 * descriptor that describes it. The outer static block builds that descriptor from embedded
 * serialized data with no dependency files, and the assigner stores the root in the static
 * descriptor field. AppID finds its own descriptor as the first enum type of that file. The enum's
 * static block calls the outer getDescriptor so the outer class is initialized before any
 * descriptor lookup.
 */
package com.motorola.blur.service.apps.emailverification.appID.protocol;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public final class EmailverificationAppIDProtocol {
@SuppressWarnings({"UnusedDeclaration"})
  private EmailverificationAppIDProtocol() {}
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  public enum AppID
      implements Internal.EnumLite, ProtocolMessageEnum {
    MESSENGER(0, 0),
    ;


    public final int getNumber() { return value; }

    /**
     * Maps a wire number to its constant and returns null for any unknown number, so valueOf(1)
     * gives null.
     */
    public static AppID valueOf(int value) {
      switch (value) {
        case 0: return MESSENGER;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<AppID> internalGetValueMap() {
      return internalValueMap;
    }
    private static Internal.EnumLiteMap<AppID> internalValueMap =
        new Internal.EnumLiteMap<AppID>() {
          public AppID findValueByNumber(int number) {
            return AppID.valueOf(number);
          }
        };

    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    public final Descriptors.EnumDescriptor getDescriptorForType() {
      return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor getDescriptor() {
      return EmailverificationAppIDProtocol.getDescriptor().getEnumTypes().get(0);
    }

    private static final AppID[] VALUES = {
      MESSENGER,
    };
    public static AppID valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Rejects a descriptor from any other enum type. For a matching one, its index is the
      // value's position in the descriptor's list and selects the entry in VALUES.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      return VALUES[desc.getIndex()];
    }

    private final int index;
    private final int value;

    private AppID(int index, int value) {
      this.index = index;
      this.value = value;
    }

    static {
      EmailverificationAppIDProtocol.getDescriptor();
    }

  }

  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    String[] descriptorData = {
      "\n&emailverification_appID_protocol.proto*\026\n\005AppID\022\r\n\tMESSENGER"
       + "\020\000BC\n?com.motorola.blur.service.apps.email"
       + "verification.appID.protocolH\002"
    };
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
          EmailverificationAppIDProtocol.descriptor = root;
          // Returning null tells protobuf there are no extensions to register for this file.
          return null;
        }
      };
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] {
      }, assigner);
  }

  public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }

  /**
   * The body is empty. Calling it only forces class initialization, which runs the static block
   * that builds the descriptor.
   */
  public static void internalForceInit() {}
}
