package com.tordavik.carrot.parse;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Runs once the newly created item has been saved, then prunes copies with the same text,
 * normalized text and language.
 */
class ParseManager$3$1 implements SaveCallback {

    final ParseManager$3 owner;

    ParseManager$3$1(ParseManager$3 parsemanager$3) {
        super();
        owner = parsemanager$3;
    }

    @Override
    public final void done(ParseException e) {
        ParseManager.removeDuplicateShoppingListItems(owner.manager, owner.text, owner.normalizedText, owner.language);
    }
}
