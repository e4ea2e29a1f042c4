package com.motorola.downloadservice.utils;

/** The download service's logger: the shared library's logger under the name its callers use. */
public class DownloadServiceLogger extends com.motorola.blur.util.Logger {
}
