/*
 * Serves a fixed array of prebuilt views to a ViewPager, one view per page. The pager adds a
 * page's view to its container when it needs it and removes it when the page leaves. The view
 * itself serves as the page key.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of views, such as emoji grids, one view a page.
 */
public class GridPagerAdapter extends PagerAdapter {
	private final View[] pages;

	public GridPagerAdapter(View[] pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages[position]);
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
