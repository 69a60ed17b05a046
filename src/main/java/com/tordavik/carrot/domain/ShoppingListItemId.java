/*
 * Typed identifier for a shopping list item; unlike ShoppingListId it has no Parcel support.
 */
package com.tordavik.carrot.domain;

public class ShoppingListItemId extends LongId {
  public ShoppingListItemId(long value) {
    super(value);
  }
}
