/*
 * Base for typed numeric identifiers whose equality requires the exact same subclass and the same
 * long, so a ShoppingListId and a ShoppingListItemId both holding 5 are not equal. hashCode XORs
 * the high 32 bits into the low ones.
 */
package com.tordavik.carrot.domain;

public abstract class LongId {
  public long value;

  public LongId(long value) {
    this.value = value;
  }

  public final String toValueString() {
    return "" + value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LongId longId = (LongId) o;

    return value == longId.value;
  }

  @Override
  public int hashCode() {
    return (int) (value ^ (value >>> 32));
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{id=" + value + "}";
  }
}
