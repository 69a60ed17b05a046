package com.tordavik.carrot.anim;

import android.view.View;
import android.view.animation.BounceInterpolator;

import com.google.common.base.Preconditions;

/**
 * Holds the view and interpolator for the bouncy animation that indicates to the user
 * that an item can be swiped to the left or right.
 */
public class IndicateSwipeableAnim {
    public static final BounceInterpolator bounceInterpolator = new BounceInterpolator();
    public View view;

    /**
     * Rejects a null view, so users of the view field need no null check.
     */
    public IndicateSwipeableAnim(View view) {
        this.view = Preconditions.checkNotNull(view);
    }
}
