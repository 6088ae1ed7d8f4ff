/*
 * Callback with the current top tab index and the total tab count.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

public interface TopPageListener {
    public void onTopPageChanged(int topPage, int maxCount);
}
