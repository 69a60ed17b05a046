/*
 * Lists search suggestions for a query in a RecyclerView and picks, per row, either an active card
 * or an already-added card. getItemViewType lowercases each suggestion and looks it up in
 * existingItems; onCreateViewHolder inflates the matching layout and onBindViewHolder fills it in.
 * Active rows bold the place where the trimmed query occurs in the suggestion, comparing the
 * TextNormalizer forms of both, and report clicks to listener with the suggestion trimmed.
 * existingItems and listener are public fields read on each call, so setting them later affects
 * rows only as they are rebound.
 */
package com.tordavik.carrot.adapter;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.google.common.base.Preconditions;
import com.tordavik.carrot.R;
import com.tordavik.carrot.helper.TextNormalizer;

import java.util.List;
import java.util.Set;

public class SuggestionAdapter extends RecyclerView.Adapter {

    /*
    |--------------------------------------------------------------------------
    | SECTION: LISTENERS
    |--------------------------------------------------------------------------
    */

    public static interface SuggestionAdapterListener {
        /**
         * Receives the trimmed text of a clicked active suggestion.
         */
        public void onSuggestionClicked(String suggestion);
    }

    /*
    |--------------------------------------------------------------------------
    | SECTION: VIEW TYPES
    |--------------------------------------------------------------------------
    */

    private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_ALREADY_ADDED = 1;

    /*
    |--------------------------------------------------------------------------
    | SECTION: PROPERTIES
    |--------------------------------------------------------------------------
    */

    private List<String> suggestions;
    private String query;
    public RecyclerView recyclerView;
    public SuggestionAdapterListener listener;
    /**
     * Entries must be lowercase to match, because suggestions are lowercased before the lookup.
     * While this is null, no row is marked as already added.
     */
    public Set<String> existingItems;

    /*
    |--------------------------------------------------------------------------
    | SECTION: CONSTRUCTORS
    |--------------------------------------------------------------------------
    */

    public SuggestionAdapter(String query, List<String> suggestions, RecyclerView recyclerView) {
        // All three arguments are required, and checkNotNull throws NullPointerException for any
        // null. An empty or blank query is allowed and turns off bolding.
        this.recyclerView = Preconditions.checkNotNull(recyclerView);
        this.query = Preconditions.checkNotNull(query);
        this.suggestions = Preconditions.checkNotNull(suggestions);
    }

    /*
    |--------------------------------------------------------------------------
    | SECTION: METHODS
    |--------------------------------------------------------------------------
    */

    public static float getAlreadyAddedOpacity(Resources res) {
        // Reads the raw value of the dimen resource into a TypedValue without resolving
        // references. The resource must hold a float for getFloat to give a meaningful value.
        TypedValue outValue = new TypedValue();
        res.getValue(R.dimen.already_added_opacity, outValue, false);
        return outValue.getFloat();
    }

    private String getSuggestion(int position) {
        return this.suggestions.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // THE DEFAULT VIEW IS A DEFAULT SUGGESTION, AND IS SHOWN FOR ANY SUGGESTION THAT IS NOT ALREADY ADDED
        int viewType = VIEW_TYPE_DEFAULT;
        // The lookup runs only when existingItems is set. Example: suggestion "Milk" with
        // existingItems containing "milk" becomes ALREADY_ADDED, but "Milk " with a trailing space
        // does not match.
        String suggestionKey = (existingItems != null) ? getSuggestion(position).toLowerCase() : null;

        if (suggestionKey != null && existingItems.contains(suggestionKey)){
            // ALREADY HAVING IT ADDED TO THE LIST BECOMES THE DIFFERING VIEW TYPE!
            viewType = VIEW_TYPE_ALREADY_ADDED;
        }

        return viewType;
    }

    /*
    |--------------------------------------------------------------------------
    | SECTION: RECYCLER VIEW ADAPTER METHODS
    |--------------------------------------------------------------------------
    */

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View types come only from getItemViewType, so any other value means the two methods
        // disagree.
        if (viewType == VIEW_TYPE_DEFAULT) {
            // INFLATE DEFAULT VIEW
            View itemView = inflater.inflate(R.layout.card_suggestion, parent, false);
            viewHolder = new ViewHolderDefault(this, itemView);
        } else if (viewType == VIEW_TYPE_ALREADY_ADDED) {
            // INFLATE "ALREADY ADDED" VIEW
            View itemView = inflater.inflate(R.layout.card_suggestion_already_added, parent, false);
            viewHolder = new ViewHolderAlreadyAdded(this, itemView);
        } else {
            throw new IllegalStateException("Unexpected viewType: " + viewType);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderDefault) {
            // BIND DEFAULT SUGGESTION VIEW
            final ViewHolderDefault vh = (ViewHolderDefault) holder;
            final String suggestion = getSuggestion(position);

            // CUSTOMIZE THE VIEW FOR A LIST ITEM THAT IS NOT ALREADY ADDED
            vh.itemView.setAlpha(1.0f);
            vh.itemView.setEnabled(true);
            vh.mAddText.setVisibility(View.VISIBLE);
            vh.mAddText.setAlpha(1.0f);
            vh.mAddedText.setVisibility(View.INVISIBLE);

            // SHOW THE SUGGESTION TEXT (BOLD IS QUERY WORD IS SUGGESTED)
            if (vh.adapter.query != null && !vh.adapter.query.trim().isEmpty()) {
                String hint = vh.adapter.query.trim();
                // The match is searched for in the normalized forms of both strings, but the index
                // found is applied to the raw suggestion with the length of the raw trimmed query.
                // Example: query " mil " trims to "mil"; if the normalized forms match at index 0
                // in "Milk", characters 0 to 3 become bold, giving a bold "Mil".
                int hintIndex = TextNormalizer.normalizeText(suggestion).indexOf(TextNormalizer.normalizeText(hint));
                SpannableStringBuilder ssb = new SpannableStringBuilder(suggestion);

                if (hintIndex >= 0) {
                    // The span end is not checked against the suggestion's length. If setSpan
                    // throws IndexOutOfBoundsException, both strings and the exception are sent to
                    // Crashlytics and the text is shown without bold.
                    try {
                        ssb.setSpan(new StyleSpan(Typeface.BOLD), hintIndex, hintIndex + hint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } catch (IndexOutOfBoundsException e) {
                        Crashlytics.setString("hint", hint);
                        Crashlytics.setString("suggestion", suggestion);
                        Crashlytics.logException(e);
                    }
                }

                vh.mText.setText(ssb);
            } else {
                vh.mText.setText(suggestion);
            }

            // SETUP CLICK LISTENER FOR PICKING THE SUGGESTION
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vh.adapter.listener != null) {
                        // SIGNAL SUGGESTION CLICK
                        vh.adapter.listener.onSuggestionClicked(suggestion.trim());
                    }
                }
            });
        } else if (holder instanceof ViewHolderAlreadyAdded) {
            // BIND ADDED SUGGESTION VIEW
            ViewHolderAlreadyAdded vh = (ViewHolderAlreadyAdded) holder;
            final String suggestion = getSuggestion(position);

            // SHOW THE SUGGESTION TEXT, WITHOUT BOLDING THE TEXT.
            vh.mText.setText(suggestion);
        } else {
            // Only the two holder types created in onCreateViewHolder can arrive here.
            throw new IllegalStateException("Unexpected viewHolder: " + holder);
        }
    }

    @Override
    public int getItemCount() {
        return this.suggestions.size();
    }

    /*
    |--------------------------------------------------------------------------
    | SECTION: VIEW HOLDERS
    |--------------------------------------------------------------------------
    */

    public static class ViewHolderDefault extends RecyclerView.ViewHolder {
        final SuggestionAdapter adapter;
        @InjectView(R.id.text)
        public TextView mText;
        @InjectView(R.id.add_text)
        public TextView mAddText;
        @InjectView(R.id.added_text)
        public TextView mAddedText;

        public ViewHolderDefault(SuggestionAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            ButterKnife.inject(this, itemView);
        }
    }

    static class ViewHolderAlreadyAdded extends RecyclerView.ViewHolder {

        @InjectView(R.id.text)
        TextView mText;
        final SuggestionAdapter adapter;

        public ViewHolderAlreadyAdded(SuggestionAdapter adapter, View itemView) {
            super(itemView);

            this.adapter = adapter;
            ButterKnife.inject(this, itemView);
        }
    }
}
