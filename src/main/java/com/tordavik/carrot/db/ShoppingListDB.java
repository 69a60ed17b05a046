/*
 * Opens the app's SQLite database, version 1, through one shared helper instance. Creating the
 * database builds two suggestion tables that count occurrences per text and language, the user's
 * lists, their items and a per-item history. Items belong to a list, must have unique order
 * numbers within it, and are removed with their list. Foreign keys are switched on for each
 * writable connection so that this cascade takes effect. onUpgrade does nothing.
 */
package com.tordavik.carrot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShoppingListDB extends SQLiteOpenHelper {

    private static ShoppingListDB instance;

    /** Returns the singleton instance, creating it if needed. */
    public static synchronized ShoppingListDB getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the long-lived singleton from holding a short-lived
            // context; synchronized stops two callers from creating separate instances.
            instance = new ShoppingListDB(context.getApplicationContext());
        }
        return instance;
    }

    private ShoppingListDB(Context context) {
        super(context, "shopping_list.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE chosen_lists (" +
                "id INTEGER PRIMARY KEY, " +
                "text TEXT NOT NULL, " +
                "normalized_text TEXT NOT NULL, " +
                "language TEXT, " +
                "occurrence INT NOT NULL" +
                ");");
        db.execSQL("CREATE TABLE chosen_items (" +
                "id INTEGER PRIMARY KEY, " +
                "text TEXT NOT NULL, " +
                "normalized_text TEXT NOT NULL, " +
                "language TEXT, " +
                "occurrence INT NOT NULL" +
                ");");
        db.execSQL("CREATE TABLE my_lists (" +
                "id INTEGER PRIMARY KEY, " +
                "text TEXT NOT NULL, " +
                "deleted INTEGER NOT NULL DEFAULT 0" +
                ");");
        // UNIQUE(parent, order_num) rejects a second item with the same order number in one list.
        // The cascade deletes items with their list only while foreign keys are on.
        db.execSQL("CREATE TABLE my_items (" +
                "id INTEGER PRIMARY KEY, " +
                "parent INTEGER NOT NULL, " +
                "text TEXT NOT NULL, " +
                "completed BOOL NOT NULL, " +
                "order_num INTEGER NOT NULL, " +
                "UNIQUE(parent, order_num)," +
                "FOREIGN KEY (parent) REFERENCES my_lists(id) ON DELETE CASCADE" +
                ");");
        // Each text can appear only once per parent in the history.
        db.execSQL("CREATE TABLE my_item_history (" +
                "id INTEGER PRIMARY KEY, " +
                "parent TEXT NOT NULL, " +
                "text TEXT NOT NULL, " +
                "avg_value FLOAT NOT NULL DEFAULT 604800000, " +
                "avg_value_count FLOAT DEFAULT 0, " +
                "last_added_time INTEGER NOT NULL," +
                "UNIQUE(parent, text)" +
                ");");
    }

    /**
     * The schema version is fixed at 1, so this never runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
    }

    /** Enables foreign keys. */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite keeps foreign keys off by default for each connection, so they are enabled on
        // every open; a read-only connection is skipped because it makes no changes.
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

}
