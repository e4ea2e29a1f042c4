package com.motorola.blur.service.blur;

/**
 * 
 * Centralized Build Specific Settings.
 */

public class BuildInfo {
    
    /**
     * Whether this build is packaged as a library.
     */
    public static final boolean BUILD_AS_LIBRARY = true;
}
