/*
 * Screen for creating a new shopping list, either by typing a name or by tapping one of at most
 * five suggestions. Each edit rebuilds the suggestions and enables or disables the add button. A
 * chosen name is sent to the manager, and the screen closes a moment later. The names of existing
 * lists, lowercased, seed addedNames so the adapter can mark them and an empty query can hide
 * them. A sync event from the bus also rebuilds the suggestions.
 */
package com.tordavik.carrot.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.common.eventbus.Subscribe;
import com.tordavik.carrot.R;
import com.tordavik.carrot.adapter.DividerItemDecoration;
import com.tordavik.carrot.adapter.SuggestionAdapter;
import com.tordavik.carrot.domain.ShoppingList;
import com.tordavik.carrot.event.ParseSyncedEvent;
import com.tordavik.carrot.helper.LocaleHelper;

import java.util.List;

public class AddShoppingListActivity extends BaseAddNewActivity {

    private static final String TAG = AddShoppingListActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come after super.onCreate, which sets manager. Names are lowercased to match
        // the lowercased input that addItem receives.
        for (ShoppingList shoppingList : manager.getShoppingLists()) {
            addedNames.add(shoppingList.name.toLowerCase());
        }

        ButterKnife.inject(this);

        mSuggestionList.setHasFixedSize(true);
        mSuggestionList.setLayoutManager(new LinearLayoutManager(this));
        // The divider is one density-independent pixel, so a density of 2.0 gives 2 px.
        float dividerHeight = 1.0F * getResources().getDisplayMetrics().density;
        mSuggestionList.addItemDecoration(new DividerItemDecoration(dividerHeight));
        mAddManuallyButton.setTextColor(getResources().getColorStateList(R.color.stateful_white));

        mAddManuallyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming happens before lowercasing, so "  Milk " becomes "milk" and input of
                // only whitespace adds nothing.
                String itemName = mNewItemEditText.getText().toString().trim().toLowerCase();
                if (!itemName.isEmpty()) {
                    addItem(itemName);
                }
            }
        });

        mNewItemEditText.addTextChangedListener(new EmptyTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled from the raw length, so spaces alone enable it, but the
                // click handler drops them after trimming.
                mAddManuallyButton.setEnabled(s.length() > 0);
                refreshSuggestions();
            }
        });
        mNewItemEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String itemName = mNewItemEditText.getText().toString().trim().toLowerCase();
                    if (!itemName.isEmpty()) {
                        addItem(itemName);
                    }
                    // Returning true marks Done as handled even when nothing was added, so the
                    // editor's default Done handling does not run.
                    return true;
                }
                return false;
            }
        });

        // Fills the list once before any typing. With an empty query, names that already exist are
        // filtered out.
        refreshSuggestions();

        mUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitle.setText(R.string.title_add_shopping_list);

    }

    private void addItem(String shoppingListName) {
        manager.createShoppingList(shoppingListName);
        // The screen closes 100 ms after the list is created. The delay is posted on the
        // suggestion list's handler, which exists only while that view is attached to a window.
        mSuggestionList.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        }, 100L);
    }

    /**
     * Builds a new adapter on every call instead of updating the old one. The query is the trimmed
     * text, not lowercased.
     */
    final void refreshSuggestions() {
        final String current = mNewItemEditText.getText().toString().trim();
        final List<String> suggestions = manager.getSuggestedLists(current);

        // Already-added names are removed only when the query is empty. With typed text, existing
        // matches stay in the list and the adapter sees them through existingItems. Removal
        // matches exact strings against the lowercased names.
        if (current.isEmpty()) {
            for (String existingName : addedNames) {
                suggestions.remove(existingName);
            }
        }

        // Caps the list at five: 8 suggestions show the first 5, 3 show all 3, and 0 give an empty
        // adapter.
        SuggestionAdapter suggestionAdapter = new SuggestionAdapter(current,
                suggestions.subList(0, Math.min(5, suggestions.size())), mSuggestionList);
        // The adapter gets the same set object, not a copy, so later additions to addedNames are
        // visible to it.
        suggestionAdapter.existingItems = addedNames;
        suggestionAdapter.listener = new SuggestionAdapter.SuggestionAdapterListener() {
            @Override
            public final void onSuggestionClicked(String suggestedEntry) {
                addItem(suggestedEntry);
            }
        };
        mSuggestionList.setAdapter(suggestionAdapter);
    }

    @Subscribe
    public void on(ParseSyncedEvent event) {
        new StringBuilder("event: ").append(event.getClass().getSimpleName());
        // Rebuilds the suggestions with the current query once a sync has finished. Events arrive
        // from the registration in BaseAddNewActivity.onCreate until onDestroy.
        refreshSuggestions();
    }

    @Override
    public void onBackPressed() {
        // The transition is set right after the back handling finishes the activity. Right-to-left
        // layouts use the mirrored slide direction.
        super.onBackPressed();
        if (LocaleHelper.isRightToLeft(this)) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
