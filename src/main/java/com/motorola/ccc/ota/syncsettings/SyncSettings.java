/*
 * Contract for supplying a list of setting names as strings.
 */
package com.motorola.ccc.ota.syncsettings;

import java.util.ArrayList;

public interface SyncSettings {

    ArrayList<String> getSyncSettings();

}
