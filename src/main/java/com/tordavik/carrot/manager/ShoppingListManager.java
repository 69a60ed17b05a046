/*
 * Declares the shopping list operations the app works through: creating, reading and deleting
 * lists and items, marking items completed, saving and sorting item order, and suggesting list and
 * item texts for typed text.
 */
package com.tordavik.carrot.manager;

import com.tordavik.carrot.domain.ShoppingList;
import com.tordavik.carrot.domain.ShoppingListId;
import com.tordavik.carrot.domain.ShoppingListItem;
import com.tordavik.carrot.domain.ShoppingListItemId;

import java.util.List;

public interface ShoppingListManager {

    ShoppingList getShoppingList(ShoppingListId id);

    ShoppingListId createShoppingList(String text);

    List<ShoppingList> getShoppingLists();

    void addItem(ShoppingListId id, String text);

    void deleteItem(ShoppingListItemId id);

    void setItemCompleted(ShoppingListItemId id, boolean completed);

    /** Changes the order_num column of the given items such that they appear in that order. */
    void saveItemOrder(List<ShoppingListItem> items);

    List<ShoppingListItem> getItems(ShoppingListId id);

    List<String> getSuggestedItems(ShoppingListId id, String text);

    List<String> getSuggestedLists(String text);

    /**
     * In the default implementation this only flags the list as deleted, so its row and items stay
     * in the database.
     */
    void deleteList(ShoppingListId id);

    void deleteCompletedItems(ShoppingListId id);

    void sortItems(ShoppingListId id);

}
