package com.tordavik.carrot.parse;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.List;

/**
 * Handles the lookup for one list text: the first match is updated, and if there is no match a new
 * list starts at occurrence 1.
 */
public class ParseManager$1 implements FindCallback<ParseShoppingList> {

    @Override
    public final void done(List list, ParseException parseexception) {
        // On a lookup error nothing is created or updated, so a failure never adds a row.
        if (parseexception == null) {
            if (list.size() > 0) {
                // Only the first result is touched; any further matches are left for the pruning
                // pass.
                ParseShoppingList parseshoppinglist1 = (ParseShoppingList) list.get(0);
                parseshoppinglist1.increment("occurrence");
                // No follow-up callback here, since updating an existing row creates no new
                // duplicate.
                parseshoppinglist1.saveInBackground((SaveCallback) null);
                String s1 = ParseManager.TAG;
                (new StringBuilder("list occurrence incremented: ")).append(text);
            } else {
                ParseShoppingList parseshoppinglist = new ParseShoppingList();
                parseshoppinglist.put("text", (Object) text);
                parseshoppinglist.put("normalized_text", (Object) normalizedText);
                parseshoppinglist.put("language", (Object) language);
                // A new list starts its count at 1, not 0.
                parseshoppinglist.put("occurrence", Long.valueOf(1L));
                // Pruning runs only after this save, so the new row is already there for the
                // check.
                parseshoppinglist.saveInBackground(new ParseManager$1$1(this));
                String s = ParseManager.TAG;
                (new StringBuilder("saving list as 1st occurrence: ")).append(text);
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

    public ParseManager$1(ParseManager parsemanager, String s, String s1, String s2) {
        super();
        manager = parsemanager;
        text = s;
        normalizedText = s1;
        language = s2;
    }
}
