package com.motorola.ccc.ota.dataobjects.bota;

/**
 * States of one update, from the server notice through download and install to a result.
 */
public enum UpgradeState {
    Notified /* Server notified of new update available */,
    RequestPermission /* Getting user permission to start package download */,
    GettingDescriptor /* Getting the Download Descriptor */,
    GettingPackage /* Download of package box was started, but not completed */,
    Querying /* Package successfully download, going through upgrade process internal steps */,
    Upgrading /* Package was successfully downloaded and upgrade ongoing */, Result /* Upgrade result
                                                                                   * is available on
                                                                                   * the device */
}
