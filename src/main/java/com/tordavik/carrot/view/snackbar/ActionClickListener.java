package com.tordavik.carrot.view.snackbar;

import android.view.View;

/**
 * The action button: the builder's listener is told true, and the snackbar slides out without
 * telling it false. A click on a snackbar that is no longer the live one does nothing.
 */
public class ActionClickListener implements View.OnClickListener {

    final Snackbar.Builder builder;

    public ActionClickListener(Snackbar.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        if (Snackbar.getListener() != builder.listener || Snackbar.isAnimatingOut()) {
            return;
        }
        builder.listener.onVisibilityChanged(true);
        Snackbar.setListener(new EmptySnackbarListener() {
            @Override
            public void onProgressChanged(float progress) {
                builder.listener.onProgressChanged(progress);
            }
        });
        Snackbar.dismiss(builder.activity);
    }
}
