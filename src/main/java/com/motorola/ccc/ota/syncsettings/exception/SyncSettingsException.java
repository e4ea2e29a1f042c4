/*
 * Checked exception raised when reading synced settings fails; it carries only a message.
 */
package com.motorola.ccc.ota.syncsettings.exception;

public class SyncSettingsException extends Exception {

    private static final long serialVersionUID = 1L;

    public SyncSettingsException(String s) {
        super(s);
    }

}
