package com.motorola.ccc.ota.sources;

import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.dataobjects.bota.builders.MetaDataBuilder;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.utils.Logger;
import com.motorola.ccc.ota.utils.Version;

import java.io.File;

/**
 * A place updates come from. The state machine asks each source for its part of the way from a
 * found version to a package on disk and tells it how the upgrade went.
 */
public abstract class UpgradeSource {

    private final UpgradeSourceType type;

    public UpgradeSource(UpgradeSourceType type) {
        this.type = type;
    }

    public UpgradeSourceType getType() {
        return type;
    }

    /** Answers a check for update the source was asked for. */
    public void requestUpdateResponse(long reqId, int error) {
    }

    /** A host announces a version of the given size. */
    public void updateAvailable(String version, int size) {
    }

    public abstract void downloadCompleted(long handle, int status);

    public abstract void handleUpdateStatus(ApplicationEnv.Database.Descriptor desc, UpgradeStatusConstents status);

    public abstract boolean doYouDownloadDirectly(ApplicationEnv.Database.Descriptor desc);

    public abstract void downloadDirectly(ApplicationEnv.Database.Descriptor desc);

    public abstract DownloadHandler getDownloadHandler();

    /** Checks that nothing keeps the install of version from going on now. */
    public void checkCallECBLowBattery(String version) {
    }

    /**
     * Checks the package at path: it must be a readable update package carrying its metadata.
     * On failure the reason is left in the settings' verify status.
     */
    public boolean verifyFile(ApplicationEnv env, String path, BotaSettings settings) {
        String reason = null;
        if (!new File(path).isFile()) {
            reason = "package not found";
        } else {
            try {
                if (MetaDataBuilder.readMetaDataFromFile(path) == null) {
                    reason = "package carries no metadata";
                }
            } catch (Exception e) {
                reason = "package unreadable: " + e.getMessage();
            }
        }
        settings.setStatusVerify(reason == null ? "" : reason);
        Logger.debug(Logger.TAG, "UpgradeSource.verifyFile " + path + ": " + (reason == null ? "ok" : reason));
        return reason == null;
    }

    /**
     * null when a package made for src and leading to dest may be installed on a device running
     * from; else why not.
     */
    public String isUpgradeAcceptable(Version src, Version dest, Version from) {
        if (!src.equals(from)) {
            return "package is for " + src + ", device runs " + from;
        }
        if (!from.lessThan(dest)) {
            return "package version " + dest + " is not newer than " + from;
        }
        return null;
    }
}
