/*
 * Fills a ShoppingListItemsAdapter.ViewHolderDefault with the views found in a source, and empties
 * it again. inject asks the given Finder for each id in turn, checks the result, then casts it and
 * stores it in the holder's field. reset sets the same three fields back to null so the holder
 * keeps none of them.
 */
package com.tordavik.carrot.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.tordavik.carrot.R;

/**
 * Binds the card, its checkbox and its text. Each one is required, so a layout missing any of them
 * throws IllegalStateException when the holder is created.
 */
public class ShoppingListItemsAdapter$ViewHolderDefault$$ViewInjector {
  /**
   * Lookups run in the order card, completed, text, so a missing text view throws after mCard and
   * mCompleted have already been set.
   */
  public static void inject(Finder finder, final com.tordavik.carrot.adapter.ShoppingListItemsAdapter.ViewHolderDefault target, Object source) {
    View view;
    view = finder.findById(source, R.id.card);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.card + "' for field 'mCard' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCard = view;
    view = finder.findById(source, R.id.completed);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.completed + "' for field 'mCompleted' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The view under R.id.completed must be a CheckBox; any other type fails here with
    // ClassCastException.
    target.mCompleted = (CheckBox) view;
    view = finder.findById(source, R.id.text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.text + "' for field 'mText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mText = (TextView) view;
  }

  /**
   * Clears exactly the fields that inject sets.
   */
  public static void reset(com.tordavik.carrot.adapter.ShoppingListItemsAdapter.ViewHolderDefault target) {
    target.mCard = null;
    target.mCompleted = null;
    target.mText = null;
  }
}
