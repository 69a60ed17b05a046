package com.tordavik.carrot.view.snackbar;

import android.animation.Animator;
import android.view.View;

import com.tordavik.carrot.anim.EmptyAnimatorListener;

/**
 * Listens to the slide in: the view shows when it starts, and the slide ends, or is cancelled,
 * with the snackbar no longer animating in.
 */
public class SlideInListener extends EmptyAnimatorListener {

    final Snackbar.Builder builder;
    final View view;

    public SlideInListener(Snackbar.Builder builder, View view) {
        this.builder = builder;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
        Snackbar.animatingIn = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Snackbar.animatingIn = false;
    }
}
