/*
 * Removes duplicate item records from a query result by keeping the first record and deleting
 * every later one in the background.
 */
package com.tordavik.carrot.parse;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

class DuplicateItemsCallback implements FindCallback<ParseShoppingListItem> {

    @Override
    public final void done(List<ParseShoppingListItem> list, ParseException e) {
        // When the query fails, nothing is deleted.
        if (e == null) {
            int i = list.size();
            if (i > 1) {
                // With three results, indexes 1 and 2 are deleted and 0 stays; an empty or
                // one-element list deletes nothing.
                for (int j = 1; j < i; j++) {
                    list.get(j).deleteInBackground();
                }
            }
        } else {
            (new StringBuilder("error: ")).append(e.getMessage()).append(" - code: ").append(e.getCode());
        }
    }

    final ParseManager manager;

    DuplicateItemsCallback(ParseManager manager) {
        super();
        this.manager = manager;
    }
}
