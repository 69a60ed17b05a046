package com.tordavik.carrot.parse;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Keeps the first item of the lookup and removes the rest.
 */
class ParseManager$4 implements FindCallback<ParseShoppingListItem> {

    @Override
    public final void done(List list, ParseException parseexception) {
        if (parseexception == null) {
            int i = list.size();
            String s = ParseManager.TAG;
            // With 0 or 1 matches nothing is removed.
            if (i > 1) {
                // Index 0 survives; with 4 matches, indexes 1 to 3 go.
                int j = 1;
                for (String s1 = ParseManager.TAG; j < i; j++) {
                    ((ParseShoppingListItem) list.get(j)).deleteInBackground();
                }
            }
        } else {
            String s2 = ParseManager.TAG;
            (new StringBuilder("error: ")).append(parseexception.getMessage()).append(" - code: ").append(parseexception.getCode());
        }
    }

    final ParseManager manager;

    ParseManager$4(ParseManager parsemanager) {
        super();
        manager = parsemanager;
    }
}
