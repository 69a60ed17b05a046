/*
 * Lets the user reorder RecyclerView items by dragging a child whose drag_area view was pressed. A
 * drag-area press is intercepted and records the touched view, the finger's offset from its top
 * and its elevation, and freezes the children's layout in a Snapshot. Moves then slide that view
 * with the finger and reposition the others around it. Release animates everything into slots and,
 * when the animation ends, asks the ReorderableAdapter to move the item and clears all
 * translations. Touches are ignored while the item animator runs or after a disallow-intercept
 * request, and a RecyclerViewDisabler blocks the view during the drop animation.
 */
package com.tordavik.carrot.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.google.common.base.Preconditions;
import com.tordavik.carrot.R;
import com.tordavik.carrot.helper.PlatformVersionHelper;
import com.tordavik.carrot.helper.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * An OnItemTouchListener that allows reordering of the items in a RecyclerView
 */
public class ReorderOnItemTouchListener implements RecyclerView.OnItemTouchListener {

    @SuppressWarnings("unused")
    private static final String TAG = ReorderOnItemTouchListener.class.getSimpleName();

    /**
     * Whenever it is non-null, it is detached from the RecyclerView and cleared at the start of
     * each intercepted event.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Set by an ACTION_DOWN that hit a drag area and cleared by the next intercepted ACTION_MOVE.
     */
    private boolean dragging;

    /**
     * Mirrors the last disallow-intercept request; while true, both touch methods return at once.
     */
    private boolean disabled;

    /**
     * The distance from the dragged view's top to the touch at ACTION_DOWN, so the same spot of
     * the view stays under the finger.
     */
    private float touchOffset;

    /**
     * The elevation at ACTION_DOWN, restored on cancel and animated back on release from Lollipop
     * on.
     */
    private float elevation;

    private View draggedView;

    /**
     * Read by every onTouchEvent branch past the guard; only a drag-area ACTION_DOWN sets it.
     */
    Snapshot snapshot;

    @Override
    public final boolean onInterceptTouchEvent(final RecyclerView recyclerView, MotionEvent event) {
        // if the item animator is animating, or this touch listener is disabled, do not intercept the
        // event
        if (recyclerView.getItemAnimator().isRunning() || disabled) {
            return false;
        }

        // remove the scroll listener if needed
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // find the view that was hit, if any
                View view = null;
                // Keeps the first child in index order whose bounds contain the touch; view is
                // reset after each miss, so it ends null when nothing was hit.
                for (int i = 0; i < recyclerView.getChildCount(); ++i) {
                    view = recyclerView.getChildAt(i);
                    if (ViewHelper.isTouchInside(view, event)) {
                        break;
                    }
                    view = null;
                }
                draggedView = view;

                // check if the drag area was hit
                boolean dragAreaHit = false;
                // Only direct children of the hit view are checked for the drag_area id.
                if (draggedView instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) draggedView;
                    for (int i = 0; i < group.getChildCount(); ++i) {
                        View child = group.getChildAt(i);
                        if (child.getId() == R.id.drag_area && ViewHelper.isTouchInside(child, event)) {
                            dragAreaHit = true;
                            break;
                        }
                    }
                }
                dragging = dragAreaHit;

                // if we were dragging something, save elevation and  parameters for that view
                if (dragging) {
                    // Example: a touch at y 260 on a view whose top is 200 gives an offset of 60.
                    touchOffset = event.getY() - draggedView.getTop();
                    elevation = ViewHelper.getElevation(draggedView);

                    // take a snapshot of the current state
                    snapshot = new Snapshot(recyclerView);

                    // set the child drawing order if applicable, so the dragged view is drawn last
                    if (!PlatformVersionHelper.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                        final int index = recyclerView.indexOfChild(draggedView);
                        recyclerView.setChildDrawingOrderCallback(
                                new RecyclerView.ChildDrawingOrderCallback() {
                                    // Hands out the other children in order, skipping the dragged
                                    // index, and resets on the last call of each pass. Example
                                    // with 4 children and index 1: the draw order is 0, 2, 3, then
                                    // 1.
                                    private int nextIndex = 0;

                                    @Override
                                    public int onGetChildDrawingOrder(int childCount, int i) {
                                        int result;
                                        if (i == childCount - 1) {
                                            nextIndex = 0;
                                            result = index;
                                        } else {
                                            if (nextIndex == index) {
                                                ++nextIndex;
                                            }
                                            result = nextIndex++;
                                        }
                                        return result;
                                    }
                                });
                        recyclerView.invalidate();
                    }

                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    // intercept the move so the drag is handled in onTouchEvent
                    dragging = false;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                break;
            }
        }

        return false;
    }

    @Override
    public final void onTouchEvent(final RecyclerView recyclerView, MotionEvent event) {
        // if the item animator is animating, or this touch listener is disabled, do nothing
        if (recyclerView.getItemAnimator().isRunning() || disabled) {
            return;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                // find where this view will be snapped to
                int newIndex = snapshot.items.size() - 1;
                {
                    int index = 0;
                    boolean newIndexFound = false;
                    // Animates each non-dragged view to consecutive slots; the first one not above
                    // the dropped view skips a slot, and that free slot becomes newIndex. Example
                    // with A, B, C, D and B dropped between C and D: A goes to 0, C to 1, D to 3,
                    // and newIndex is 2.
                    for (int i = 0; i < snapshot.items.size(); ++i) {
                        View view = snapshot.items.get(i);
                        if (view == draggedView) {
                            continue;
                        }
                        if (view.getY() < draggedView.getY()) {
                            view.animate().y(snapshot.top + (index++) * snapshot.spacing);
                        } else if (!newIndexFound) {
                            ++index;
                            view.animate().y(snapshot.top + (index++) * snapshot.spacing);
                            newIndex = index - 2;
                            newIndexFound = true;
                        } else {
                            view.animate().y(snapshot.top + (index++) * snapshot.spacing);
                        }
                    }
                }

                // disable the recycler view and interception of touch events until the animation
                // completes
                final RecyclerViewDisabler disabler = new RecyclerViewDisabler();
                recyclerView.addOnItemTouchListener(disabler);
                // RecyclerView forwards this request to its item touch listeners, so this
                // listener's disabled flag is set until the end action clears it.
                recyclerView.requestDisallowInterceptTouchEvent(true);

                // move back into place and fix item offsets after animation completes
                final int oldIndex = recyclerView.getChildAdapterPosition(draggedView);
                // Both values are adapter positions; moveIndex is the position of the child that
                // held the target slot when the drag began.
                final int moveIndex = recyclerView.getChildAdapterPosition(snapshot.items.get(newIndex));
                ViewPropertyAnimator animator =
                        draggedView.animate().y(snapshot.top + newIndex * snapshot.spacing)
                                .withEndAction(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // Translations are cleared before the move, so that
                                                // only layout decides where each child sits
                                                // afterwards.
                                                for (View item : snapshot.items) {
                                                    item.setTranslationY(0);
                                                }
                                                ((ReorderableAdapter) recyclerView.getAdapter())
                                                        .moveItem(oldIndex, moveIndex);

                                                // re-enable touch handling
                                                recyclerView.removeOnItemTouchListener(disabler);
                                                recyclerView.requestDisallowInterceptTouchEvent(
                                                        false);

                                                // remove the child drawing order
                                                recyclerView.setChildDrawingOrderCallback(null);
                                            }
                                        });
                if (PlatformVersionHelper.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                    animator.z(elevation);
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // the drag is given up: every view goes back to its place, nothing is moved
                for (View item : snapshot.items) {
                    item.setTranslationY(0);
                }
                // Undoes the 2dp lift applied during moves.
                ViewHelper.setElevation(draggedView, elevation);
                recyclerView.setChildDrawingOrderCallback(null);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // update the position of the dragged view
                float y = event.getY() - touchOffset;
                // Keeps y at most half a view below the last child's top and within half a view of
                // either edge. Example with a 100px view in a 1000px list: y stays between -50 and
                // 950.
                y = Math.min(snapshot.items.get(snapshot.items.size() - 1).getTop() +
                                draggedView.getHeight() / 2, y);
                y = Math.min(recyclerView.getHeight() - draggedView.getHeight() / 2, y);
                y = Math.max(-draggedView.getHeight() / 2, y);
                draggedView.setY(y);

                // update elevation so dragged view is on top
                ViewHelper.setElevation(draggedView,
                        2 * recyclerView.getResources().getDisplayMetrics().density);

                // layout other views around dragged view
                int i = 0;
                // Each other view goes to its compact slot i, as if the dragged view were absent.
                // It is then pushed one spacing down if it is at or below the dragged view, which
                // opens a gap.
                for (int j = 0; j < snapshot.items.size(); ++j) {
                    View view = snapshot.items.get(j);
                    if (view == draggedView) {
                        continue;
                    }
                    view.setY(snapshot.top + (i++) * snapshot.spacing);
                    if (view.getY() >= draggedView.getY()) {
                        view.setY(view.getY() + snapshot.spacing);
                    }
                    // A view still closer than one spacing moves by its signed distance plus the
                    // dragged height. Example with top 0, spacing 100, height 90 and the dragged
                    // view at 150: a view at 100 moves to 100 - 50 + 90 = 140.
                    if (Math.abs(view.getY() - draggedView.getY()) < snapshot.spacing) {
                        view.setY(view.getY() + view.getY() - draggedView.getY() +
                                draggedView.getHeight());
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {
        disabled = disallow;
    }

    /**
     * Holds the children in child order at drag start, with the first child's top and the top
     * difference of the first two; slots are computed as top + i * spacing. Spacing stays 0 with
     * fewer than two children.
     */
    static class Snapshot {

        List<View> items = new ArrayList<>();

        int top;

        int spacing;

        public Snapshot(RecyclerView recyclerView) {
            Preconditions.checkNotNull(recyclerView);
            for (int i = 0; i < recyclerView.getChildCount(); ++i) {
                View view = recyclerView.getChildAt(i);
                if (i == 0) {
                    top = view.getTop();
                }
                if (i == 1) {
                    spacing = view.getTop() - top;
                }
                items.add(view);
            }
        }
    }
}
