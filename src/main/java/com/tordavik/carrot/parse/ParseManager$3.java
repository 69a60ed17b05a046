package com.tordavik.carrot.parse;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.List;

/**
 * Item counterpart of ParseManager$1: the first match is updated, and if there is no match a new
 * item starts at occurrence 1.
 */
public class ParseManager$3 implements FindCallback<ParseShoppingListItem> {

    @Override
    public final void done(List list, ParseException parseexception) {
        // On a lookup error nothing is created or updated.
        if (parseexception == null) {
            if (list.size() > 0) {
                // Only the first result is touched; the pruning pass handles the rest.
                ParseShoppingListItem parseshoppinglistitem1 = (ParseShoppingListItem) list.get(0);
                parseshoppinglistitem1.increment("occurrence");
                // No follow-up callback, since updating an existing row adds no duplicate.
                parseshoppinglistitem1.saveInBackground((SaveCallback) null);
                String s1 = ParseManager.TAG;
                (new StringBuilder("item occurrence incremented: ")).append(text);
            } else {
                ParseShoppingListItem parseshoppinglistitem = new ParseShoppingListItem();
                parseshoppinglistitem.put("text", (Object) text);
                parseshoppinglistitem.put("normalized_text", (Object) normalizedText);
                parseshoppinglistitem.put("language", (Object) language);
                // A new item starts its count at 1, not 0.
                parseshoppinglistitem.put("occurrence", Long.valueOf(1L));
                // Pruning waits for this save so the new row takes part in the check.
                parseshoppinglistitem.saveInBackground(new ParseManager$3$1(this));
                String s = ParseManager.TAG;
                (new StringBuilder("saving item as 1st occurrence: ")).append(text);
            }
        } else {
            String s3 = ParseManager.TAG;
            (new StringBuilder("error: ")).append(parseexception.getMessage()).append(" - code: ").append(parseexception.getCode());
        }
    }

    final String text;
    final String normalizedText;
    final String language;
    final ParseManager manager;

    public ParseManager$3(ParseManager parsemanager, String s, String s1, String s2) {
        super();
        manager = parsemanager;
        text = s;
        normalizedText = s1;
        language = s2;
    }
}
