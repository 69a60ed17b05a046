/*
 * No-op base listener, so subclasses override only the snackbar callbacks they need.
 */
package com.tordavik.carrot.view.snackbar;

public abstract class EmptySnackbarListener implements Snackbar.SnackbarListener {

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onProgressChanged(float progress) {

    }


}
