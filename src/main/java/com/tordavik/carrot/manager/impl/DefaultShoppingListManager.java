/*
 * Implements the shopping list operations on an SQLite database reached through SqliteManager:
 * lists live in my_lists and are hidden by a deleted flag, items live in my_items keyed by parent
 * and ordered by order_num, and my_item_history keeps per-list timing of item additions. Most
 * writes post a ShoppingListChangedEvent or ListOfShoppingListsChangedEvent on the shared event
 * bus after changing rows. Adding an item or creating a list also records the text as chosen and
 * triggers a ParseManager fetch, at most once per hour per text, tracked in lastFetchTimes.
 * Suggestions come either from the history, ranked by how due an item is, or from text searches
 * filtered by the device language.
 */
package com.tordavik.carrot.manager.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;
import com.google.common.eventbus.EventBus;
import com.tordavik.carrot.db.SqliteManager;
import com.tordavik.carrot.domain.ShoppingList;
import com.tordavik.carrot.domain.ShoppingListId;
import com.tordavik.carrot.domain.ShoppingListItem;
import com.tordavik.carrot.domain.ShoppingListItemId;
import com.tordavik.carrot.event.EventBusFactory;
import com.tordavik.carrot.event.ListOfShoppingListsChangedEvent;
import com.tordavik.carrot.event.ShoppingListChangedEvent;
import com.tordavik.carrot.helper.LocaleHelper;
import com.tordavik.carrot.helper.TextNormalizer;
import com.tordavik.carrot.manager.ShoppingListManager;
import com.tordavik.carrot.parse.ParseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultShoppingListManager implements ShoppingListManager {

    /**
     * Supplies the database handle and the chosen-text queries; created once in the constructor.
     */
    private SqliteManager sqliteManager;

    private ParseManager parseManager;

    /**
     * Maps a list or item text to the elapsedRealtime of its last fetch; addItem and
     * createShoppingList share it, so a list and an item with the same text share one timestamp.
     * It lives only in memory and starts empty for each instance.
     */
    private Map<String, Long> lastFetchTimes = new HashMap<>();

    public DefaultShoppingListManager(Context context) {
        sqliteManager = new SqliteManager(context);
        parseManager = new ParseManager();
    }

    /**
     * Looks up a list by id whatever its deleted flag; the count column is not selected, so count
     * stays unset. Throws IllegalArgumentException when no row matches, and the finally block
     * closes the cursor on both paths.
     */
    @Override
    public final ShoppingList getShoppingList(final ShoppingListId id) {
        SQLiteDatabase db = sqliteManager.getDatabase();
        Cursor c = db.query("my_lists", null, "id=?",
                            new String[]{id.toValueString()}, null, null, null);
        try {
            if (c.getCount() > 0) {
                c.moveToNext();
                return toShoppingList(c);
            } else {
                throw new IllegalArgumentException("No shopping list exists with " + id);
            }
        } finally {
            c.close();
        }
    }

    @Override
    public final List<ShoppingList> getShoppingLists() {
        SQLiteDatabase db = sqliteManager.getDatabase();
        // Putting completed=0 in the ON clause rather than WHERE keeps lists with no open items,
        // which get COUNT(i.id) = 0 because unmatched rows have a NULL id. Lists with open items
        // come first, then by text; deleted lists are left out.
        Cursor c = db.rawQuery(
                "SELECT l.text, l.id, COUNT(i.id) as count_non_completed, COUNT(i.id) > 0 as hasNonCompleted " +
                        "FROM my_lists l " +
                        "LEFT JOIN my_items i ON l.id=i.parent AND i.completed=0 " +
                        "WHERE l.deleted=0 " +
                        "GROUP BY l.id ORDER BY hasNonCompleted DESC, l.text", null
        );
        List<ShoppingList> lists = new ArrayList<>(c.getCount());
        while (c.moveToNext()) {
            lists.add(toShoppingList(c));
        }
        c.close();
        return lists;
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved onto a row.
     */
    private static ShoppingList toShoppingList(final Cursor c) {
        ShoppingList list = new ShoppingList(new ShoppingListId(c.getInt(c.getColumnIndex("id"))),
                                             c.getString(c.getColumnIndex("text")));
        // Only the getShoppingLists query selects this column; after a plain table query count
        // is left unset.
        if (c.getColumnIndex("count_non_completed") != -1) {
            list.count = c.getInt(c.getColumnIndex("count_non_completed"));
        }
        return list;
    }

    @Override
    public final List<ShoppingListItem> getItems(final ShoppingListId id) {
        SQLiteDatabase db = this.sqliteManager.getDatabase();
        // Rows come back by order_num, which saveItemOrder renumbers; completed is stored as an
        // integer and any nonzero value reads as true.
        Cursor c = db.query("my_items", null, "parent=?",
                            new String[]{ id.toValueString() }, null, null, "order_num");
        List<ShoppingListItem> items = new ArrayList<>(c.getCount());
        while (c.moveToNext()) {
            ShoppingListItem item = new ShoppingListItem(
                    new ShoppingListItemId(c.getInt(c.getColumnIndex("id"))),
                    c.getString(c.getColumnIndex("text")),
                    c.getInt(c.getColumnIndex("completed")) != 0
            );
            items.add(item);
        }
        c.close();
        return items;
    }

    /**
     * An id that matches no row updates nothing, but the event is still posted, flagged
     * itemsChanged rather than listChanged.
     */
    @Override
    public final void setItemCompleted(final ShoppingListItemId id, final boolean completed) {
        ContentValues values = new ContentValues();
        values.put("completed", completed);
        sqliteManager.getDatabase().update("my_items", values, "id=?", new String[]{id.toValueString()});
        EventBus bus = EventBusFactory.getEventBus();
        ShoppingListChangedEvent event = new ShoppingListChangedEvent();
        event.itemsChanged = true;
        bus.post(event);
    }

    @Override
    public final void addItem(final ShoppingListId id, final String text) {
        sqliteManager.addItem(id, text);

        // History is keyed by item text and normalized list name, not list id, so lists whose
        // names normalize alike share history; an unknown id throws here, after the item insert.
        String listName = TextNormalizer.normalizeText(getShoppingList(id).name);
        Preconditions.checkNotNull(listName);
        Preconditions.checkNotNull(text);
        SQLiteDatabase db = sqliteManager.getDatabase();
        // The lookup and the insert or update form one unit; endTransaction in finally rolls back
        // if anything throws before setTransactionSuccessful.
        db.beginTransaction();
        Cursor c = null;
        try {
            c = db.query("my_item_history", null, "text = ? AND parent = ?", new String[]{text, listName},
                         null, null, null);
            // First addition of this text under this list name stores only last_added_time and
            // leaves the average columns unset.
            if (c.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put("text", text);
                values.put("parent", listName);
                values.put("last_added_time", sqliteManager.currentTime());
                db.insertOrThrow("my_item_history", null, values);
            } else {
                c.moveToFirst();
                long timeSinceLastAdded = sqliteManager.currentTime()
                        - c.getLong(c.getColumnIndex("last_added_time"));
                int avgValueCount = c.getInt(c.getColumnIndex("avg_value_count"));
                float avgValue;
                int newAvgValueCount;
                // No interval averaged yet, so the first interval becomes the average: added at
                // 1000, then at 5000, gives avg_value 4000 with count 1.
                if (avgValueCount == 0) {
                    avgValue = timeSinceLastAdded;
                    newAvgValueCount = 1;
                } else {
                    // running average of the time between two additions of the item
                    float sum = timeSinceLastAdded + c.getFloat(c.getColumnIndex("avg_value")) * avgValueCount;
                    newAvgValueCount = avgValueCount + 1;
                    // E.g. avg 4000 over 1 interval and a new interval of 6000: sum = 6000 +
                    // 4000*1 = 10000, count 2, avg 5000.
                    avgValue = sum / newAvgValueCount;
                }
                ContentValues values = new ContentValues();
                values.put("avg_value", avgValue);
                values.put("avg_value_count", newAvgValueCount);
                values.put("last_added_time", sqliteManager.currentTime());
                // Resetting last_added_time on each addition makes the next interval start from
                // now.
                db.update("my_item_history", values, "text=? AND parent=?", new String[]{text, listName});
            }
            db.setTransactionSuccessful();
        } finally {
            if (c != null) {
                c.close();
            }
            db.endTransaction();
        }

        // Throttles the chosen_items record and the fetch to once an hour per text;
        // elapsedRealtime counts from boot, so wall-clock changes do not affect it.
        if (isStale(lastFetchTimes.get(text))) {
            sqliteManager.recordOccurrence("chosen_items", text, LocaleHelper.getLanguageCode());
            parseManager.fetchLikelyText(text);
            lastFetchTimes.put(text, SystemClock.elapsedRealtime());
        }

        // Posted with no flag set here, unlike the completed and delete events.
        EventBusFactory.getEventBus().post(new ShoppingListChangedEvent());
    }

    /**
     * True when the text was never fetched by this instance or the last fetch was more than
     * 3,600,000 ms ago; exactly one hour still counts as fresh.
     */
    private static boolean isStale(final Long lastFetchTime) {
        long oneHour = 60 * 60 * 1000;
        return lastFetchTime == null || SystemClock.elapsedRealtime() - lastFetchTime > oneHour;
    }

    /**
     * Uses the same hourly throttle and shared timestamps as addItem, but records under
     * chosen_lists and posts a list-of-lists event instead of a single-list one.
     */
    @Override
    public final ShoppingListId createShoppingList(final String text) {
        Preconditions.checkNotNull(text);
        ShoppingListId shoppingListId = sqliteManager.insertList(text);

        if (isStale(lastFetchTimes.get(text))) {
            sqliteManager.recordOccurrence("chosen_lists", text, LocaleHelper.getLanguageCode());
            parseManager.fetchLikelyList(text);
            lastFetchTimes.put(text, SystemClock.elapsedRealtime());
        }

        EventBusFactory.getEventBus().post(new ListOfShoppingListsChangedEvent());
        return shoppingListId;
    }

    /**
     * Only sets the deleted flag: getShoppingLists then omits the list while getShoppingList still
     * returns it, and no event is posted.
     */
    @Override
    public final void deleteList(final ShoppingListId id) {
        Preconditions.checkNotNull(id);
        ContentValues values = new ContentValues();
        values.put("deleted", true);
        sqliteManager.getDatabase().update("my_lists", values, "id=?", new String[]{id.toValueString()});
    }

    /**
     * Removes the row outright; remaining items keep their order_num values, and the gap does not
     * change the order getItems returns.
     */
    @Override
    public final void deleteItem(final ShoppingListItemId id) {
        Preconditions.checkNotNull(id);
        sqliteManager.getDatabase().delete("my_items", "id=?", new String[]{id.toValueString()});
        EventBus bus = EventBusFactory.getEventBus();
        ShoppingListChangedEvent event = new ShoppingListChangedEvent();
        event.listChanged = true;
        bus.post(event);
    }

    @Override
    public final List<String> getSuggestedLists(final String text) {
        List<String> lists;
        // Blank or null input suggests the chosen lists for the current language minus names of
        // lists not deleted; List.remove drops only the first equal entry, and the returned list
        // must be modifiable.
        if (text == null || text.trim().isEmpty()) {
            lists = sqliteManager.getChosenListsByLanguage(LocaleHelper.getLanguageCode());
            for (ShoppingList shoppingList : getShoppingLists()) {
                lists.remove(shoppingList.name);
            }
        } else {
            // Typed input searches the current language first and falls back to the search without
            // a language filter only when nothing matched.
            lists = sqliteManager.searchChosenListsByLanguage(text, LocaleHelper.getLanguageCode());
            if (lists.isEmpty()) {
                lists.addAll(sqliteManager.searchChosenLists(text));
            }
        }
        return lists;
    }

    @Override
    public final List<String> getSuggestedItems(final ShoppingListId listId, final String text) {
        List<String> list;
        if (text == null || text.trim().isEmpty()) {
            ShoppingList shoppingList = getShoppingList(listId);
            String listName = TextNormalizer.normalizeText(shoppingList.name);
            SQLiteDatabase db = sqliteManager.getDatabase();
            // items whose usual interval between additions best matches the time since they were last added
            list = SqliteManager.readTextColumn(db.rawQuery(
                    "SELECT * FROM my_item_history WHERE parent=? ORDER BY ABS(?-last_added_time-avg_value) LIMIT 50",
                    new String[]{listName, "" + sqliteManager.currentTime()}));
            // Texts already on the list are dropped by exact match, so only items not yet added
            // remain.
            List<ShoppingListItem> currentItems = getItems(listId);
            for (ShoppingListItem currentItem : currentItems) {
                list.remove(currentItem.name);
            }
            // When history is empty or fully on the list, chosen items for the language are used,
            // and these are not filtered against current items.
            if (list.isEmpty()) {
                list.addAll(sqliteManager.getChosenItemsByLanguage(LocaleHelper.getLanguageCode()));
            }
        } else {
            list = sqliteManager.searchChosenItemsByLanguage(text, LocaleHelper.getLanguageCode());
            if (list.isEmpty()) {
                list.addAll(sqliteManager.searchChosenItems(text));
            }
        }
        return list;
    }

    /**
     * Removes every completed item of the list in one statement; the listChanged event is posted
     * even when nothing matched.
     */
    @Override
    public final void deleteCompletedItems(final ShoppingListId id) {
        Preconditions.checkNotNull(id);
        sqliteManager.getDatabase().delete("my_items", "parent=? AND completed=1", new String[]{id.toValueString()});
        EventBus bus = EventBusFactory.getEventBus();
        ShoppingListChangedEvent event = new ShoppingListChangedEvent();
        event.listChanged = true;
        bus.post(event);
    }

    @Override
    public final void saveItemOrder(final List<ShoppingListItem> items) {
        Preconditions.checkNotNull(items);
        SQLiteDatabase db = sqliteManager.getDatabase();
        db.beginTransaction();
        // One ContentValues is reused; each put replaces the previous order_num.
        ContentValues values = new ContentValues();
        // first move all items to temporary order numbers, then assign the final ones
        for (int i = 0; i < items.size(); i++) {
            // E.g. three items first get -35000, -34999, -34998 and then 0, 1, 2; with fewer than
            // 35000 items the temporary values are negative, so no final value of the second pass
            // equals an earlier number of an item in the list.
            values.put("order_num", i - 35000);
            db.update("my_items", values, "id=?", new String[]{items.get(i).id.toValueString()});
        }
        for (int i = 0; i < items.size(); i++) {
            values.put("order_num", i);
            db.update("my_items", values, "id=?", new String[]{items.get(i).id.toValueString()});
        }
        // Both passes commit together here; endTransaction without this call would roll back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public final void sortItems(final ShoppingListId shoppingListId) {
        Preconditions.checkNotNull(shoppingListId);
        List<ShoppingListItem> items = getItems(shoppingListId);
        Comparator<ShoppingListItem> comparator = new CompletedAtTheEndComparator();
        Ordering<ShoppingListItem> ordering = Ordering.from(comparator);
        // Scans adjacent pairs and stops at the first completed item followed by an open one;
        // empty and single-item lists count as sorted.
        boolean alreadySorted = true;
        Iterator<ShoppingListItem> iterator = items.iterator();
        if (iterator.hasNext()) {
            ShoppingListItem previous = iterator.next();
            while (iterator.hasNext()) {
                ShoppingListItem current = iterator.next();
                if (ordering.compare(previous, current) > 0) {
                    alreadySorted = false;
                    break;
                }
                previous = current;
            }
        }
        if (!alreadySorted) {
            // Collections.sort is stable, so [A done, B, C done, D] becomes [B, D, A done, C
            // done], and saveItemOrder then renumbers them 0 to 3.
            Collections.sort(items, comparator);
            saveItemOrder(items);
            EventBusFactory.getEventBus().post(new ShoppingListChangedEvent());
        }
    }
}
