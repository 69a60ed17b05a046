/*
 * Shows shopping lists in a RecyclerView with one card layout per list, and uses each list's id as
 * its stable item id. Binding fills in the name and, when the list's count is positive, a
 * formatted state line. Names of lists with no count are drawn in a softer color, but only when
 * some list had a positive count at construction. Clicks go to pickListener; dismiss, reached
 * through SwipeOutAdapter, removes the row from the list held by reference, notifies the view and
 * then tells dismissListener.
 */
package com.tordavik.carrot.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.common.base.Preconditions;
import com.tordavik.carrot.R;
import com.tordavik.carrot.domain.ShoppingList;

import java.util.List;

public class ShoppingListsAdapter extends RecyclerView.Adapter implements SwipeOutAdapter {

    // VIEW TYPES
    private static final int VIEW_TYPE_INITIAL_DEFAULT = 0;

    // LISTS
    public final List<ShoppingList> lists;

    // PROPERTIES
    private boolean hasNonZeroCount = false;

    // LISTENERS
    public OnShoppingListPickedListener pickListener;
    public OnShoppingListDismissedListener dismissListener;

    /**
     * Rejects a null list. Stable ids must be switched on before the adapter gets observers, and
     * getItemId supplies them. The loop stops at the first list with count > 0: counts [0, 3, 5]
     * set the flag at the second entry, while an empty list or all-zero counts leave it false.
     */
    public ShoppingListsAdapter(List<ShoppingList> lists) {
        this.lists = Preconditions.checkNotNull(lists);
        setHasStableIds(true);
        for (ShoppingList n : lists) {
            if (n.count > 0) {
                hasNonZeroCount = true;
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // USE DEFAULT AS INITIAL
        return VIEW_TYPE_INITIAL_DEFAULT;
    }

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case VIEW_TYPE_INITIAL_DEFAULT:
                View itemView = inflater.inflate(R.layout.card_shopping_list, parent, false);
                itemView.setTag(new ViewHolderDefault(this, itemView));
                viewHolder = new ViewHolderDefault(this, itemView);
                break;

            default:
                throw new IllegalArgumentException("Unexpected view type: " + viewType);
        }

		return viewHolder;
	}

	@Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, int position) {
        if (vh instanceof ViewHolderDefault) {

            ViewHolderDefault viewHolder = (ViewHolderDefault) vh;

            final ShoppingList list = lists.get(position);
            viewHolder.list = list;

            viewHolder.mText.setText(list.name);

            // A count of zero or less hides both the state text and its spacer with GONE, so the
            // row collapses. The text is rewritten only when it is shown.
            boolean showCount = list.count > 0;
            if (showCount) {
                int count = list.count;
                String stateString = viewHolder.itemView.getContext().getResources().getString(R.string.shopping_list_state, count);
                viewHolder.mStateText.setText(stateString);
            }

            viewHolder.mStateText.setVisibility(showCount ? View.VISIBLE : View.GONE);
            viewHolder.mStateTextSpacing.setVisibility(viewHolder.mStateText.getVisibility());

            // Example: when the flag is true, a list with count 0 gets softer_black and counted
            // lists get soft_black; when no list had a count, every name is soft_black.
            int textColor = (showCount || !hasNonZeroCount) ? viewHolder.resolveColor(R.color.soft_black) : viewHolder.resolveColor(R.color.softer_black);
            viewHolder.mText.setTextColor(textColor);

            // SETUP TOUCH LISTENER FOR PICKING
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickListener != null) {
                        pickListener.onPicked(list);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public long getItemId(int position) {
        // Each list's id value becomes its stable RecyclerView id, so distinct lists need distinct
        // values.
        return lists.get(position).id.value;
    }

    @Override
    public final void dismiss(int position) {
        // Remove an item on dismiss!
        ShoppingList itm = lists.remove(position);
        // The view is notified right after removal so its positions match the list before the
        // listener runs. The listener receives the position the item had before removal.
        notifyItemRemoved(position);

        // CALL DISMISS ON LISTENER IF NON-NULL
        if (dismissListener != null) {
            dismissListener.onDismissed(position, itm);
        }
    }

    public static interface OnShoppingListPickedListener {
        public void onPicked(ShoppingList l);
    }

    public static interface OnShoppingListDismissedListener {
        public void onDismissed(int position, ShoppingList l);
    }

    static class ViewHolderDefault extends RecyclerView.ViewHolder {

        public ViewHolderDefault(ShoppingListsAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            ButterKnife.inject(this, itemView);
        }

        /**
         * Resolves the color through mText's resources, so it works only after injection has set
         * mText.
         */
        final int resolveColor(int colorRes) {
            return mText.getResources().getColor(colorRes);
        }

        final ShoppingListsAdapter adapter;
        @InjectView(R.id.name)
        TextView mText;
        @InjectView(R.id.list_state)
        TextView mStateText;
        @InjectView(R.id.list_state_spacing)
        View mStateTextSpacing;

        ShoppingList list;
    }
}
