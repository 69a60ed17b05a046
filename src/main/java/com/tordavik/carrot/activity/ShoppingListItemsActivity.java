/*
 * Shows the items of one shopping list and lets the user swipe items away, reorder them, toggle
 * completion, add items, share the list as text and delete completed items. Each user edit updates
 * the adapter on the UI thread, while the matching manager write is posted to Needle's background
 * executor. The activity is registered on the event bus from onCreate until onDestroy. Each
 * ShoppingListChangedEvent refreshes the empty state and the options menu, and rebuilds the
 * adapter only when neither change flag is set.
 */
package com.tordavik.carrot.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.tordavik.carrot.R;
import com.tordavik.carrot.adapter.DividerItemDecoration;
import com.tordavik.carrot.adapter.ReorderOnItemTouchListener;
import com.tordavik.carrot.adapter.ShoppingListItemsAdapter;
import com.tordavik.carrot.adapter.SwipeToDismissOnItemTouchListener;
import com.tordavik.carrot.domain.ShoppingList;
import com.tordavik.carrot.domain.ShoppingListId;
import com.tordavik.carrot.domain.ShoppingListItem;
import com.tordavik.carrot.event.EventBusFactory;
import com.tordavik.carrot.event.ShoppingListChangedEvent;
import com.tordavik.carrot.helper.LocaleHelper;
import com.tordavik.carrot.helper.StringHelper;
import com.tordavik.carrot.manager.ShoppingListManager;
import com.tordavik.carrot.manager.impl.CompletedAtTheEndComparator;
import com.tordavik.carrot.manager.impl.ShoppingListManagerFactory;

import java.util.Collections;
import java.util.List;

import needle.Needle;

public class ShoppingListItemsActivity extends BaseViewListActivity {
    @SuppressWarnings("unused")
    private static final String TAG = ShoppingListItemsActivity.class.getSimpleName();

    /**
     * Loaded once in onCreate. Its id and name feed the title, the add-item intent, sharing and
     * deleting completed items.
     */
    ShoppingList list;
    ShoppingListManager manager;
    /**
     * Null until setUpAdapter runs, which is why onCreateOptionsMenu checks it.
     */
    private ShoppingListItemsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        manager = ShoppingListManagerFactory.getInstance();
        ShoppingListId listId = new ShoppingListId(getExtraId());
        // The next line dereferences the result, so the id must name an existing list.
        list = manager.getShoppingList(listId);
        setTitle(StringHelper.capitalize(list.name));
        // Set before the adapter exists, so that setListAdapter's updateEmptyState decides whether
        // the message stays visible.
        showEmptyMessage(R.string.empty_msg_for_shopping_list_items);

        setUpAdapter();

        // improve performance by ignoring size changes
        mMainList.setHasFixedSize(true);
        mMainList.setLayoutManager(new LinearLayoutManager(this));
        // The divider is one density-independent pixel converted to pixels, e.g. 2.0 on a screen
        // with density 2.0.
        mMainList.addItemDecoration(new DividerItemDecoration(1.f * getResources().getDisplayMetrics().density));
        // Swipe-to-dismiss is added before reordering, so it gets the first chance to claim a
        // touch gesture.
        mMainList.addOnItemTouchListener(new SwipeToDismissOnItemTouchListener(this));
        mMainList.addOnItemTouchListener(new ReorderOnItemTouchListener());

        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ShoppingListItemsActivity.this;
                Intent intent = new Intent(activity, AddShoppingListItemActivity.class);
                // Passes the raw list id value so the add screen knows which list to add to.
                intent.putExtra("EXTRA_ID", ShoppingListItemsActivity.this.list.id.value);
                ShoppingListItemsActivity.this.startActivity(intent);
                // The slide direction is mirrored for right-to-left locales, so the new screen
                // enters from the reading-forward side.
                if (LocaleHelper.isRightToLeft(activity)) {
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        // Recomputes the visibility of the delete-completed entry now that the adapter exists.
        invalidateOptionsMenu();
        // From here on, ShoppingListChangedEvent instances reach on() until onDestroy unregisters
        // the activity.
        EventBusFactory.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusFactory.getInstance().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, on the UI thread, unlike the edit writes that are posted to the
        // background executor.
        manager.sortItems(list.id);
    }

    /**
     * Replaces any previous adapter with one built from the manager's current items. Each listener
     * hands its manager call to the executor from Needle.onBackgroundThread() instead of calling the manager
     * directly.
     */
    private void setUpAdapter() {
        // The adapter keeps the RecyclerView, which the delete-completed action later reaches
        // through adapter.recyclerView.
        adapter = new ShoppingListItemsAdapter(
                manager.getItems(list.id),
                mMainList);
        adapter.onDismissedListener = new ShoppingListItemsAdapter.OnShoppingListItemDismissedListener() {
            @Override
            public final void onItemDismissed(final ShoppingListItem item) {
                Needle.onBackgroundThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only the item's id is used, after the adapter has already dropped the
                        // row.
                        manager.deleteItem(item.id);
                    }
                });
            }
        };
        adapter.onCompletedChangedListener = new ShoppingListItemsAdapter.OnShoppingListItemCompletedChangedListener() {
            @Override
            public final void onItemCompletedChanged(final ShoppingListItem item) {
                // handle complete/incomplete change
                Needle.onBackgroundThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // item.completed is read when the task runs on the background thread, so
                        // it carries the value at that moment, not necessarily the value at the
                        // toggle.
                        manager.setItemCompleted(item.id, item.completed);
                    }
                });
            }
        };
        adapter.onOrderUpdatedListener = new ShoppingListItemsAdapter.OnShoppingListItemOrderUpdatedListener() {
            @Override
            public final void onOrderUpdated(final List<ShoppingListItem> items) {
                Needle.onBackgroundThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The same list object the adapter reported is saved, so the stored order
                        // is whatever that list holds when the task runs.
                        manager.saveItemOrder(items);
                    }
                });
            }
        };
        // setListAdapter also re-checks the empty message against the new item count.
        setListAdapter(adapter);
        invalidateOptionsMenu();
    }

    @Subscribe
    public void on(ShoppingListChangedEvent event) {
        new StringBuilder("event: ").append(event.getClass().getSimpleName());
        // The adapter is rebuilt only when both flags are false. If either flag is set, only the
        // empty state and the menu are refreshed.
        if (!event.listChanged && !event.itemsChanged) {
            setUpAdapter();
        }
        // Runs whether or not the adapter was rebuilt, so the message matches the current item
        // count.
        updateEmptyState();
        // Triggers onCreateOptionsMenu again so that the delete-completed entry tracks completion.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shopping_list_item, menu);

        // enable "delete completed" item, only if necessary
        MenuItem deleteCompletedAction = menu.findItem(R.id.action_delete_completed);
        // The scan stops at the first completed item. With no adapter or no completed items, the
        // entry stays hidden.
        boolean anyCompleted = false;
        if (adapter != null)
            for (ShoppingListItem item : adapter.items)
                if (item.completed) {
                    anyCompleted = true;
                    break;
                }
        deleteCompletedAction.setVisible(anyCompleted);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_share: {
                ShoppingListShareAction action = new ShoppingListShareAction(this, list);
                // Items are read again from the manager rather than from the adapter. They are
                // sorted completed-last because formatItems adds its blank separator only where a
                // completed item follows a pending one.
                List<ShoppingListItem> items = ShoppingListManagerFactory.getInstance().getItems(action.list.id);
                Collections.sort(items, new CompletedAtTheEndComparator());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, StringHelper.capitalize(action.list.name));
                intent.putExtra(Intent.EXTRA_TEXT, ShoppingListShareAction.formatItems(items));
                // Opens the system share chooser flow with the capitalized list name as the
                // subject.
                action.activity.startActivity(intent);
                handled = true;
                break;
            }
            case R.id.action_delete_completed:
                // Removes completed items in place. The i-- keeps the index on the element that
                // shifted into the removed slot: with [done, done, open], both passes at i=0
                // remove an item, and open is then checked at 0 and kept.
                for (int i = 0; i < adapter.items.size(); i++) {
                    if (adapter.items.get(i).completed) {
                        if (i == 0) {
                            // When the first row is removed, the layout manager is also asked for
                            // a fresh layout pass.
                            adapter.recyclerView.getLayoutManager().requestLayout();
                        }
                        adapter.notifyItemRemoved(i);
                        adapter.items.remove(i);
                        i--;
                    }
                }
                // The stored items are deleted separately on the background executor. The removal
                // from the adapter above does not wait for it.
                Needle.onBackgroundThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        manager.deleteCompletedItems(list.id);
                    }
                });
                handled = true;
                break;
        }

        // Ids not handled above fall through to the superclass.
        if (!handled)
            handled = super.onOptionsItemSelected(item);

        return handled;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit slide is the reverse of the one used when opening the add screen, again
        // mirrored for right-to-left locales.
        if (LocaleHelper.isRightToLeft(this)) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
