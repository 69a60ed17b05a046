/*
 * Fills the default suggestion holder's three text fields by id from the given source: the
 * suggestion text, the add label and the added label. inject throws IllegalStateException at the
 * first id it cannot find, so the layout must contain all three; reset sets the fields back to
 * null. The adapter's bind step changes the visibility of both labels, so they must be present
 * before binding.
 */
package com.tordavik.carrot.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.tordavik.carrot.R;

public class SuggestionAdapter$ViewHolderDefault$$ViewInjector {
  public static void inject(Finder finder, final com.tordavik.carrot.adapter.SuggestionAdapter.ViewHolderDefault target, Object source) {
    View view;
    view = finder.findById(source, R.id.text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492958' for field 'mText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mText = (TextView) view;
    view = finder.findById(source, R.id.add_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492960' for field 'mAddText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAddText = (TextView) view;
    view = finder.findById(source, R.id.added_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492961' for field 'mAddedText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAddedText = (TextView) view;
  }

  public static void reset(com.tordavik.carrot.adapter.SuggestionAdapter.ViewHolderDefault target) {
    target.mText = null;
    target.mAddText = null;
    target.mAddedText = null;
  }
}
