package com.motorola.ccc.ota.common.backoff;

import java.util.concurrent.TimeUnit;

/**
 * Gives the comma-separated millisecond values in order, then keeps giving the last one; reset()
 * starts again from the first.
 */
public class IncrementalBackoffValueProvider implements BackoffValueProvider {

    private final long[] values;
    private int next;

    public IncrementalBackoffValueProvider(String commaSeparatedValues) {
        String[] parts = commaSeparatedValues.split(",");
        values = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Long.parseLong(parts[i].trim());
        }
    }

    @Override
    public synchronized long getNextTimeoutValue() {
        long value = values[next];
        if (next < values.length - 1) {
            next++;
        }
        return value;
    }

    @Override
    public TimeUnit getTimeUnit() {
        return TimeUnit.MILLISECONDS;
    }

    @Override
    public synchronized void reset() {
        next = 0;
    }
}
