/*
 * Keeps a looping image banner's caption, indicator buttons and automatic paging in step with the
 * ViewPager. Starting a drag stops the shared scheduler and sets firstLoad. The next idle state
 * then builds a fresh single-thread scheduler that runs EmojiPackageListRefresher every 4 seconds,
 * after a first 4-second wait. Page selection maps the adapter's virtual position to a real image
 * index before it touches the per-image arrays.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class BannerPageListener implements ViewPager.OnPageChangeListener{

	private ArrayList<ImageView> images;
	final EmojiPackageList packageList;

	public BannerPageListener(EmojiPackageList packageList, ArrayList images){
		this.packageList=packageList;
		this.images = images;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		switch(state){
			case ViewPager.SCROLL_STATE_DRAGGING:
				// Marks that auto paging must restart once the pager settles. Messages with what 0
				// already queued on bannerHandler are removed, so none of them is delivered during
				// the drag.
				packageList.firstLoad = true;
				if(packageList.scheduler!=null){
					packageList.scheduler.shutdown();
					packageList.bannerHandler.removeMessages(0);
				}
				break;
			case ViewPager.SCROLL_STATE_IDLE:					
				if(packageList.firstLoad){
					packageList.firstLoad=false;
					// A shut-down executor rejects new tasks, so a new one is created on every
					// restart.
					packageList.scheduler = Executors.newSingleThreadScheduledExecutor();
					packageList.scheduler.scheduleAtFixedRate(new EmojiPackageListRefresher(packageList), 4, 4, TimeUnit.SECONDS);
				};	
				break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The adapter reports virtual positions: with 3 images, position 7 becomes index 1.
		position = position%images.size();
		packageList.bannerText.setText(packageList.intros[position]);	
		packageList.pointButtons[position].setChecked(true);
		packageList.position = position;
		
		
	}

}
