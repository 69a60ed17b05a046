package com.tordavik.carrot.view.snackbar;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Tells the builder's listener how far the snackbar has risen: from 0 when hidden below to minus
 * its height when fully shown.
 */
public class SlideProgressListener implements ValueAnimator.AnimatorUpdateListener {

    final Snackbar.Builder builder;
    final View view;

    public SlideProgressListener(Snackbar.Builder builder, View view) {
        this.builder = builder;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        builder.listener.onProgressChanged(view.getTranslationY() - view.getLayoutParams().height);
    }
}
