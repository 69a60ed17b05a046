package com.tordavik.carrot.parse;

import com.parse.ParseQuery;
import com.tordavik.carrot.helper.LocaleHelper;
import com.tordavik.carrot.helper.TextNormalizer;

/**
 * Builds the shared lookups and runs the duplicate pruning for shopping lists and items that share
 * text, normalized text and language.
 */
public class ParseManager {
    final static String TAG = ParseManager.class.getSimpleName();

    /**
     * Reports a created list: in the background, the first list with this text, normalized text
     * and language gets one more occurrence, or a new one starts at 1 (ListOccurrenceCallback).
     */
    public void fetchLikelyList(String text) {
        String normalizedText = TextNormalizer.normalizeText(text);
        String language = LocaleHelper.getLanguageCode();
        createShoppingListQuery(text, normalizedText, language)
                .findInBackground(new ListOccurrenceCallback(this, text, normalizedText, language));
    }

    /**
     * Item counterpart of fetchLikelyList (ItemOccurrenceCallback).
     */
    public void fetchLikelyText(String text) {
        String normalizedText = TextNormalizer.normalizeText(text);
        String language = LocaleHelper.getLanguageCode();
        createShoppingListItemQuery(text, normalizedText, language)
                .findInBackground(new ItemOccurrenceCallback(this, text, normalizedText, language));
    }

    // Looks up all lists with the given text and deletes all but the first match
    static void removeDuplicateShoppingLists(ParseManager manager, String text, String normalizedText, String language) {
        String.format("making sure there is only one '%s/%s/%s'", text, normalizedText, language);
        // The pass reuses the exact lookup used before saving, so the same three values pick the
        // same rows.
        createShoppingListQuery(text, normalizedText, language).findInBackground(new DuplicateListsCallback(manager));
    }

    // Looks up all items with the given text and deletes all but the first match
    static void removeDuplicateShoppingListItems(ParseManager manager, String text, String normalizedText, String language) {
        String.format("making sure there is only one '%s/%s/%s'", text, normalizedText, language);
        createShoppingListItemQuery(text, normalizedText, language).findInBackground(new DuplicateItemsCallback(manager));
    }

    /**
     * The same lookup serves both the occurrence update and the pruning, so its ordering decides
     * which row survives as the first match.
     */
    public static ParseQuery createShoppingListQuery(String text, String normalizedText, String language) {
        ParseQuery query = ParseQuery.getQuery(ParseShoppingList.class);
        query.whereEqualTo("text", text);
        query.whereEqualTo("normalized_text", normalizedText);
        query.whereEqualTo("language", language);
        query.orderByDescending("occurrence");
        query.addAscendingOrder("createdAt");
        return query;
    }

    /**
     * Item counterpart of createShoppingListQuery; keep the two in step so lists and items are
     * matched and pruned alike.
     */
    public static ParseQuery createShoppingListItemQuery(String text, String normalizedText, String language) {
        ParseQuery query = ParseQuery.getQuery(ParseShoppingListItem.class);
        query.whereEqualTo("text", text);
        query.whereEqualTo("normalized_text", normalizedText);
        query.whereEqualTo("language", language);
        query.orderByDescending("occurrence");
        query.addAscendingOrder("createdAt");
        return query;
    }
}
