/*
 * Binds the six views of BaseAddNewActivity's layout to its fields by id, and clears them again in
 * reset. A missing view throws IllegalStateException naming the field. Each view is cast to its
 * field's type, so a view of another type under that id throws ClassCastException.
 */
package com.tordavik.carrot.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.tordavik.carrot.R;

public class BaseAddNewActivity$$ViewInjector {
    /**
     * source is the object to search, such as the activity. finder performs the lookup for that
     * kind of source, so one method serves every kind.
     */
    public static void inject(ButterKnife.Finder finder, BaseAddNewActivity target, Object source) {
        View view;
        // mUp is a plain View, so any widget type under this id is accepted without a cast.
        view = finder.findById(source, R.id.up);
        if (view == null) {
            throw new IllegalStateException("Required view with id '"
                    + "2131492873"
                    + "' for field 'mUp' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mUp = view;



        view = finder.findById(source, R.id.title);
        if (view == null) {
            throw new IllegalStateException("Required view with id '"
                    + "2131492909"
                    + "' for field 'mTitle' was not found. If this view is optional add '@Optional' annotation.");
        }
        // mTitle only needs to be a TextView, so any subclass of TextView also passes the cast.
        target.mTitle = (android.widget.TextView) view;



        view = finder.findById(source, R.id.new_item_text);
        if (view == null) {
            throw new IllegalStateException("Required view with id '"
                    + "2131492946"
                    + "' for field 'mNewItemEditText' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mNewItemEditText = (android.widget.EditText) view;



        view = finder.findById(source, R.id.add_manually_button);
        if (view == null) {
            throw new IllegalStateException("Required view with id '"
                    + "2131492947"
                    + "' for field 'mAddManuallyButton' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mAddManuallyButton = (android.widget.TextView) view;



        view = finder.findById(source, R.id.top_section);
        if (view == null) {
            throw new IllegalStateException("Required view with id '"
                    + "2131492945"
                    + "' for field 'mTopSection' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTopSection = view;



        view = finder.findById(source, R.id.suggestion_list);
        if (view == null) {
            throw new IllegalStateException("Required view with id '"
                    + "2131492948"
                    + "' for field 'mSuggestionList' was not found. If this view is optional add '@Optional' annotation.");
        }
        // Casts to the support library's RecyclerView, the type that the suggestion code uses for
        // adapters and layout managers.
        target.mSuggestionList = (android.support.v7.widget.RecyclerView) view;


    }

    /**
     * Sets all six injected fields to null. Code that reads them afterwards gets null until inject
     * runs again.
     */
    public static void reset(BaseAddNewActivity target) {

        target.mUp = null;
        target.mTitle = null;
        target.mNewItemEditText = null;
        target.mAddManuallyButton = null;
        target.mTopSection = null;
        target.mSuggestionList = null;

    }
}
