package com.tordavik.carrot.parse;

import com.parse.SaveCallback;

/**
 * Runs once the newly created list has been saved, then prunes copies with the same text,
 * normalized text and language.
 */
class ParseManager$1$1 extends SaveCallback {

    final ParseManager$1 callback;

    ParseManager$1$1(ParseManager$1 parsemanager$1) {
        callback = parsemanager$1;
        super();
    }

    @Override
    public final void a() {
        ParseManager.removeDuplicateShoppingLists(callback.manager, callback.text, callback.normalizedText, callback.language);
    }
}
