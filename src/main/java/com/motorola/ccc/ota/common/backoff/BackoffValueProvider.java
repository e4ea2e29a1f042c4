package com.motorola.ccc.ota.common.backoff;

import java.util.concurrent.TimeUnit;

/**
 * Interface that returns the next backoff timeout value to be used considering a given backoff
 * algorithm.
 */
public interface BackoffValueProvider {
    /**
     * Get the next backoff timeout value considering a given backoff algorithm.
     * @return the next backoff timeout value
     */
    public long getNextTimeoutValue();

    /**
     * Return the time unit associated with the backoff timeout value available from
     * {@link BackoffValueProvider#getNextTimeoutValue()}.
     * @return the time unit associated with the backoff timeout value
     */
    public TimeUnit getTimeUnit();

    /**
     * Reset the backoff timeout value to its initial value.
     */
    public void reset();
}
