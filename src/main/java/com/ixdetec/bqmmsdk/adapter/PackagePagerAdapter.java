/*
 * Supplies the pages and tab icons of the keyboard's package pager, choosing a fragment type for
 * each EmojiPackage by its tab type and flags. The package lists, listeners and preloaded emoji
 * maps all come through setters, and getItem and bindTabView read them when they run. They must
 * therefore be set before the pager asks for pages. getItemPosition reports pages of the known
 * fragment types as gone, so the pager rebuilds them after a data-set change and the new setter
 * values reach fresh fragments. Each fragment built receives its EmojiPackage under the
 * "face_folder_path" argument.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.layout.DrawableFactory;
import com.ixdetec.bqmmsdk.ui.keyboard.BigEmojiPageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.EmoticonPageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiPagerFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.FaceDataListener;
import com.ixdetec.bqmmsdk.ui.keyboard.KeyboardListener;
import com.ixdetec.bqmmsdk.ui.keyboard.PackageDownloadListener;
import com.ixdetec.bqmmsdk.ui.keyboard.PanelState;
import com.ixdetec.bqmmsdk.ui.keyboard.PreloadDataListener;
import com.ixdetec.bqmmsdk.ui.keyboard.RecommendPackageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.ReloadListener;
import com.ixdetec.bqmmsdk.ui.keyboard.SmallEmojiPageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.TabViewBinder;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackagePagerAdapter extends FragmentStatePagerAdapter implements TabViewBinder {
	
	/**
	 * getCount and getItem both branch on whether this equals 1.
	 */
	private final int packageType;
	private Context context;
	private KeyboardListener keyboardListener;
	private PreloadDataListener preloadDataListener;
	private PackageDownloadListener packageDownloadListener;
	private ReloadListener reloadListener;
	private FaceDataListener faceDataListener;
	private List<EmojiPackage> emojiPackages;
	private List<EmoticonPackage> emoticonPackages;
	/**
	 * Preloaded lists keyed by package guid. They start empty and can be replaced or set to null
	 * through the setters, and getItem checks for null.
	 */
	private Map<String, List<Emoji>> emojiMap = new HashMap<String, List<Emoji>>();
	private Map<String, List<Emoticon>> emoticonMap = new HashMap<String, List<Emoticon>>();
	
	public PackagePagerAdapter(FragmentManager fm,int packageType,Context context){
		super(fm);
		this.packageType = packageType;
		this.context = context;
	}

	@Override
	@SuppressLint("NewApi")
	public void bindTabView(int position, View convertView) {
		ImageView tabImageView = (ImageView) convertView.findViewById(((Map<String, Integer>) convertView.getTag()).get("tabItemImageView"));
		
		// Tab type "0" shows the bundled recommend icon, and "1" loads the package's getPreload()
		// value through Glide. Any other type uses the chat icon.
		if(emojiPackages.get(position).getTab_type() != null &&  emojiPackages.get(position).getTab_type().equals("0")){
			tabImageView.setImageDrawable(DrawableFactory.loadBitmapDrawable("bqmm_recommand3x.png", context));
		} else if(emojiPackages.get(position).getTab_type() != null && emojiPackages.get(position).getTab_type().equals("1")){
			Glide.with(context).load(emojiPackages.get(position).getPreload()).into(tabImageView);
		} else{
			// When there is no chat icon path and isDefaultPackage is "0", the bundled default
			// icon is used; otherwise the bitmap is decoded from that path.
			if(emojiPackages.get(position).getPathofchatIcon() == null && emojiPackages.get(position).getIsDefaultPackage().equals("0")){
				tabImageView.setImageDrawable(DrawableFactory.loadBitmapDrawable("bqmm_default_chaticon.png", context));
			}else{
				tabImageView.setImageBitmap(BitmapCreate.bitmapFromFile(emojiPackages.get(position).getPathofchatIcon(), 60, 40));
			}

		}
	}
	
	@Override
    public int getCount() {
		
        // A null package list gives zero pages rather than failing.
        return packageType == 1 ? (emojiPackages == null ? 0 : emojiPackages.size()) : 1;
    }

    @Override
    public Fragment getItem(int position) {
    	Fragment fragment = null;
    	// The package is read before packageType is checked, so emojiPackages must be set whenever
    	// pages are requested.
    	EmojiPackage emojiPackage = emojiPackages.get(position);
    	if(packageType == 1){
    		if(emojiPackage.getTab_type() != null && emojiPackage.getTab_type().equals("0")){
    			// Recommend tab: gets the download listener and the recommended package list when
    			// they are present.
    			fragment = new RecommendPackageFragment(position);
        		if(packageDownloadListener != null){
        			((RecommendPackageFragment)fragment).setPackageListener(packageDownloadListener);
        		}
        		if(emoticonPackages != null && emoticonPackages.size()>0){
        			((RecommendPackageFragment)fragment).setRecommendPackages(emoticonPackages);
        		}
        		Bundle bundle = new Bundle();
        		bundle.putSerializable("face_folder_path", emojiPackages.get(position));
        		fragment.setArguments(bundle);
    		} else if(emojiPackage.getTab_type() != null && emojiPackage.getTab_type().equals("1")){
    			// Tab type "1": gets the preload callback if it is set, and the emoticon list
    			// stored under this package's guid when one exists.
    			fragment = new EmoticonPageFragment(position);
        		if(preloadDataListener != null ){
        			((EmoticonPageFragment)fragment).setPageCallback(preloadDataListener);
        		}

    			if(emoticonMap != null && emoticonMap.get(emojiPackage.getGuid()) != null){
    				((EmoticonPageFragment)fragment).setEmoticons(emoticonMap.get(emojiPackage.getGuid()));
    				
    			}
    			
    			Bundle bundle = new Bundle();
        		bundle.putSerializable("face_folder_path", emojiPackages.get(position));
        		fragment.setArguments(bundle);
    		} else{
    				// An isDefaultPackage of "0" always yields an EmojiPagerFragment, with its
    				// panel state set from the guid and download flag. A null or empty guid that
    				// is not yet downloaded gives init, a null or empty guid that is downloaded
    				// gives initFailed, and any other guid gives inited.
    				if(emojiPackage.getIsDefaultPackage().equals("0")){
    					if((emojiPackage.getGuid() == null || emojiPackage.getGuid().equals("") )&& !emojiPackage.isIshaddown()){
    						fragment = new EmojiPagerFragment(position,PanelState.init);
    					} else if((emojiPackage.getGuid() == null || emojiPackage.getGuid().equals("")) && emojiPackage.isIshaddown()){
    						fragment = new EmojiPagerFragment(position,PanelState.initFailed);
    					} else{
    						fragment = new EmojiPagerFragment(position,PanelState.inited);
    					}
    					if(reloadListener != null){
    						((EmojiPagerFragment)fragment).setReloadListener(reloadListener);
    					}
    					((EmojiPagerFragment)fragment).setListener(keyboardListener);
    					Bundle bundle = new Bundle();
    					bundle.putSerializable("face_folder_path", emojiPackages.get(position));
    					fragment.setArguments(bundle);
    			
    				} else if(emojiPackage.is_emoji()){
        				// The remaining packages split by is_emoji into small and big emoji pages;
        				// only the big page takes the face-data listener and a guid-keyed emoji
        				// list.
        				fragment = new SmallEmojiPageFragment(position);
        				((SmallEmojiPageFragment)fragment).setListener(keyboardListener);
        				Bundle bundle = new Bundle();
                		bundle.putSerializable("face_folder_path", emojiPackages.get(position));
                		fragment.setArguments(bundle);
        			}else{
        				fragment = new BigEmojiPageFragment(position);
        				((BigEmojiPageFragment)fragment).setListener(keyboardListener);
        				if(faceDataListener != null){
        					((BigEmojiPageFragment)fragment).setInitListener(faceDataListener);
        				}
        				
        				if (emojiMap != null && emojiMap.get(emojiPackage.getGuid()) != null){
        					((BigEmojiPageFragment)fragment).setEmojis(emojiMap.get(emojiPackage.getGuid()));
        				}
        				
        				Bundle bundle = new Bundle();
                		bundle.putSerializable("face_folder_path", emojiPackages.get(position));
                		fragment.setArguments(bundle);
        			}
    			
    		}
    	}
    	
    	return fragment;

    }
    
    @Override  
    public Object instantiateItem(ViewGroup container, int position) {  
        // Delegates unchanged to FragmentStatePagerAdapter, which returns an existing fragment or
        // calls getItem and restores any saved state.
        return super.instantiateItem(container, position);  

    }  

    @Override
    public int getItemPosition(Object object) {
        // For these exact class names the method returns POSITION_NONE, so after
        // notifyDataSetChanged the pager destroys these pages and calls getItem again. Subclasses
        // and other objects fall through to the default.
        if (object.getClass().getName().equals(RecommendPackageFragment.class.getName())
        		|| object.getClass().getName().equals(SmallEmojiPageFragment.class.getName())
        		|| object.getClass().getName().equals(BigEmojiPageFragment.class.getName())
        		|| object.getClass().getName().equals(EmoticonPageFragment.class.getName())
        		|| object.getClass().getName().equals(EmojiPagerFragment.class.getName())) {  
            return POSITION_NONE;  
        }  

        return super.getItemPosition(object);  

    } 

    
    /**
     * Passed to EmojiPagerFragment, SmallEmojiPageFragment and BigEmojiPageFragment pages, even
     * when it is null.
     */
    public void setKeyboardListener(KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}
    
    /**
     * The list itself is stored, so the pager sees changes to it only after notifyDataSetChanged.
     */
    public void setEmojiPackages(List<EmojiPackage> emojiPackages) {
		this.emojiPackages = emojiPackages;
	}
    
    public List<EmojiPackage> getEmojiPackages() {
		return emojiPackages;
	}
    
    public void setPackageDownloadListener(PackageDownloadListener packageDownloadListener) {
		this.packageDownloadListener = packageDownloadListener;
	}
    
    /**
     * Only a non-null, non-empty list is handed to the recommend page.
     */
    public void setEmoticonPackages(List<EmoticonPackage> emoticonPackages) {
		this.emoticonPackages = emoticonPackages;
	}
    
    public void setFaceDataListener(FaceDataListener faceDataListener) {
		this.faceDataListener = faceDataListener;
	}
    
    /**
     * A null map is allowed, in which case getItem skips the preloaded emoji list.
     */
    public void setEmojiMap(Map<String, List<Emoji>> emojiMap) {
		this.emojiMap = emojiMap;
	}
    
    public void setPreloadDataListener(PreloadDataListener  preloadDataListener) {
    	this.preloadDataListener = preloadDataListener;
    }
    
    /**
     * A null map is allowed, in which case getItem skips the preloaded emoticon list.
     */
    public void setEmoticonMap(Map<String, List<Emoticon>> emoticonMap) {
		this.emoticonMap = emoticonMap;
	}
    
    public void setReloadListener(ReloadListener reloadListener) {
		this.reloadListener = reloadListener;
	}
    
}
