/*
 * Lets rows of a RecyclerView be dragged sideways and dismissed. On ACTION_DOWN it records the row
 * under the finger, the start x and the start time, and notes whether the touch landed on a child
 * with id drag_area. On moves it takes over the gesture once the finger has gone 16dp sideways
 * while the list isn't being dragged, then moves and fades the row with the finger. On release it
 * either slides the row out and calls dismiss on the adapter, which must be a SwipeOutAdapter, or
 * springs it back. The animating flag blocks new gestures until either animation ends. A long
 * press outside a drag area plays a short bounce to hint that the row can be swiped.
 */
package com.tordavik.carrot.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.google.common.base.Preconditions;
import com.tordavik.carrot.R;
import com.tordavik.carrot.anim.EmptyAnimatorListener;
import com.tordavik.carrot.anim.IndicateSwipeableAnim;
import com.tordavik.carrot.helper.ViewHelper;

/**
 * Adds support for swiping views to the side to dismiss them.
 */
public class SwipeToDismissOnItemTouchListener implements
        RecyclerView.OnItemTouchListener, RecyclerView.RecyclerListener {

    private static final String className = SwipeToDismissOnItemTouchListener.class.getSimpleName();

    /**
     * Set through onRequestDisallowInterceptTouchEvent; while true, both touch handlers ignore
     * every event.
     */
    private boolean disallowIntercept;

    private static final Interpolator overshootInterpolator = new OvershootInterpolator();
    private static final Interpolator linearInterpolator = new LinearInterpolator();

    /**
     * Row hit by the latest ACTION_DOWN; null if the touch missed every child, and cleared after
     * ACTION_UP or ACTION_CANCEL.
     */
    View swipedView;
    private float downX;
    private long downTime;
    /**
     * True from the start of a dismiss or spring-back animation until its onAnimationEnd, so no
     * new swipe can start on a row that is still moving.
     */
    boolean animating;
    /**
     * True when the down event hit a direct child with id drag_area; this suppresses the
     * long-press hint.
     */
    boolean hasDragArea;
    /**
     * Cleared only while the list is being dragged by the finger, so a vertical scroll is never
     * taken over as a swipe.
     */
    boolean scrollEnabled = true;

    private GestureDetector gestureDetector;
    private RecyclerView.OnScrollListener scrollListener;

    public SwipeToDismissOnItemTouchListener(Context context) {
        this.gestureDetector = new GestureDetector(Preconditions.checkNotNull(context),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    if (swipedView != null && !hasDragArea) {
                        // A synthetic ACTION_CANCEL at (0,0) ends the row's own press handling
                        // before the hint animation plays.
                        swipedView.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL, 0f, 0f, 0));
                        // Bounce the item back from the side to show that it can be swiped
                        IndicateSwipeableAnim anim = new IndicateSwipeableAnim(swipedView);
                        // Shifts the row 20dp to the right (60px at density 3), then bounces it
                        // back to 0 over 220ms.
                        anim.view.setTranslationX(
                                20f * anim.view.getResources().getDisplayMetrics().density);
                        ObjectAnimator animation = ObjectAnimator.ofFloat(anim.view,
                                View.TRANSLATION_X, 0f);
                        animation.setDuration(220);
                        animation.setInterpolator(IndicateSwipeableAnim.bounceInterpolator);
                        animation.start();
                    }
                }
            });
        this.gestureDetector.setIsLongpressEnabled(true);
        this.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int state) {
                switch (state) {
                // Idle and settling both allow swiping; any other state (a finger drag) disables
                // it.
                case RecyclerView.SCROLL_STATE_IDLE:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    scrollEnabled = true;
                    break;
                default:
                    scrollEnabled = false;
                    break;
                }
            }
        };
    }

    @Override
    public final boolean onInterceptTouchEvent(
            final RecyclerView view, MotionEvent ev) {
        // Also skips events while the item animator runs, for example while the list animates the
        // removal after a dismiss, so rows are not moved mid-animation.
        if (disallowIntercept || animating || view.getItemAnimator().isRunning()) {
            return false;
        }
        gestureDetector.onTouchEvent(ev);

        // The RecyclerView is first available here, not in the constructor. Nulling the field
        // afterwards makes the scroll listener register only once.
        if (scrollListener != null) {
            // Add scroll listener to disable swiping when scrolling.
            view.addOnScrollListener(scrollListener);
            scrollListener = null;
        }
        // Reset the view's alpha and translation when it gets recycled.
        view.setRecyclerListener(this);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Takes the first child whose bounds contain the touch; if none does, swipedView
                // stays null and later moves are never intercepted.
                swipedView = null;
                for (int i = 0; i < view.getChildCount(); ++i) {
                    View child = view.getChildAt(i);
                    if (ViewHelper.isTouchInside(child, ev)) {
                        swipedView = child;
                        break;
                    }
                }
                hasDragArea = false;
                // Only direct children of the row are checked for drag_area.
                if (swipedView instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) swipedView;
                    for (int i = 0; i < vg.getChildCount(); i++) {
                        View child = vg.getChildAt(i);
                        if (child.getId() == R.id.drag_area && ViewHelper.isTouchInside(child, ev)) {
                            hasDragArea = true;
                            break;
                        }
                    }
                }
                downX = ev.getX();
                downTime = SystemClock.elapsedRealtime();
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipedView != null) {
                    float diffX = Math.abs(ev.getX() -  downX);
                    // The threshold is 16dp, e.g. 32px at density 2. Returning true below makes
                    // the RecyclerView send the rest of the gesture to onTouchEvent.
                    float width = view.getResources().getDisplayMetrics().density * 16;
                    if (diffX > width && scrollEnabled) {
                        // long gesture to swipe to the side, steal touch-event from list
                        return true;
                    }
                }
                break;
        }
        // do nothing and process event below
        return false;
    }


    @Override
    public final void onTouchEvent(
            RecyclerView view, MotionEvent ev) {
        if (disallowIntercept || animating || view.getItemAnimator().isRunning()) {
            return;
        }
        gestureDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
                animateBack(view);
                swipedView = null;
                return;
            // swipedView is non-null here because interception only returns true when a row was
            // hit.
            case MotionEvent.ACTION_UP:
                float targetTranslationX = swipedView.getTranslationX();
                // Fraction of the row width already dragged, e.g. 500px on a 1000px row gives 0.5.
                float percentage = Math.abs(targetTranslationX) / swipedView.getWidth();
                float density = view.getContext().getResources().getDisplayMetrics().density;
                float x = ev.getX() + swipedView.getTranslationX();
                float diffX = x - downX;
                long msecs = SystemClock.elapsedRealtime() - downTime;
                // Speed in dp per second: 300px at density 2 is 150dp, and over 500ms that gives
                // 300 dp/s.
                float speed = Math.abs((diffX / density) / (msecs / 1000f));
                // Dismisses when more than 45% of the row is dragged or the speed exceeds 200
                // dp/s; otherwise the row springs back.
                if (percentage > 0.45 || speed > 200f) {
                    // The direction comes from the sign of the current translation; a translation
                    // of exactly 0 slides the row left.
                    targetTranslationX = (targetTranslationX > 0) ?
                            swipedView.getWidth() : - swipedView.getWidth();
                    // The position is read now because the adapter is only told after the
                    // animation ends.
                    final int position = view.getChildAdapterPosition(swipedView);
                    animating = true;

                    // Disable rv during swipe
                    final RecyclerViewDisabler disabler = new RecyclerViewDisabler();
                    // The disabler and the disallow request last for the whole animation and are
                    // both undone in onAnimationEnd.
                    view.addOnItemTouchListener(disabler);

                    view.requestDisallowInterceptTouchEvent(true);

                    ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(
                            swipedView,
                            PropertyValuesHolder.ofFloat(View.TRANSLATION_X, targetTranslationX),
                            PropertyValuesHolder.ofFloat(View.ALPHA, 0f));
                    // No duration is set, so the animator's default applies.
                    animation.setInterpolator(linearInterpolator);
                    final RecyclerView rv = view;
                    animation.addListener(new EmptyAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ((SwipeOutAdapter)rv.getAdapter()).dismiss(position);
                            animating = false;
                            rv.removeOnItemTouchListener(disabler);
                            rv.requestDisallowInterceptTouchEvent(false);
                        }
                    });
                    animation.start();

                } else {
                    animateBack(view);
                }
                // Cleared for both outcomes; the animations keep their own reference to the row.
                swipedView = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // The row follows the finger and fades linearly with distance: in a 1000px list,
                // 250px of travel gives alpha 0.75.
                float translationX = ev.getX() - downX;
                swipedView.setTranslationX(translationX);
                swipedView.setAlpha(
                        (view.getWidth() - Math.abs(ev.getX() - downX)) / view.getWidth());
                break;
        }
    }

    /**
     * Springs swipedView back to translation 0 and alpha 1 over 250ms with overshoot, locking
     * touches the same way as a dismiss. Callers must run this before clearing swipedView.
     */
    private void animateBack(final RecyclerView view) {
        animating = true;

        // Disable rv during swipe
        final RecyclerViewDisabler disabler = new RecyclerViewDisabler();
        view.addOnItemTouchListener(disabler);

        view.requestDisallowInterceptTouchEvent(true);

        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(
                swipedView,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f));
        animation.setInterpolator(overshootInterpolator);
        animation.setDuration(250);
        final RecyclerView rv = view;
        animation.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                rv.removeOnItemTouchListener(disabler);
                rv.requestDisallowInterceptTouchEvent(false);
            }
        });
        animation.start();
    }

    /**
     * Rows faded or shifted by a swipe are restored here, so a reused view doesn't show up
     * invisible or offset.
     */
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        view.setAlpha(1.0f);
        view.setTranslationX(0.0f);
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Stays in force until a later call passes false.
        this.disallowIntercept = disallowIntercept;
    }
}
