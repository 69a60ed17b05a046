/*
 * Fills the single text field of an already-added suggestion holder: inject finds the view by id
 * in the source and stores it in mText, throwing IllegalStateException if the layout lacks it;
 * reset clears the field.
 */
package com.tordavik.carrot.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.tordavik.carrot.R;

public class SuggestionAdapter$ViewHolderAlreadyAdded$$ViewInjector {
  public static void inject(Finder finder, final com.tordavik.carrot.adapter.SuggestionAdapter.ViewHolderAlreadyAdded target, Object source) {
    View view;
    view = finder.findById(source, R.id.text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492958' for field 'mText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mText = (TextView) view;
  }

  public static void reset(com.tordavik.carrot.adapter.SuggestionAdapter.ViewHolderAlreadyAdded target) {
    target.mText = null;
  }
}
