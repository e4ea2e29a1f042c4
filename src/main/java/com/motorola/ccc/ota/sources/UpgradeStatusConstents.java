package com.motorola.ccc.ota.sources;

/** How an attempt to launch an upgrade ended, told to the source that brought it. */
public enum UpgradeStatusConstents {
    Successfully_Launched_The_Upgrade,
    Unsuccessfully_Launched_The_Upgrade,
    Internal_Error_Aborting_The_Query,
    Internal_Error_Aborting_The_Upgrade
}
