/*
 * Shared base for the two add screens. It takes the manager singleton, inflates the common layout,
 * binds the views, and registers on the event bus so that subclass @Subscribe methods receive
 * events. It unregisters in onDestroy and hides the top input section while an action mode is
 * active.
 */
package com.tordavik.carrot.activity;

import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tordavik.carrot.R;
import com.tordavik.carrot.event.EventBusFactory;
import com.tordavik.carrot.manager.ShoppingListManager;
import com.tordavik.carrot.manager.impl.ShoppingListManagerFactory;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseAddNewActivity extends BaseActivity {

    /**
     * Null until onCreate runs, so subclasses must read it only after calling super.onCreate.
     */
    protected ShoppingListManager manager;

    @InjectView(R.id.top_section)
    View mTopSection;
    @InjectView(R.id.up)
    View mUp;
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.new_item_text)
    EditText mNewItemEditText;
    @InjectView(R.id.add_manually_button)
    TextView mAddManuallyButton;
    @InjectView(R.id.suggestion_list)
    RecyclerView mSuggestionList;

    /**
     * Holds the lowercased names already present in the target. Subclasses hand this same set to
     * their suggestion adapters.
     */
    protected Set<String> addedNames = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = ShoppingListManagerFactory.getInstance();

        // Subclasses call super.onCreate first, so the manager and the bound views are ready
        // before they use them.
        setContentView(R.layout.activity_add_new);
        ButterKnife.inject(this);
        // Registration comes after view binding because subscriber methods rebuild suggestions,
        // which touches the bound views.
        EventBusFactory.getInstance().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bus from holding or calling into a destroyed activity.
        EventBusFactory.getInstance().unregister(this);
    }

    @Override
    public final void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        // The top section is hidden only while an action mode is shown and made visible again when
        // it finishes. Both methods are final, so subclasses cannot change this pairing.
        mTopSection.setVisibility(View.GONE);
    }

    @Override
    public final void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        new StringBuilder("onActionModeFinished ").append(hashCode()).append(" - ").append(mode);
        mTopSection.setVisibility(View.VISIBLE);

    }
}
