package com.tordavik.carrot.db;

/**
 * Provides the current time in milliseconds.
 */
public interface NowProvider {

    /**
     * Returns the current time in milliseconds.
     */
    public long currentTime();

}
