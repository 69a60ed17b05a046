package com.tordavik.carrot.parse;

import com.parse.ParseQuery;

/**
 * Builds the shared lookups and runs the duplicate pruning for shopping lists and items that share
 * text, normalized text and language.
 */
public class ParseManager {
    final static String TAG = ParseManager.class.getSimpleName();

    // Looks up all lists with the given text and deletes all but the first match
    static void removeDuplicateShoppingLists(ParseManager manager, String text, String normalizedText, String language) {
        String.format("making sure there is only one '%s/%s/%s'", text, normalizedText, language);
        // The pass reuses the exact lookup used before saving, so the same three values pick the
        // same rows.
        createShoppingListQuery(text, normalizedText, language).a(new ParseManager$2(manager));
    }

    // Looks up all items with the given text and deletes all but the first match
    static void removeDuplicateShoppingListItems(ParseManager manager, String text, String normalizedText, String language) {
        String.format("making sure there is only one '%s/%s/%s'", text, normalizedText, language);
        createShoppingListItemQuery(text, normalizedText, language).a(new ParseManager$4(manager));
    }

    /**
     * The same lookup serves both the occurrence update and the pruning, so its ordering decides
     * which row survives as the first match.
     */
    public static ParseQuery createShoppingListQuery(String text, String normalizedText, String language) {
        ParseQuery query = ParseQuery.a(ParseShoppingList.class);
        query.a("text", text);
        query.a("normalized_text", normalizedText);
        query.a("language", language);
        query.c("occurrence");
        query.b("createdAt");
        return query;
    }

    /**
     * Item counterpart of createShoppingListQuery; keep the two in step so lists and items are
     * matched and pruned alike.
     */
    public static ParseQuery createShoppingListItemQuery(String text, String normalizedText, String language) {
        ParseQuery query = ParseQuery.a(ParseShoppingListItem.class);
        query.a("text", text);
        query.a("normalized_text", normalizedText);
        query.a("language", language);
        query.c("occurrence");
        query.b("createdAt");
        return query;
    }
}
