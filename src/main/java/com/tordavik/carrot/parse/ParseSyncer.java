/*
 * Downloads the shopping list items stored for the preferred language, replaces the local copy
 * with them, and posts sync events on the shared event bus. downloadChosenItems blocks on each
 * page query, and ParseSyncService calls it after storing the lists.
 */
package com.tordavik.carrot.parse;

import android.content.Context;

import com.google.common.base.Preconditions;
import com.tordavik.carrot.db.SqliteManager;
import com.tordavik.carrot.event.EventBusFactory;
import com.tordavik.carrot.event.ParseSyncedEvent;
import com.tordavik.carrot.preference.AppPreferences;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.LinkedList;
import java.util.List;

public class ParseSyncer {

    private static final String TAG = ParseSyncer.class.getSimpleName();

    public Context context;
    public AppPreferences preferences;

    public ParseSyncer(Context context) {
        // A null context throws before any field is set.
        this.context = Preconditions.checkNotNull(context).getApplicationContext();
        this.preferences = new AppPreferences(this.context);
    }

    public static void postSyncedEvent() {
        EventBusFactory.getEventBus().post(new ParseSyncedEvent());
    }

    public final void downloadChosenItems() throws ParseException {
        List<ParseShoppingListItem> chosenItems = new LinkedList<ParseShoppingListItem>();
        int skip = 0;
        // Pages of 1000 are read until a page comes back short, and the skip cap of 10000 means at
        // most ten pages are read. For example, 2500 items come back as pages of 1000, 1000 and
        // 500.
        while (skip < 10000) {
            ParseQuery<ParseShoppingListItem> query = ParseQuery.getQuery(ParseShoppingListItem.class);
            // The language code comes from the stored LANGUAGE preference or, if there is none,
            // from the device locale.
            query.whereEqualTo("language", this.preferences.getLanguage().getLanguage());
            query.setLimit(1000);
            query.setSkip(skip);
            List<ParseShoppingListItem> partial = query.find();
            chosenItems.addAll(partial);
            // Skip advances by the count actually returned, so an empty page adds nothing and ends
            // the loop.
            skip += partial.size();
            if (partial.size() != 1000)
                break;
        }
        new StringBuilder("total fetched chosen items: ").append(chosenItems.size());
        new SqliteManager(this.context).replaceChosenItems(chosenItems);
    }

}
