package com.tordavik.carrot.manager.impl;

import com.tordavik.carrot.manager.ShoppingListManager;

public class ShoppingListManagerFactory {

    /**
     * Shared manager returned by getInstance; null until setInstance is called.
     */
    private static ShoppingListManager instance;

    /**
     * Return the current instance. Ensure that you have called {@link #setInstance(ShoppingListManager)}
     * before getting here. Will throw IllegalStateException if no instance is set.
     */
    public static ShoppingListManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Factory not initialized yet - set a ShoppingListManager instance before trying to get one");
        }
        return instance;
    }

    /**
     * Must be called before getInstance; passing null makes later getInstance calls throw again.
     */
    public static void setInstance(final ShoppingListManager m) {
        instance = m;
    }
}
