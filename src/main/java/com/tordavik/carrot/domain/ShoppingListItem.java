package com.tordavik.carrot.domain;

/**
 * Data object carrying information about an item of a shopping list.
 */
public class ShoppingListItem {
  /** Shopping list item id. */
  public ShoppingListItemId id;

  /** Name of the item. */
  public String name;

  /** Whether the item is checked off; the items adapter sets it when the user toggles it. */
  public boolean completed;

  public ShoppingListItem(ShoppingListItemId id, String name, boolean completed) {
    this.id = id;
    this.name = name;
    this.completed = completed;
  }
}
