/*
 * Counts on the server how often a list name is used, once a lookup for that name has finished.
 * The constructor fixes the text, normalized text and language. If the lookup returns matches,
 * only the first one's occurrence is raised. If it returns none, a new record starts at 1. A
 * failed lookup changes nothing.
 */
package com.tordavik.carrot.parse;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

public class ListOccurrenceCallback implements FindCallback<ParseShoppingList> {

    @Override
    public final void done(List<ParseShoppingList> list, ParseException e) {
        if (e == null) {
            if (list.size() > 0) {
                ParseShoppingList existingList = list.get(0);
                // The server adds one when the record is saved, rather than taking a count read
                // here.
                existingList.increment("occurrence");
                // No callback is passed, so the outcome of this save is not observed.
                existingList.saveInBackground(null);
                (new StringBuilder("list occurrence incremented: ")).append(text);
            } else {
                ParseShoppingList newList = new ParseShoppingList();
                newList.put("text", text);
                newList.put("normalized_text", normalizedText);
                newList.put("language", language);
                // Stored as a long, the numeric type that a later increment adds to.
                newList.put("occurrence", 1L);
                // The new ListSavedCallback receives this object, and with it these four values.
                newList.saveInBackground(new ListSavedCallback(this));
                (new StringBuilder("saving list as 1st occurrence: ")).append(text);
            }
        } else {
            (new StringBuilder("error: ")).append(e.getMessage()).append(" - code: ").append(e.getCode());
        }
    }

    final String text;
    final String normalizedText;
    final String language;
    final ParseManager manager;

    public ListOccurrenceCallback(ParseManager manager, String text, String normalizedText, String language) {
        super();
        this.manager = manager;
        this.text = text;
        this.normalizedText = normalizedText;
        this.language = language;
    }
}
