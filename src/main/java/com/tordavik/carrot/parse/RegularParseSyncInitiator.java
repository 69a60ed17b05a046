/*
 * Holds the sync periods, along with the application context and preferences that ParseSyncService
 * reads to decide whether a sync is due: seven days on an unmetered network and thirty days on a
 * metered one.
 */
package com.tordavik.carrot.parse;

import android.content.Context;

import com.google.common.base.Preconditions;
import com.tordavik.carrot.preference.ParsePreferences;

import java.util.concurrent.TimeUnit;

public class RegularParseSyncInitiator {

    public static final String TAG = RegularParseSyncInitiator.class.getSimpleName();
    public static final long syncPeriodUnmeteredMs = TimeUnit.DAYS.toMillis(7);
    public static final long syncPeriodMeteredMs = TimeUnit.DAYS.toMillis(30);

    /**
     * Gives fractional days; for example, 129600000 ms divided by 86400000 ms gives 1.5.
     */
    public static float millisToDays(long valueMs) {
        return (float)valueMs / (float)TimeUnit.DAYS.toMillis(1);
    }

    public Context context;
    public ParsePreferences preferences;

    public RegularParseSyncInitiator(Context context) {
        this.context = Preconditions.checkNotNull(context).getApplicationContext();
        this.preferences = new ParsePreferences(this.context);
    }
}
