/*
 * Gives each AnimatorListener callback an empty body, so subclasses such as SlideInListener
 * override only the events they need.
 */
package com.tordavik.carrot.anim;

import android.animation.Animator;

public abstract class EmptyAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
