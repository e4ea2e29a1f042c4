package com.motorola.ccc.ota.installer.updaterEngine.common;

/**
 * Helpers of the installers. Only the error status type is used by this build's recovery
 * installer, which reports no errors through it.
 */
public class InstallerUtilMethods {

    /** Why an installer could not go on; the recovery installer has none to report. */
    public enum InstallerErrorStatus {
    }
}
