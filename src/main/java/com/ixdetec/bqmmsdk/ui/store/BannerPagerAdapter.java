/*
 * Supplies the banner ImageViews to a ViewPager. With more than two images it reports
 * Integer.MAX_VALUE pages and folds every position back by modulo, so the same few views act as an
 * endless carousel. One or two images are shown as they are, and an empty list gives zero pages.
 * destroyItem detaches a view so that a later instantiateItem can add the same view again.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;

class BannerPagerAdapter extends PagerAdapter {

	private ArrayList<ImageView> images;
	final EmojiPackageList packageList;

	public BannerPagerAdapter(EmojiPackageList packageList, ArrayList images){
		this.packageList=packageList;
		this.images = images;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 4 images, virtual page 10 shows image 2.
		position = position%images.size();
		container.addView(images.get(position));
		return images.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the ImageView itself, so identity comparison is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
		object = null;
	}

	@Override
	public int getCount() {
		// With one or two images the page count equals the list size, so no wrap-around takes
		// place.
		if(images.size()==1||images.size()==2){
			return images.size();
		}else if(images.size()>2){
			return Integer.MAX_VALUE;
		}
		else
			return 0;
	}

	/**
	 * Overload taking a View container. A view can have only one parent, and with few images the
	 * same ImageView can be requested while it is still attached, so it is first removed from any
	 * current parent.
	 */
	public Object instantiateItem(View container, int position) {

		// With a single image, the shared auto-advance scheduler is stopped.
		if (this.images.size()==1) {
			packageList.scheduler.shutdown();
		}
		
		if (null != images && images.size() > 0) {    
            position = position % images.size();    
        }    
        // Java's remainder keeps the sign, so a negative position is shifted into range: -1 with 3
        // images gives -1, then 2.
        if (position < 0) {    
            position = images.size() + position;    
        } 

        ImageView view = images.get(position);    
        ViewParent vp =view.getParent();    
        if (vp != null){    
            ViewGroup parent = (ViewGroup)vp;    
            parent.removeView(view);    
        }
        
        ((ViewPager) container).addView(view);
        return view;    
	}

	/**
	 * No pager state is saved, so nothing is restored after recreation.
	 */
	public Parcelable saveState() {
		return null;
	}

}
