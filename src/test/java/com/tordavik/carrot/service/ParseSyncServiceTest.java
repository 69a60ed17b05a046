/*
 * These tests run against a live Parse backend. Each test seeds two lists, one in English and one
 * in German, and one English item, all tagged with a token unique to that test. They then run
 * ParseSyncService through Robolectric and collect ParseSyncedEvent posts from the event bus. They
 * check that a due sync stores only English rows locally and records its time, that a sync which
 * is not due changes nothing, and that the add screens then suggest the synced rows. The test
 * registers on the bus in @Before and unregisters in @After, so events from later tests are not
 * collected here.
 */
package com.tordavik.carrot.service;

import static com.tordavik.carrot.activity.ShoppingListsScreenTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.common.eventbus.Subscribe;
import com.parse.ParseObject;
import com.tordavik.carrot.AppTestCase;
import com.tordavik.carrot.Await;
import com.tordavik.carrot.R;
import com.tordavik.carrot.activity.AddShoppingListActivity;
import com.tordavik.carrot.activity.AddShoppingListItemActivity;
import com.tordavik.carrot.db.SqliteManager;
import com.tordavik.carrot.event.EventBusFactory;
import com.tordavik.carrot.event.ParseSyncedEvent;
import com.tordavik.carrot.manager.impl.ShoppingListManagerFactory;
import com.tordavik.carrot.parse.ParseShoppingList;
import com.tordavik.carrot.parse.ParseShoppingListItem;
import com.tordavik.carrot.preference.ParsePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Needs the backend running: parse-server/start. */
public class ParseSyncServiceTest extends AppTestCase {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test seeds rows with its own token.
     */
    private final String token = "t" + System.nanoTime();
    /**
     * Filled by the subscriber below; a finished sync is expected to add two events.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void seedBackend() throws Exception {
        save(new ParseShoppingList(), "party " + token, "en");
        save(new ParseShoppingList(), "fest " + token, "de");
        save(new ParseShoppingListItem(), "lemons " + token, "en");
        // Registered after seeding, so only events from the sync run below are collected.
        EventBusFactory.getEventBus().register(this);
    }

    @After
    public void stopListening() {
        EventBusFactory.getEventBus().unregister(this);
    }

    @Subscribe
    public void on(ParseSyncedEvent event) {
        events.add(event);
    }

    @Test
    public void dueSyncDownloadsTheLanguageAndStoresItsTime() throws Exception {
        SqliteManager db = new SqliteManager(app);
        runSync();
        // Waits for both events before reading the local database.
        Await.until(() -> events.size() == 2);
        // the list of another language stays behind
        assertEquals(List.of("party " + token), db.searchChosenLists(token));
        assertEquals(List.of("lemons " + token), db.searchChosenItemsByLanguage(token, "en"));
        // The stored sync time starts at 0 in lastSync, so a positive value shows the sync
        // recorded its time.
        assertTrue(lastSync() > 0);
    }

    @Test
    public void syncThatIsNotDueChangesNothing() throws Exception {
        // One minute ago, which the service treats as too recent to sync.
        long recent = System.currentTimeMillis() - 60000;
        new ParsePreferences(app).prefs.edit().putLong("LAST_PARSE_SYNC_AT_MS", recent).commit();
        runSync();
        // Nothing will signal when a sync does not happen, so the test waits 1.5 s before
        // checking.
        Await.settle(1500);
        assertEquals(0, events.size());
        assertEquals(recent, lastSync());
        // No rows from this test's token reached the local database.
        assertTrue(new SqliteManager(app).searchChosenLists(token).isEmpty());
    }

    @Test
    public void addScreensSuggestWhatWasSynced() throws Exception {
        // The item screen below is opened with list id 1, and a list is created first.
        ShoppingListManagerFactory.getInstance().createShoppingList("market");
        final RecyclerView lists = typeInto(AddShoppingListActivity.class, null);
        final RecyclerView items = typeInto(AddShoppingListItemActivity.class, 1L);
        // Before the sync, typing the token finds nothing to suggest.
        assertEquals(0, lists.getAdapter().getItemCount());
        runSync();
        Await.until(() -> events.size() == 2);
        // The German list does not show, and each screen suggests only its own kind of row.
        assertEquals(List.of("party " + token), names(lists));
        assertEquals(List.of("lemons " + token), names(items));
    }

    private RecyclerView typeInto(Class<? extends android.app.Activity> screen, Long listId) {
        Intent intent = new Intent(app, screen);
        if (listId != null) {
            intent.putExtra("EXTRA_ID", listId);
        }
        android.app.Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ((EditText) activity.findViewById(R.id.new_item_text)).setText(token);
        return (RecyclerView) activity.findViewById(R.id.suggestion_list);
    }

    private void runSync() {
        // Creates the service and delivers one start command with flags 0 and start id 1, without
        // going through the system.
        Robolectric.buildService(ParseSyncService.class, new Intent(app, ParseSyncService.class))
                .create().startCommand(0, 1);
    }

    private long lastSync() {
        // Returns 0 when no sync time has been stored.
        return new ParsePreferences(app).prefs.getLong("LAST_PARSE_SYNC_AT_MS", 0);
    }

    private static void save(ParseObject row, String text, String language) throws Exception {
        row.put("text", text);
        // The raw text is stored as the normalized text too.
        row.put("normalized_text", text);
        row.put("language", language);
        row.put("occurrence", 1L);
        row.save();
    }
}
