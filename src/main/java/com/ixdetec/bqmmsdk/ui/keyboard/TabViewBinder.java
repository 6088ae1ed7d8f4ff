/*
 * Adapters implement this to fill a custom tab view per page.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.view.View;

public interface TabViewBinder {
	public void bindTabView(int pageIndex, View tabItemView);
}
