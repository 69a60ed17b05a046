package com.tordavik.carrot.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Preconditions;
import com.tordavik.carrot.domain.ShoppingListId;
import com.tordavik.carrot.helper.TextNormalizer;
import com.tordavik.carrot.parse.ParseShoppingList;
import com.tordavik.carrot.parse.ParseShoppingListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider class offering access to the database.
 */
public class SqliteManager {

    private static final String tag = SqliteManager.class.getSimpleName();

    private Context context;
    /**
     * A replaceable time source that defaults to the system clock.
     */
    private NowProvider nowProvider = new SystemNowProvider();

    public SqliteManager(Context context) {
        this.context = Preconditions.checkNotNull(context).getApplicationContext();
    }

    /**
     * Updates the occurrence count of the item in the table.
     */
    public final void recordOccurrence(String table, String text, String language) {
        // A row is identified by the triple of text, normalized text and language. A null text,
        // normalized text or language throws before the database is touched.
        String normalizedText = TextNormalizer.normalizeText(
                Preconditions.checkNotNull(text));
        Preconditions.checkNotNull(normalizedText);
        Preconditions.checkNotNull(language);

        SQLiteDatabase db = getDatabase();
        // The existence check and the insert or increment commit or roll back together.
        db.beginTransaction();
        try {
            // Check if the row already exists
            Cursor c = db.query(table, null, "text = ? AND normalized_text = ? AND language = ?",
                    new String[] { text, normalizedText, language }, null, null, null);
            int count = c.getCount();
            c.close();
            if (count == 0) {
                // The row does not exist: Add a new row
                ContentValues cv = new ContentValues();
                cv.put("text", text);
                cv.put("normalized_text", normalizedText);
                cv.put("language", language);
                cv.put("occurrence", 1);
                db.insertOrThrow(table, null, cv);
            } else {
                // The row exists: Increment occurrence count
                db.execSQL("UPDATE " + table + " SET occurrence=occurrence+1 WHERE text = ?" +
                        " AND normalized_text = ? AND language = ?", new String[] { text,
                        normalizedText, language });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the chosen lists in the database with the given ones.
     */
    public final void replaceChosenLists(List<ParseShoppingList> lists) {
        Preconditions.checkNotNull(lists);
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // The delete and all inserts share one transaction. A failed insert rolls back to the
            // previous contents instead of leaving a half-filled table.
            db.delete("chosen_lists", null, null);

            // One ContentValues object is reused. clear() keeps values from one row from leaking
            // into the next.
            ContentValues cv = new ContentValues();
            for (ParseShoppingList list : lists) {
                cv.clear();
                cv.put("text", list.getString("text"));
                cv.put("normalized_text", list.getString("normalized_text"));
                cv.put("language", list.getString("language"));
                cv.put("occurrence", list.getLong("occurrence"));
                db.insertOrThrow("chosen_lists", null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the chosen items in the database with the given ones.
     */
    public final void replaceChosenItems(List<ParseShoppingListItem> items) {
        Preconditions.checkNotNull(items);
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // Same all-or-nothing replacement as replaceChosenLists.
            db.delete("chosen_items", null, null);
            ContentValues cv = new ContentValues();
            for (ParseShoppingListItem item : items) {
                cv.clear();
                cv.put("text", item.getString("text"));
                cv.put("normalized_text", item.getString("normalized_text"));
                cv.put("language", item.getString("language"));
                cv.put("occurrence", item.getLong("occurrence"));
                db.insertOrThrow("chosen_items", null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /********************* Search in "chosen" tables ***************************/

    /**
     * Returns the most popular chosen lists for the given language.
     */
    public final List<String> getChosenListsByLanguage(String language) {
        Cursor cursor = null;
        try {
            String[] args = { language };
            cursor = getDatabase().query("chosen_lists",
                    null, "language=?", args, null, null, "occurrence DESC", "50");
            return readTextColumn(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns most popular chosen lists that contains the query.
     */
    public final List<String> searchChosenLists(String query) {
        Preconditions.checkNotNull(query);
        Cursor cursor = null;
        try {
            // Normalized the same way as the stored normalized_text and matched as a substring. A
            // blank query becomes "%%" and matches every row.
            query = TextNormalizer.normalizeText(query.trim());
            String[] args = { "%" + query + "%" };
            cursor = getDatabase().query("chosen_lists",
                    null, "normalized_text LIKE ?", args, null, null, "occurrence DESC", "50");
            return readTextColumn(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns most popular chosen lists that contains the query and a specific
     * language.
     */
    public final List<String> searchChosenListsByLanguage(String query, String language) {
        Preconditions.checkNotNull(query);
        Preconditions.checkNotNull(language);
        Cursor cursor = null;
        try {
            query = TextNormalizer.normalizeText(query.trim());
            String[] args = { language, "%" + query + "%" };
            cursor = getDatabase().query("chosen_lists",
                    null, "language = ? AND normalized_text LIKE ?", args, null, null,
                    "occurrence DESC", "50");
            return readTextColumn(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the most popular chosen items for the given language.
     */
    public final List<String> getChosenItemsByLanguage(String language) {
        Preconditions.checkNotNull(language);
        Cursor cursor = null;
        try {
            String[] args = { language };
            cursor = getDatabase().query("chosen_items",
                    null, "language = ?", args, null, null, "occurrence DESC", "50");
            return readTextColumn(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns most popular chosen items that contains the query.
     */
    public final List<String> searchChosenItems(String query) {
        Preconditions.checkNotNull(query);
        Cursor cursor = null;
        try {
            query = TextNormalizer.normalizeText(query.trim());
            String[] args = { "%" + query + "%" };
            cursor = getDatabase().query("chosen_items",
                    null, "normalized_text LIKE ?", args, null, null, "occurrence DESC", "50");
            return readTextColumn(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns most popular chosen items that contains the query and a specific
     * language.
     */
    public final List<String> searchChosenItemsByLanguage(String query, String language) {
        Preconditions.checkNotNull(query);
        Preconditions.checkNotNull(language);
        Cursor cursor = null;
        try {
            query = TextNormalizer.normalizeText(query.trim());
            String[] args = { language, "%" + query + "%" };
            cursor = getDatabase().query("chosen_items",
                    null, "language = ? AND normalized_text LIKE ?", args, null, null,
                    "occurrence DESC", "50");
            return readTextColumn(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads and returns the column 'text' of the row.
     */
    public static List<String> readTextColumn(Cursor cursor) {
        // Reads from the cursor's current position onward and leaves closing to the caller. The
        // cursor must include a 'text' column.
        List<String> items = new ArrayList<String>(cursor.getCount());
        while (cursor.moveToNext()) {
            items.add(cursor.getString(cursor.getColumnIndex("text")));
        }
        return items;
    }

    /**
     * Returns a writeable database.
     */
    public final SQLiteDatabase getDatabase() {
        return ShoppingListDB.getInstance(this.context).getWritableDatabase();
    }

    /************************ User's list and list items **********************/

    /**
     * Saves a new list in the local storage.
     * @param listName name of the list (not Nullable).
     * @return a ShoppingListId.
     */
    public final ShoppingListId insertList(String listName) {
        // New lists get deleted = 0 from the column default. The returned id is the inserted row
        // id.
        Preconditions.checkNotNull(listName);

        ContentValues values = new ContentValues();
        values.put("text", listName);

        SQLiteDatabase database = getDatabase();
        long id = database.insertOrThrow("my_lists", null, values);

        return new ShoppingListId(id);
    }

    /**
     * Saves a new item in the local storage.
     * @param listId id of parent list.
     * @param itemName name of item.
     */
    public final void addItem(ShoppingListId listId, String itemName) {
        Preconditions.checkNotNull(listId);
        Preconditions.checkNotNull(itemName);

        // First find last order number of list
        SQLiteDatabase database = getDatabase();
        // The new item goes after the highest order_num in the list. A duplicate order_num
        // violates UNIQUE(parent, order_num), and insertOrThrow then throws.
        int orderNum = -1;
        Cursor cursor = database.rawQuery("SELECT MAX(order_num) FROM my_items WHERE parent = ?",
               new String[] { listId.toValueString() });
        if (cursor.moveToNext()) {
            orderNum = cursor.getInt(0);
        }
        cursor.close();

        // Then save the new item
        ContentValues values = new ContentValues();
        values.put("text", itemName);
        values.put("parent", listId.value);
        // New items always start as not completed.
        values.put("completed", false);
        values.put("order_num", orderNum + 1);

        database.insertOrThrow("my_items", null, values);
    }

    /**
     * Returns the current time.
     */
    public final long currentTime() {
        // Goes through nowProvider so the clock can be swapped.
        return nowProvider.currentTime();
    }

}
