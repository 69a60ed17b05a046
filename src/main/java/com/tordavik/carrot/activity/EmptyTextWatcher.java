/*
 * Gives all three TextWatcher callbacks empty bodies, so a subclass that overrides one of them
 * ignores the other two text events.
 */
package com.tordavik.carrot.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * No-op defaults, so the add screens override only onTextChanged.
 */
public abstract class EmptyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
