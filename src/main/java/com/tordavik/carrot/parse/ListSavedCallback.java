/*
 * Save callback for a list: when the save finishes, whether or not it reported an error, duplicate
 * lists matching the callback's text, normalized text and language are removed.
 */
package com.tordavik.carrot.parse;

import com.parse.ParseException;
import com.parse.SaveCallback;

class ListSavedCallback implements SaveCallback {

    final ListOccurrenceCallback callback;

    ListSavedCallback(ListOccurrenceCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void done(ParseException e) {
        ParseManager.removeDuplicateShoppingLists(callback.manager, callback.text, callback.normalizedText, callback.language);
    }
}
