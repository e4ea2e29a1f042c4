/*
 * Four states of client-side handling: in progress, done, failed, ignored.
 */
package com.motorola.ccc.ota.dataobjects.bota;

public enum ClientStatus {
    PROCESSING, DONE, FAILED, IGNORED
}
