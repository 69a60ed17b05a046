/*
 * Event with two flags, both false unless the poster sets them.
 */
package com.tordavik.carrot.event;

/**
 * Shopping list changed.
 */
public class ShoppingListChangedEvent {
  public boolean listChanged;
  public boolean itemsChanged;
}
