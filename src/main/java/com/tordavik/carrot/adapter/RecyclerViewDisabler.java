package com.tordavik.carrot.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * An OnItemTouchListener that disables touch handling and scrolling
 */
public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Claiming every gesture routes all events to onTouchEvent, which ignores them, so
        // children and scrolling get nothing.
        return true;
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // do nothing
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {
        // do nothing
    }
}
