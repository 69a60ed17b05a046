package com.tordavik.carrot.db;

/**
 * Provides the current time based on the system time.
 */
public class SystemNowProvider implements NowProvider {

    @Override
    public final long currentTime() {
        // Wall-clock milliseconds since the epoch, which can jump if the device clock changes.
        return System.currentTimeMillis();
    }

}
