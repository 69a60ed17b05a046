/*
 * Counts on the server how often an item text is used, once a lookup for that text has finished.
 * The constructor fixes the text, normalized text and language, and done acts on the lookup's
 * result. Only the first match is touched, and a failed lookup changes nothing.
 */
package com.tordavik.carrot.parse;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Item counterpart of ListOccurrenceCallback: the first match is updated, and if there is no match
 * a new item starts at occurrence 1.
 */
public class ItemOccurrenceCallback implements FindCallback<ParseShoppingListItem> {

    @Override
    public final void done(List<ParseShoppingListItem> list, ParseException e) {
        if (e == null) {
            if (list.size() > 0) {
                ParseShoppingListItem existingItem = list.get(0);
                // increment asks the server to add one when the record is saved, instead of
                // writing back a locally read count.
                existingItem.increment("occurrence");
                // No callback is passed, so the outcome of this save is not observed.
                existingItem.saveInBackground(null);
                (new StringBuilder("item occurrence incremented: ")).append(text);
            } else {
                ParseShoppingListItem newItem = new ParseShoppingListItem();
                newItem.put("text", text);
                newItem.put("normalized_text", normalizedText);
                newItem.put("language", language);
                // The first count is stored as a long, the numeric type that a later increment on
                // this field adds to.
                newItem.put("occurrence", 1L);
                // The new ItemSavedCallback receives this object, and with it the text, normalized
                // text, language and manager.
                newItem.saveInBackground(new ItemSavedCallback(this));
                (new StringBuilder("saving item as 1st occurrence: ")).append(text);
            }
        } else {
            (new StringBuilder("error: ")).append(e.getMessage()).append(" - code: ").append(e.getCode());
        }
    }

    final String text;
    final String normalizedText;
    final String language;
    final ParseManager manager;

    public ItemOccurrenceCallback(ParseManager manager, String text, String normalizedText, String language) {
        super();
        this.manager = manager;
        this.text = text;
        this.normalizedText = normalizedText;
        this.language = language;
    }
}
