package com.tordavik.carrot.view.snackbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tordavik.carrot.R;
import com.tordavik.carrot.anim.EmptyAnimatorListener;

/**
 * One snackbar at a time, at the bottom of the activity's content. It slides in from below and
 * stays until it is dismissed; its listener hears the progress of each slide, true when the
 * action is taken and false when it goes away without it.
 */
public final class Snackbar {

    public interface SnackbarListener {
        void onVisibilityChanged(boolean visible);

        void onProgressChanged(float progress);
    }

    public static final class Builder {
        public final Activity activity;
        public CharSequence text;
        public String actionLabel;
        public SnackbarListener listener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** The message as the snackbar shows it. */
        public static CharSequence formatText(String text) {
            return text;
        }
    }

    private static SnackbarListener listener;
    private static ObjectAnimator animator;
    static boolean animatingIn;
    static boolean animatingOut;

    private Snackbar() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Starts a new snackbar: an animator that never started is forgotten. */
    public static void prepare() {
        if (animator != null && !animator.isStarted()) {
            animator = null;
        }
    }

    /** Clears the slide flags unless an animator is still held. */
    public static void reset() {
        if (animator == null) {
            animatingIn = false;
            animatingOut = false;
        }
    }

    /** The snackbar view of the activity, added to its content the first time. */
    public static View getView(Activity activity) {
        View view = activity.findViewById(R.id.snackbar);
        if (view == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            view = activity.getLayoutInflater().inflate(R.layout.snackbar, content, false);
            content.addView(view);
        }
        return view;
    }

    public static SnackbarListener getListener() {
        return listener;
    }

    public static void setListener(SnackbarListener snackbarListener) {
        listener = snackbarListener;
    }

    public static ObjectAnimator getAnimator() {
        return animator;
    }

    public static void setAnimator(ObjectAnimator objectAnimator) {
        animator = objectAnimator;
    }

    public static boolean isAnimatingIn() {
        return animatingIn;
    }

    public static boolean isAnimatingOut() {
        return animatingOut;
    }

    /**
     * Slides a showing snackbar out. When it is gone its listener is told false, and the snackbar
     * has no listener any more. A snackbar still sliding in is stopped where it is first.
     */
    public static void dismiss(Activity activity) {
        if (listener == null || animatingOut) {
            return;
        }
        final View view = activity.findViewById(R.id.snackbar);
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        final SnackbarListener dismissed = listener;
        animatingOut = true;
        animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getLayoutParams().height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dismissed.onProgressChanged(view.getTranslationY() - view.getLayoutParams().height);
            }
        });
        animator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                animatingOut = false;
                animator = null;
                if (listener == dismissed) {
                    listener = null;
                }
                dismissed.onVisibilityChanged(false);
            }
        });
        animator.start();
    }
}
