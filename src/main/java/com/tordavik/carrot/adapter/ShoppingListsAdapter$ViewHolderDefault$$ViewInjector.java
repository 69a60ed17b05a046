/*
 * Fills the three view fields of a shopping-list row holder from the row's view tree. inject looks
 * up each id through the Finder in the given source, throws IllegalStateException when one is
 * absent, and stores the view in the holder's field; reset sets the same fields back to null.
 * inject must finish before the adapter binds a row, because binding reads all three fields with
 * no null checks.
 */
package com.tordavik.carrot.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.tordavik.carrot.R;

public class ShoppingListsAdapter$ViewHolderDefault$$ViewInjector {
  /**
   * Lookups run in field order, so the first missing view stops injection and leaves the later
   * fields unset.
   */
  public static void inject(Finder finder, final com.tordavik.carrot.adapter.ShoppingListsAdapter.ViewHolderDefault target, Object source) {
    View view;
    view = finder.findById(source, R.id.name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492953' for field 'mText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mText = (TextView) view;
    view = finder.findById(source, R.id.list_state);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492955' for field 'mStateText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mStateText = (TextView) view;
    view = finder.findById(source, R.id.list_state_spacing);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492954' for field 'mStateTextSpacing' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Stored as a plain View with no cast, since the adapter only changes this view's visibility.
    target.mStateTextSpacing = view;
  }

  public static void reset(com.tordavik.carrot.adapter.ShoppingListsAdapter.ViewHolderDefault target) {
    target.mText = null;
    target.mStateText = null;
    target.mStateTextSpacing = null;
  }
}
