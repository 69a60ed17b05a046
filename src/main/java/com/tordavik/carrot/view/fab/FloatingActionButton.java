/*
 * Builds a floating action button's background once the view is attached, colored from the theme's
 * colorPrimary and colorControlHighlight attributes. On Lollipop and later it is a ripple over a
 * primary-colored oval with a small elevation. Older versions stack a shadow drawable under a
 * pressed-state oval and grow the view and shrink its margins so the shadow fits around the
 * button. The older path reads the width from the layout params and casts them to
 * MarginLayoutParams, so it needs params with margins already set.
 */
package com.tordavik.carrot.view.fab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.tordavik.carrot.R;
import com.tordavik.carrot.helper.PlatformVersionHelper;

public class FloatingActionButton extends ImageButton {


    /**
     * use inflated xml version
     */
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (PlatformVersionHelper.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            shapeDrawable.getPaint().setColor(getThemePrimaryColor());
            // The single empty state set matches every state, so the ripple always uses the
            // highlight color.
            RippleDrawable rippleDrawable = new RippleDrawable(new ColorStateList(new int[][]{new int[0]}, new int[] {getThemeControlHighlightColor()}), shapeDrawable, null);
            setBackground(rippleDrawable);
            // Elevation of 2dp, converted to pixels with the screen density.
            setElevation(2 * getDensity());
        }
        else {
            // Pre-Lollipop: draw the shadow bitmap and grow the view so the shadow fits around the button
            Drawable shadow = getContext().getResources().getDrawable(getLayoutParams().width >= 56 * getDensity() ? R.drawable.fab_shadow : R.drawable.fab_shadow_mini);
            // Half the extra shadow width, rounded to nearest; e.g. a 81px shadow around a 56px
            // button gives (25 / 2.0 + 0.5) = 13.
            int shadowInset = (int) ((shadow.getIntrinsicWidth() - getLayoutParams().width) / 2.0 + 0.5);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Growing each side by the inset while pulling each margin in by the same amount keeps
            // the button's visible position and size.
            layoutParams.width += 2 * shadowInset;
            layoutParams.height += 2* shadowInset;
            layoutParams.setMargins(layoutParams.leftMargin - shadowInset, layoutParams.topMargin - shadowInset, layoutParams.rightMargin - shadowInset, layoutParams.bottomMargin - shadowInset);
            setLayoutParams(layoutParams);
            LayerDrawable drawable = new LayerDrawable(new Drawable[]{ shadow, getStateListDrawable()});
            // Layer 1 is the button, inset so it sits centered inside the shadow.
            drawable.setLayerInset(1, shadowInset, shadowInset, shadowInset, shadowInset);
            setBackground(drawable);
        }
    }

    private float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    @SuppressWarnings("deprecation")
    private StateListDrawable getStateListDrawable() {
        RectShape shape;
        // The editor preview gets a rectangle; running apps get an oval.
        if (isInEditMode()) {
            shape = new RectShape();
        }
        else {
            shape = new OvalShape();
        }
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        shapeDrawable.getPaint().setColor(getThemePrimaryColor());
        ShapeDrawable shapeDrawable2 = new ShapeDrawable(shape);
        shapeDrawable2.getPaint().setColor(getThemeControlHighlightColor());
        // When pressed, the highlight color is drawn over the primary color.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shapeDrawable, shapeDrawable2});
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
        // The empty state set matches anything, and the first matching entry wins, so the pressed
        // entry must be added before it.
        stateListDrawable.addState(new int[0], shapeDrawable);
        stateListDrawable.setEnterFadeDuration(100);
        stateListDrawable.setExitFadeDuration(100);
        return stateListDrawable;
    }

    public int getThemePrimaryColor() {
        return getAttributeColor(R.attr.colorPrimary);
    }

    private int getThemeControlHighlightColor()
    {
        return getAttributeColor(R.attr.colorControlHighlight);
    }

    private int getAttributeColor(int attr) {
        TypedArray a = null;
        try {
            a = getContext().obtainStyledAttributes(new int[]{attr});
            int color = a.getColor(0, -1);
            // Only a missing attribute throws; opaque white, whose int value is also -1, is a color.
            if (!a.hasValue(0)) {
                throw new IllegalStateException("Could not load color - are you sure you built with appcompat-v7?");
            }
            return color;
        } finally {
            // Recycled in finally so the array is released even when the missing-attribute
            // exception is thrown.
            if (a != null) {
                a.recycle();
            }
        }
    }
}
