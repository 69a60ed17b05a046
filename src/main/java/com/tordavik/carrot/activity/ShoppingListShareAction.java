/*
 * Holds the activity and the list for a share action, rejecting null for either with a
 * NullPointerException. formatItems turns items into plain text for the shared message: two
 * leading newlines, then one line per item with a symbol, a space and the item's name.
 */
package com.tordavik.carrot.activity;

import android.app.Activity;

import com.google.common.base.Preconditions;
import com.tordavik.carrot.domain.ShoppingList;
import com.tordavik.carrot.domain.ShoppingListItem;

import java.util.List;

public class ShoppingListShareAction {
    ShoppingList list;
    Activity activity;

    public ShoppingListShareAction(Activity activity, ShoppingList list) {
        this.list = Preconditions.checkNotNull(list);
        this.activity = Preconditions.checkNotNull(activity);
    }

    static String formatItems(List<ShoppingListItem> items) {
        StringBuilder body = new StringBuilder();
        body.append("\n\n");
        for (int i = 0; i < items.size(); i++) {
            ShoppingListItem item = items.get(i);
            // A blank line goes only where a completed item follows a pending one. For [pending,
            // done, done], it appears once, before the first done item. Input sorted
            // completed-last therefore gets at most one.
            if (item.completed && i > 0 && !items.get(i - 1).completed) // first complete item
                body.append("\n"); // blank line before the completed group
            // Completed items get a check mark and all others get a dash.
            String symbol = item.completed ? "✓" : "-";
            body.append(symbol)
                .append(" ")
                .append(item.name)
                .append("\n");
        }
        return body.toString();
    }
}
