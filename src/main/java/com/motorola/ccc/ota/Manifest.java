/*
 * Holds the update-result permission name as a constant string.
 */
package com.motorola.ccc.ota;

public final class Manifest {
    public static final class permission {
        public static final String UPDATE_RESULT = "com.motorola.ccc.permission.UPDATE_RESULT";
    }
}
