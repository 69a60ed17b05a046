/*
 * Base screen for activities that show a RecyclerView list with an empty-state message, an add
 * button and a debug indicator, all bound from one layout. Subclasses call super.onCreate before
 * touching the views, then set the message text with showEmptyMessage and the adapter with
 * setListAdapter. After data changes they call updateEmptyState. It fades the message in when the
 * adapter has no items, first waiting for running item animations, and hides it otherwise.
 */
package com.tordavik.carrot.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tordavik.carrot.R;
import com.tordavik.carrot.helper.ViewHelper;

public abstract class BaseViewListActivity extends BaseActivity {
    @InjectView(R.id.main_list)         RecyclerView mMainList;
    @InjectView(R.id.empty_indicator)   TextView mEmptyIndicator;
    @InjectView(R.id.add_button)        ImageButton mAddButton;
    @InjectView(R.id.debug_indicator)   View mDebugIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_card_list);
        // This must follow setContentView, because the injector looks up ids in the inflated
        // layout. It throws if any of the four views is missing.
        ButterKnife.inject(this);
        mDebugIndicator.setVisibility(View.GONE);
    }

    /**
     * Shows the message at once, whatever the item count. A later updateEmptyState hides it again
     * if the adapter has items.
     */
    protected final void showEmptyMessage(int rsrcId) {
        mEmptyIndicator.setText(rsrcId);
        mEmptyIndicator.setVisibility(View.VISIBLE);
    }

    protected final void setListAdapter(RecyclerView.Adapter adapter) {
        mMainList.setAdapter(adapter);
        updateEmptyState();
    }

    protected final void updateEmptyState() {
        // Requires an adapter to be set. Before setListAdapter, getAdapter() returns null and this
        // line would throw.
        if (mMainList.getAdapter().getItemCount() == 0) {
            // fade the empty message in once running item animations are done
            RecyclerView.ItemAnimator itemAnimator = mMainList.getItemAnimator();
            RecyclerView.ItemAnimator.ItemAnimatorFinishedListener listener = new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                @Override
                public final void onAnimationsFinished() {
                    ViewHelper.fadeIn(mEmptyIndicator,
                            getResources().getInteger(R.integer.default_fade_anim_length));
                }
            };
            if (!itemAnimator.isRunning()) {
                listener.onAnimationsFinished();
            } else {
                // While animations run, the listener is queued and fired once they all finish, so
                // the message does not appear over rows still animating out.
                itemAnimator.isRunning(listener);
            }
        } else {
            mEmptyIndicator.setVisibility(View.GONE);
        }
    }
}
