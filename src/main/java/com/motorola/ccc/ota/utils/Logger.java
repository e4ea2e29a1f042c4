package com.motorola.ccc.ota.utils;

/** The app's logger: the "OtaApp" logger of the data objects, under the name the rest of the app uses. */
public class Logger extends com.motorola.ccc.ota.dataobjects.Logger {
}
