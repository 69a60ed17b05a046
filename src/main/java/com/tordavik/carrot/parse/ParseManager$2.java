package com.tordavik.carrot.parse;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Keeps the first list of the lookup and removes the rest.
 */
class ParseManager$2 implements FindCallback<ParseShoppingList> {

    @Override
    public final void done(List list, ParseException parseexception) {
        if (parseexception == null) {
            int i = list.size();
            String s = ParseManager.TAG;
            // With 0 or 1 matches there is nothing to remove.
            if (i > 1) {
                // Starting at 1 spares index 0; with 3 matches, indexes 1 and 2 go.
                int j = 1;
                for (String s1 = ParseManager.TAG; j < i; j++) {
                    ((ParseShoppingList) list.get(j)).deleteInBackground();
                }
            }
        } else {
            String s2 = ParseManager.TAG;
            (new StringBuilder("error: ")).append(parseexception.getMessage()).append(" - code: ").append(parseexception.getCode());
        }
    }

    final ParseManager manager;

    ParseManager$2(ParseManager parsemanager) {
        super();
        manager = parsemanager;
    }
}
