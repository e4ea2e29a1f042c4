package com.motorola.ccc.ota.sources;

import com.motorola.ccc.ota.env.ApplicationEnv;

/** Fetches the package a descriptor names, for sources that download it themselves. */
public interface DownloadHandler {
    void startDownload(ApplicationEnv.Database.Descriptor desc);
}
