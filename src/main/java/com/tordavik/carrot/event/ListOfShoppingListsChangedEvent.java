package com.tordavik.carrot.event;

/**
 * The list of shopping lists changed.
 */
public class ListOfShoppingListsChangedEvent {
}
