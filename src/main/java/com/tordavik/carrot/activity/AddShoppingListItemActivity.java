/*
 * Screen for adding items to one existing list, whose id comes from the EXTRA_ID intent extra.
 * Unlike the list screen, it stays open after each add. It selects the text so the next name
 * replaces it, shows a toast, animates the matching suggestion row into its added state, and saves
 * through the manager on a background thread. Suggestions come from the manager for this list,
 * capped at five, and are rebuilt on each edit and on each sync event.
 */
package com.tordavik.carrot.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.tordavik.carrot.R;
import com.tordavik.carrot.adapter.DividerItemDecoration;
import com.tordavik.carrot.adapter.SuggestionAdapter;
import com.tordavik.carrot.domain.ShoppingListId;
import com.tordavik.carrot.domain.ShoppingListItem;
import com.tordavik.carrot.event.ParseSyncedEvent;
import com.tordavik.carrot.helper.LocaleHelper;
import com.tordavik.carrot.helper.ToastHelper;

import java.util.List;

import needle.Needle;

public class AddShoppingListItemActivity extends BaseAddNewActivity {

    private static final String TAG = AddShoppingListItemActivity.class.getSimpleName();

    /**
     * Set in onCreate from getExtraId, which throws when the extra is missing, so this screen
     * cannot run without a list id.
     */
    ShoppingListId shoppingListId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shoppingListId = new ShoppingListId(getExtraId());
        // Seeds the set with the current items of this list, lowercased to match the lowercased
        // names that addItem receives.
        for (ShoppingListItem item : manager.getItems(shoppingListId)) {
            addedNames.add(item.name.toLowerCase());
        }

        setTitle(R.string.title_add_shopping_list_item);
        mNewItemEditText.setHint(R.string.hint_new_shopping_list_item);
        mAddManuallyButton.setTextColor(getResources().getColorStateList(R.color.stateful_accent));

        mAddManuallyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemName = mNewItemEditText.getText().toString().trim().toLowerCase();
                if (!itemName.isEmpty()) {
                    addItem(itemName);
                    // The toast shows the trimmed, lowercased name, because that is the value
                    // passed to addItem.
                    ToastHelper.showToast(AddShoppingListItemActivity.this, itemName);
                }
            }
        });

        mNewItemEditText.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
                        ToastHelper.showToast(AddShoppingListItemActivity.this, itemName);
                    }
                    return true;
                }
                return false;
            }
        });

        mSuggestionList.setHasFixedSize(true);
        mSuggestionList.setLayoutManager(new LinearLayoutManager(this));
        float dividerHeight = 1.0F * getResources().getDisplayMetrics().density;
        mSuggestionList.addItemDecoration(new DividerItemDecoration(dividerHeight));
        ((SimpleItemAnimator) mSuggestionList.getItemAnimator()).setSupportsChangeAnimations(true);

        refreshSuggestions();

        mUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitle.setText(R.string.title_add_shopping_list_item);

    }

    private void addItem(final String shoppingListItemDescription) {
        // Selecting the whole text lets the next typed name replace the one just added.
        mNewItemEditText.selectAll();
        SuggestionAdapter adapter = (SuggestionAdapter) mSuggestionList.getAdapter();
        // This set is the same object as addedNames, because refreshSuggestions assigns it, so the
        // name counts as added at once on the UI thread.
        adapter.existingItems.add(shoppingListItemDescription);
        // Only the rows currently attached as child views are checked, at most five. A row matches
        // only if its text equals the name exactly.
        for (int i = 0; i < adapter.recyclerView.getChildCount(); i++) {
            View child = adapter.recyclerView.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = adapter.recyclerView.getChildViewHolder(child);
            if (viewHolder instanceof SuggestionAdapter.ViewHolderDefault) {
                SuggestionAdapter.ViewHolderDefault itemHolder = (SuggestionAdapter.ViewHolderDefault) viewHolder;
                if (itemHolder.mText.getText().toString().equals(shoppingListItemDescription)) {
                    // Disabling the row stops a second tap. The add label fades out over 150 ms
                    // while the added label starts 75 ms later and fades in over 150 ms, so the
                    // two overlap from 75 to 150 ms.
                    itemHolder.itemView.setEnabled(false);
                    itemHolder.itemView.animate().alpha(SuggestionAdapter.getAlreadyAddedOpacity(itemHolder
                            .itemView.getResources()));
                    itemHolder.mAddText.animate()
                            .setDuration(150)
                            .alpha(0f);
                    itemHolder.mAddedText.setVisibility(View.VISIBLE);
                    itemHolder.mAddedText.setAlpha(0f);
                    itemHolder.mAddedText.animate()
                            .setStartDelay(75)
                            .setDuration(150)
                            .alpha(1f);
                }
            }
        }

        // The save runs off the main thread through Needle. Adding the lowercased name again does
        // nothing for lowercase input, because a set ignores duplicates.
        Needle.onBackgroundThread().execute(new Runnable() {
            @Override
            public void run() {
                manager.addItem(shoppingListId, shoppingListItemDescription);
                addedNames.add(shoppingListItemDescription.toLowerCase());
            }
        });

    }

    /**
     * Works like the list screen's version, but asks for item suggestions scoped to
     * shoppingListId.
     */
    final void refreshSuggestions() {
        final String current = mNewItemEditText.getText().toString().trim();
        final List<String> suggestions = manager.getSuggestedItems(shoppingListId, current);

        if (current.isEmpty()) {
            for (String existingName : addedNames) {
                suggestions.remove(existingName);
            }
        }

        SuggestionAdapter suggestionAdapter = new SuggestionAdapter(current,
                suggestions.subList(0, Math.min(5, suggestions.size())), mSuggestionList);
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
        refreshSuggestions();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (LocaleHelper.isRightToLeft(this)) {
            // The slide directions are the reverse of those used by AddShoppingListActivity for
            // the same layout direction.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
