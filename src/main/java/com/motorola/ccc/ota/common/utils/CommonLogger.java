package com.motorola.ccc.ota.common.utils;

/** The common helpers' logger: the shared library's logger under the name its callers use. */
public class CommonLogger extends com.motorola.blur.util.Logger {
}
