package com.motorola.ccc.ota.env;

/**
 * The device owner's system-update policy, handed to the installers. This build applies none, so
 * the type carries no data.
 */
public class SystemUpdaterPolicy {
}
