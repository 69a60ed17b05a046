/*
 * Orders items so not-completed ones sort before completed ones in ascending order; items with the
 * same completion state compare equal.
 */
package com.tordavik.carrot.manager.impl;

import com.tordavik.carrot.domain.ShoppingListItem;

import java.util.Comparator;

public class CompletedAtTheEndComparator implements Comparator<ShoppingListItem> {

    @Override
    public int compare(ShoppingListItem lhs, ShoppingListItem rhs) {
        // sorted in ascending order
        return lhs.completed == rhs.completed ? 0 : lhs.completed ? 1 : -1;
    }
}
