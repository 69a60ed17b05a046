/*
 * Binds a shopping list to cards, each with a checkbox and a name, and applies drag reorders and
 * swipe dismissals directly to the list it was given. Changes go out through three optional public
 * listener fields. A completion toggle writes the checkbox state into the item, a dismissal
 * reports the removed item, and a move reports the whole reordered list. Every position uses the
 * single view type 0.
 */
package com.tordavik.carrot.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.common.base.Preconditions;
import com.tordavik.carrot.R;
import com.tordavik.carrot.domain.ShoppingListItem;

import java.util.List;

public class ShoppingListItemsAdapter extends RecyclerView.Adapter
        implements ReorderableAdapter, SwipeOutAdapter {

    static class ViewHolderDefault extends RecyclerView.ViewHolder {

        /**
         * Lets the click handlers reach the adapter's completion listener.
         */
        final ShoppingListItemsAdapter adapter;

        @InjectView(R.id.card) View mCard;

        @InjectView(R.id.completed) CheckBox mCompleted;

        @InjectView(R.id.text) TextView mText;

        public ViewHolderDefault(ShoppingListItemsAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            // Fills the @InjectView fields from the view by id.
            ButterKnife.inject(this, view);
        }
    }

    public ShoppingListItemsAdapter(List<ShoppingListItem> items, RecyclerView recyclerView) {
        this.recyclerView = Preconditions.checkNotNull(recyclerView);
        this.items = Preconditions.checkNotNull(items);
        setHasStableIds(false);
    }

    @Override
    public final void dismiss(int index) {
        // The item is removed before the notification, so the count RecyclerView reads already
        // excludes it.
        ShoppingListItem dismissed = items.remove(index);
        notifyItemRemoved(index);
        if (onDismissedListener != null) {
            onDismissedListener.onItemDismissed(dismissed);
        }
    }

    @Override
    public final void moveItem(int from, int to) {
        // Example: [a, b, c, d] with from 1 and to 2 becomes [a, c, b, d]; equal positions change
        // nothing and skip the listener.
        if (from != to) {
            ShoppingListItem item = items.remove(from);
            items.add(to, item);
            // Every row is rebound, and the listener receives this same list object, now
            // reordered.
            notifyDataSetChanged();

            if (onOrderUpdatedListener != null) {
                onOrderUpdatedListener.onOrderUpdated(items);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.card_shopping_list_item, viewGroup, false);
                view.setTag(new ViewHolderDefault(this, view));
                return new ViewHolderDefault(this, view);
            }
        }
        throw new IllegalArgumentException("Unexpected view type: " + viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int index) {
        if (viewHolder instanceof ViewHolderDefault) {
            final ViewHolderDefault vhd = (ViewHolderDefault) viewHolder;
            final ShoppingListItem item = items.get(index);
            vhd.mText.setText(item.name);
            // The box is checked before its click listener is attached, and setChecked does not
            // fire click listeners, so binding reports no change.
            vhd.mCompleted.setChecked(item.completed);
            // Listeners are attached anew on every bind, so they refer to the item this holder now
            // shows.
            vhd.mCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A card click flips the box and then runs the box's click handler, so both
                    // paths store and report the change the same way.
                    vhd.mCompleted.setChecked(!vhd.mCompleted.isChecked());
                    vhd.mCompleted.callOnClick();
                }
            });
            vhd.mCompleted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.completed = vhd.mCompleted.isChecked();
                    if (vhd.adapter.onCompletedChangedListener != null) {
                        vhd.adapter.onCompletedChangedListener.onItemCompletedChanged(item);
                    }
                }
            });
        }
    }

    @Override
    public final long getItemId(int index) {
        return items.get(index).id.value;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int index) {
        // Always 0, the only type onCreateViewHolder accepts; any other type throws there.
        return 0;
    }

    public interface OnShoppingListItemCompletedChangedListener {

        void onItemCompletedChanged(ShoppingListItem item);
    }

    public interface OnShoppingListItemDismissedListener {

        void onItemDismissed(ShoppingListItem item);
    }

    public interface OnShoppingListItemOrderUpdatedListener {

        void onOrderUpdated(List<ShoppingListItem> items);
    }

    public OnShoppingListItemCompletedChangedListener onCompletedChangedListener;

    public OnShoppingListItemDismissedListener onDismissedListener;

    public OnShoppingListItemOrderUpdatedListener onOrderUpdatedListener;

    public final RecyclerView recyclerView;

    public final List<ShoppingListItem> items;
}
