/*
 * Binds the four views of a BaseViewListActivity by looking up each id through the Finder on the
 * given source and casting the result into the matching field. reset clears those fields again.
 * The lookups run in a fixed order and stop at the first missing view with an
 * IllegalStateException, so any fields after it stay unassigned.
 */
package com.tordavik.carrot.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.tordavik.carrot.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class BaseViewListActivity$$ViewInjector {
  public static void inject(Finder finder, final com.tordavik.carrot.activity.BaseViewListActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.main_list);
    // A null result means the inflated layout has no view with this id. The message names the
    // field so the failing binding can be found.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131492949" + "' for field 'mMainList' was not found. If this view is optional add '@Optional' annotation.");
    }
    // This cast throws ClassCastException if the view with this id is of another type.
    target.mMainList = (RecyclerView) view;
    view = finder.findById(source, R.id.empty_indicator);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131492950" + "' for field 'mEmptyIndicator' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmptyIndicator = (TextView) view;
    view = finder.findById(source, R.id.add_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131492951" + "' for field 'mAddButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAddButton = (ImageButton) view;
    view = finder.findById(source, R.id.debug_indicator);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131492952" + "' for field 'mDebugIndicator' was not found. If this view is optional add '@Optional' annotation.");
    }
    // There is no cast here because the field is declared as a plain View.
    target.mDebugIndicator = view;
  }

  /**
   * Nulls every bound field so the target stops holding its views. inject must run again before
   * the fields are used.
   */
  public static void reset(com.tordavik.carrot.activity.BaseViewListActivity target) {
    target.mMainList = null;
    target.mEmptyIndicator = null;
    target.mAddButton = null;
    target.mDebugIndicator = null;
  }
}
