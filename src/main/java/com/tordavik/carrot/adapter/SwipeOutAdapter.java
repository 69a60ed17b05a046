/*
 * Lets a swipe handler remove the row at an adapter position from its backing list.
 */
package com.tordavik.carrot.adapter;

public interface SwipeOutAdapter {
    public void dismiss(int position);
}
