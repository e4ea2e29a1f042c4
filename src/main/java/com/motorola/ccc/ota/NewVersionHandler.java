package com.motorola.ccc.ota;

import com.motorola.ccc.ota.dataobjects.bota.MetaData;
import com.motorola.ccc.ota.sources.UpgradeSourceType;

/**
 * New version found event handling interface.
 */
public interface NewVersionHandler {
    /**
     * Outcome of handleNewVersion; ALREADY and INVALID mark versions needing no action, apart from
     * FAIL.
     */
    public enum ReturnCode {
        /*
         * Handling of new version was performed ok
         */
        NEW_VERSION_OK,

        /* Handling of new version failed */
        NEW_VERSION_FAIL,

        /*
         * The version being handled is already installed
         */
        NEW_VERSION_ALREADY,

        /*
         * The new version information does not apply to the device
         */
        NEW_VERSION_INVALID,
    }

    /*
     * Handles a newly found upgrade version.
     */
    ReturnCode handleNewVersion(MetaData metaData, String requesterVersion, UpgradeSourceType sourceType, String what,
            String where);

    /**
     * The form a source uses that also passes a time and a second place; both are only carried
     * into the log.
     */
    default ReturnCode handleNewVersion(MetaData metaData, String requesterVersion, UpgradeSourceType sourceType,
            String what, long time, String from, String where) {
        return handleNewVersion(metaData, requesterVersion, sourceType, what, where);
    }
}
