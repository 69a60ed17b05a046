package com.tordavik.carrot.parse;

import com.parse.SaveCallback;

/**
 * Runs once the newly created item has been saved, then prunes copies with the same text,
 * normalized text and language.
 */
class ParseManager$3$1 extends SaveCallback {

    final ParseManager$3 owner;

    ParseManager$3$1(ParseManager$3 parsemanager$3) {
        owner = parsemanager$3;
        super();
    }

    @Override
    public final void a() {
        ParseManager.removeDuplicateShoppingListItems(owner.manager, owner.text, owner.normalizedText, owner.language);
    }
}
