/*
 * Callback asking the keyboard to request its default packages again.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

public interface ReloadListener {
    void onReloadDefaultPackage();
}
