/*
 * Lists what can start an upgrade check, from the user to polling.
 */
package com.motorola.ccc.ota.dataobjects.bota;

public enum CheckForUpgradeTriggeredBy {
    user, setup, polling, notification, other
}
