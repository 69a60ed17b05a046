package com.tordavik.carrot.domain;

/**
 * Data object carrying information about a shopping list.
 */
public class ShoppingList {
  /** Shopping list id. */
  public ShoppingListId id;

  /** Name of the shopping list. */
  public String name;

  /**
   * Number of items not completed yet. Not set by the constructor, so it starts at 0.
   */
  public int count;

  /**
   * @param id shopping list id.
   * @param name name of the shopping list.
   */
  public ShoppingList(ShoppingListId id, String name) {
    this.id = id;
    this.name = name;
  }

  @Override
  public String toString() {
    // Reads id.value, so a null id throws a NullPointerException here.
    return "ShoppingList{"
        + "id=" + id.value
        + ", name='" + name + '\''
        + '}';
  }
}
