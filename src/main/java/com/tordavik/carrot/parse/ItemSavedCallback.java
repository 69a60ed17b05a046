/*
 * Save callback for an item: when the save finishes, whether or not it reported an error,
 * duplicate items with the owner's text, normalized text and language are removed.
 */
package com.tordavik.carrot.parse;

import com.parse.ParseException;
import com.parse.SaveCallback;

class ItemSavedCallback implements SaveCallback {

    final ItemOccurrenceCallback owner;

    ItemSavedCallback(ItemOccurrenceCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void done(ParseException e) {
        ParseManager.removeDuplicateShoppingListItems(owner.manager, owner.text, owner.normalizedText, owner.language);
    }
}
