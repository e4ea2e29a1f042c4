package com.motorola.cds.cdsservice.utils;

/** The CDS helpers' logger: the shared library's logger under the name its callers use. */
public class CDSLogger extends com.motorola.blur.util.Logger {
}
