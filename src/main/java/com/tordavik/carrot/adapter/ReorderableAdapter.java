package com.tordavik.carrot.adapter;

/**
 * ReorderOnItemTouchListener casts the RecyclerView's adapter to this type when a drop ends.
 */
public interface ReorderableAdapter {

    /**
     * Moves an item from one position to another
     * @param from   The position to move from
     * @param to     The position to move to
     */
    void moveItem(int from, int to);
}
