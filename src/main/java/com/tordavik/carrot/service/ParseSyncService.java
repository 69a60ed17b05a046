/*
 * Runs a periodic download of shopping lists and items for the preferred language, handling each
 * intent on the IntentService worker thread. Each intent holds a partial wake lock, checks
 * connectivity, and compares the time since the last recorded sync with a period of 7 days on
 * unmetered networks or 30 days on metered ones. When a sync is due, lists are fetched page by
 * page and stored, an event is posted, items are downloaded and a second event is posted. Only
 * then is the timestamp saved.
 */
package com.tordavik.carrot.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

import com.tordavik.carrot.db.SqliteManager;
import com.tordavik.carrot.helper.ConnectivityHelper;
import com.tordavik.carrot.parse.ParseShoppingList;
import com.tordavik.carrot.parse.ParseSyncer;
import com.tordavik.carrot.parse.RegularParseSyncInitiator;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.LinkedList;
import java.util.List;

public class ParseSyncService extends IntentService {

    private final static String TAG = ParseSyncService.class.getSimpleName();
    private RegularParseSyncInitiator syncInitiator;
    private PowerManager.WakeLock wakeLock;

    public ParseSyncService() {
        super(ParseSyncService.class.getSimpleName());
        // If the process dies before onHandleIntent returns, the system restarts the service and
        // delivers the same intent again.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.syncInitiator = new RegularParseSyncInitiator(getApplicationContext());
        // A partial wake lock keeps the CPU, not the screen, running while the blocking network
        // queries are in progress.
        this.wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int skip = 0;
        try {
            // The finally block releases the lock on every path after this point, including the
            // early return and a caught ParseException.
            this.wakeLock.acquire();
            RegularParseSyncInitiator initiator = this.syncInitiator;
            if (ConnectivityHelper.isConnected(initiator.context)) {
                // With no stored timestamp the default of 0 makes the elapsed time span back to
                // the epoch, so a first run is due.
                long lastSyncAtMs = initiator.preferences.prefs.getLong("LAST_PARSE_SYNC_AT_MS", 0L);
                long elapsedMs = System.currentTimeMillis() - lastSyncAtMs;
                boolean activeNetworkMetered = ConnectivityHelper.isMetered(initiator.context);
                long syncPeriodMs;
                if (activeNetworkMetered) {
                    syncPeriodMs = RegularParseSyncInitiator.syncPeriodMeteredMs;
                } else {
                    syncPeriodMs = RegularParseSyncInitiator.syncPeriodUnmeteredMs;
                }
                String.format("elapsed time since last sync: %3.1f days, syncPeriod: %3.1f days, activeNetworkMetered: %b",
                        RegularParseSyncInitiator.millisToDays(elapsedMs), RegularParseSyncInitiator.millisToDays(syncPeriodMs),
                        activeNetworkMetered);
                // For example, a sync 10 days ago on a metered network gives 10 > 30, which is
                // false, so nothing runs; on an unmetered network 10 > 7 is true, so a sync runs.
                if (elapsedMs > syncPeriodMs) {
                    try {
                        ParseSyncer syncer = new ParseSyncer(initiator.context);
                        // fetch the chosen lists in pages of 1000
                        List<ParseShoppingList> chosenLists = new LinkedList<>();
                        // This uses the same paging as ParseSyncer.downloadChosenItems: at most
                        // ten pages of 1000, stopping at the first short page.
                        while (skip < 10000) {
                            ParseQuery<ParseShoppingList> query = ParseQuery.getQuery(ParseShoppingList.class);
                            query.whereEqualTo("language", syncer.preferences.getLanguage().getLanguage());
                            query.setLimit(1000);
                            query.setSkip(skip);
                            List<ParseShoppingList> partial = query.find();
                            chosenLists.addAll(partial);
                            skip += partial.size();
                            if (partial.size() != 1000) {
                                break;
                            }
                        }
                        new StringBuilder("total fetched chosen lists: ").append(chosenLists.size());
                        new SqliteManager(syncer.context).replaceChosenLists(chosenLists);
                        // The event is posted once after the lists are stored and again after the
                        // items, so listeners learn of the new lists before the item download
                        // runs.
                        ParseSyncer.postSyncedEvent();
                        syncer.downloadChosenItems();
                        ParseSyncer.postSyncedEvent();
                        // The timestamp is written only after both downloads succeed, so any
                        // failure leaves it unchanged and the next intent tries again.
                        SharedPreferences.Editor editor = initiator.preferences.prefs.edit();
                        editor.putLong("LAST_PARSE_SYNC_AT_MS", System.currentTimeMillis());
                        editor.commit();
                        return;
                    } catch (ParseException e) {
                        // A ParseException from the list query or from the item download is logged
                        // here and not rethrown.
                        Log.w(RegularParseSyncInitiator.TAG,
                                String.format("parse sync was not successful: (%d) %s", e.getCode(), e.getMessage()));
                    }
                }
            }
        } finally {
            this.wakeLock.release();
        }
    }

}
