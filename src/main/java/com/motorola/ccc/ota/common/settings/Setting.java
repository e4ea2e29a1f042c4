package com.motorola.ccc.ota.common.settings;

/**
 * Defines a Setting.
 */
public interface Setting {
    /**
     * @return setting key
     */
    public String key();

    /**
     * @return default setting value
     */
    public String value();
}
