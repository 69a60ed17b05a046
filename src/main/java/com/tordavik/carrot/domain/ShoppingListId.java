/*
 * Shopping list identifier that can travel in a Parcel as a single long, written by writeToParcel
 * and read back by CREATOR through the private Parcel constructor, so those two must stay in step.
 */
package com.tordavik.carrot.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ShoppingListId extends LongId implements Parcelable {
  public ShoppingListId(long value) {
    super(value);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(value);
  }

  private ShoppingListId(Parcel in) {
    super(in.readLong());
  }

  /**
   * CREATOR is raw-typed, so createFromParcel returns Object and callers must cast.
   */
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    @Override
    public final Object createFromParcel(Parcel parcel) {
      return new ShoppingListId(parcel);
    }

    @Override
    public final Object[] newArray(int count) {
      return new ShoppingListId[count];
    }
  };
}
