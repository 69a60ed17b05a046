package com.tordavik.carrot.parse;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Runs once the newly created list has been saved, then prunes copies with the same text,
 * normalized text and language.
 */
class ParseManager$1$1 implements SaveCallback {

    final ParseManager$1 callback;

    ParseManager$1$1(ParseManager$1 parsemanager$1) {
        super();
        callback = parsemanager$1;
    }

    @Override
    public final void done(ParseException e) {
        ParseManager.removeDuplicateShoppingLists(callback.manager, callback.text, callback.normalizedText, callback.language);
    }
}
