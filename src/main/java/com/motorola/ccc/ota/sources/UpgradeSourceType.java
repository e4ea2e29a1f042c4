package com.motorola.ccc.ota.sources;

/** Where an update comes from; stored as the descriptor's repository. */
public enum UpgradeSourceType {
    bota, tethered
}
