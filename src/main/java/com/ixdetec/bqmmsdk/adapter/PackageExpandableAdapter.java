/*
 * Feeds an ExpandableListView, with package categories as the groups and their emoticon packages
 * as the children. Rows are built by ViewLayouts, which tags each new row with a map from names to
 * ids; the adapter reads that map once, then replaces the tag with a view holder. Each bind gives
 * the row an id derived from its position (from getChildViewId) and attaches fresh
 * DownloadClickListener and PackageDetailClickListener instances. Those listeners read context and
 * packageCategories directly. The download button's look follows the package's download state
 * string: "0" means available, "2" in progress, and "1" done.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.layout.ViewLayouts;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Package-private so the click listeners can start activities, show toasts and resolve
	 * resources through it.
	 */
	Context context;
	/**
	 * Shared with the listeners, which index it by the same group and child positions; the
	 * constructor stores the caller's list itself, not a copy.
	 */
	List<PackageCategory> packageCategories;
	private Map<String,Integer> tagMap;
	
	public PackageExpandableAdapter(Context context,List<PackageCategory> packageCategories){
		this.context = context;
		this.packageCategories = packageCategories;
		tagMap = new HashMap<String, Integer>();	
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Log.d("ExpandAdapter","in child get ");
		return this.packageCategories.get(groupPosition).getEmoticonPackages().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, and hasStableIds returns false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
		// A new holder is made on every call, but it is kept only when a fresh row is built;
		// recycled rows use the holder stored in their tag.
		ChildViewHolder holder = new ChildViewHolder(this);
		
		EmoticonPackage child = (EmoticonPackage) getChild(groupPosition, childPosition);
		
		if(convertView== null){
			convertView = ViewLayouts.createListItemView(context);
			// A freshly built row's tag is a map from layout names to generated view ids, and it
			// must be read before the tag is overwritten with the holder below.
			Map<String, Integer> idMap = (Map<String, Integer>) convertView.getTag();
			holder.coverView = (ImageView) convertView.findViewById(idMap.get("listItemImageView"));
			holder.newEmojiView = (ImageView) convertView.findViewById(idMap.get("listItemImageViewNewEmoji"));
			holder.rootView = (RelativeLayout) convertView.findViewById(idMap.get("listItemRoot"));
			holder.titleView = (TextView) convertView.findViewById(idMap.get("listItemTextViewTitle"));
			holder.introView = (TextView) convertView.findViewById(idMap.get("listItemTextViewIntroduction"));
			holder.timeView = (TextView) convertView.findViewById(idMap.get("listItemTextViewTime"));
			holder.downloadButton = (DownloadButton) convertView.findViewById(idMap.get("listItemButtonDownload"));
			
		    // From here on the tag is the holder, so the else branch can cast it directly.
		    convertView.setTag(holder);
		    
		}else{
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		
		// Promotion 0 hides the new-package badge and 1 shows it; any other value leaves the
		// visibility the recycled row already had.
		if(child.getPromotion() == 0){
			holder.newEmojiView.setVisibility(View.GONE);
		}else if(child.getPromotion() == 1){
			holder.newEmojiView.setVisibility(View.VISIBLE);
		}
		
		// Glide shows the bqmm_pic_bg drawable while the cover loads.
		Glide.with(context).load(child.getCover()).placeholder(ResourceUtils.getResourceId(context, "drawable", "bqmm_pic_bg")).into(holder.coverView);
        // When a field is null, its setText call is skipped, so a recycled row keeps its earlier
        // text in that view.
        if(child.getName() != null){
        	holder.titleView.setText(child.getName());
        }
        
        if(child.getIntro() != null){
        	// The intro text is capped at two lines, with a trailing ellipsis.
        	holder.introView.setLines(2);
        	holder.introView.setEllipsize(TextUtils.TruncateAt.END);
        	holder.introView.setText(child.getIntro());
        }
        
        if(child.getAuthor() != null){
	        holder.timeView.setText(child.getCreatetime().toString());
        }
        
        // Downloaded state: the button is disabled and drawn in done-state colors, and the
        // package's progress value is set to -1.
        if(child.getDownstate().equals("1")){
        	child.setDownloadpro(-1);
        	holder.downloadButton.setEnabled(false);
        	holder.downloadButton.setProgressText("下载完成",0.0f);
        	holder.downloadButton.setCurrentText("已下载");
        	
        	
        	int textColorId = ResourceUtils.getResourceId(context, "color", "bqmm_download_button_text_color_downloaded");
        	// Each color is looked up by resource name; a zero id means no such resource was
        	// found, so a fixed ARGB constant is used.
        	if(textColorId == 0){
        		holder.downloadButton.setTextColor(0xffbcbcbc);
        	} else {
        		holder.downloadButton.setTextColor(context.getResources().getColor(textColorId));
        	}
        	
        	int strokeColorId = ResourceUtils.getResourceId(context, "color", "bqmm_download_button_border_color_downloaded");
        	if(strokeColorId == 0){
        		holder.downloadButton.setStockColor(0xffbcbcbc);
        	} else {
        		holder.downloadButton.setStockColor(context.getResources().getColor(strokeColorId));
        	}
        	
        	int backgroundColorId = ResourceUtils.getResourceId(context, "color", "bqmm_download_button_background_color_downloaded");
        	if(backgroundColorId == 0){
        		holder.downloadButton.setBackgroundColor(0xffffffff);
        	} else {
        		holder.downloadButton.setBackgroundColor(context.getResources().getColor(backgroundColorId));
        	}
        	
        	holder.downloadButton.setEnabled(false);
        	holder.downloadButton.setState(0);
        	
        }else if(child.getDownstate().equals("0")){
        	holder.downloadButton.setEnabled(true);
        	holder.downloadButton.setState(0);
        	holder.downloadButton.resetProgress();
        	holder.downloadButton.setCurrentText("下载");
        	
        	int textColorId = ResourceUtils.getResourceId(context, "color", "bqmm_download_button_text_color_download");
        	if(textColorId == 0){
        		holder.downloadButton.setTextColor(0xff36cab6);
        	} else {
        		holder.downloadButton.setTextColor(context.getResources().getColor(textColorId));
        	}
        	
        	int strokeColorId = ResourceUtils.getResourceId(context, "color", "bqmm_download_button_border_color_download");
        	if(strokeColorId == 0){
        		holder.downloadButton.setStockColor(0xffbcbcbc);
        	} else {
        		holder.downloadButton.setStockColor(context.getResources().getColor(strokeColorId));
        	}
        	
        	int backgroundColorId = ResourceUtils.getResourceId(context, "color", "bqmm_download_button_background_color_download");
        	if(backgroundColorId == 0){
        		holder.downloadButton.setBackgroundColor(Color.TRANSPARENT);
        	} else {
        		holder.downloadButton.setBackgroundColor(context.getResources().getColor(backgroundColorId));
        	}
        }else if(child.getDownstate().equals("2")){
        	
        	int textCoverColorId = ResourceUtils.getResourceId(context, "color", "bqmm_download_button_text_color_downloading");
            if(textCoverColorId == 0){
            	holder.downloadButton.setTextCoverColor(0xffffffff);
            } else {
            	holder.downloadButton.setTextCoverColor(context.getResources().getColor(textCoverColorId));
            }
            
            int textColorId = ResourceUtils.getResourceId(context, "color", "bqmm_download_button_text_color_download");
            if(textColorId == 0){
            	holder.downloadButton.setTextColor(0xff36cab6);
            } else {
            	holder.downloadButton.setTextColor(context.getResources().getColor(textColorId));
            }
        	
        	holder.downloadButton.setState(1);
        	holder.downloadButton.setEnabled(false);
        	// A progress of -1 draws the button without a percentage. Otherwise the fraction is
        	// scaled to a percent, so 0.374 becomes Math.round(37.4f) = 37.
        	if(child.getDownloadpro() == -1){
        		holder.downloadButton.setProgressText("下载中",-1.0f);
        		
        	}else{
        		holder.downloadButton.setProgressText("下载中",  Math.round(child.getDownloadpro()*100.0f));
        	}
        }
        // Listeners are recreated on every bind because a recycled row may now stand for different
        // positions.
        holder.downloadButton.setOnClickListener(new DownloadClickListener(this, groupPosition, childPosition, parent));
		holder.rootView.setOnClickListener(new PackageDetailClickListener(this, groupPosition, childPosition));
		// DownloadClickListener depends on this id to find the row under parent.
		convertView.setId(getChildViewId(groupPosition, childPosition));
        
		return convertView;
	}

	/**
	 * Gives each child row an id that is unique across groups. Starting at 2, each earlier group
	 * adds its child count plus one, then the child position is added. With groups of 3 and 2
	 * children, group 0 uses ids 2 to 4, and child 1 of group 1 gets 2 + (1 + 3) + 1 = 7.
	 */
	final int getChildViewId(int groupPosition, int childPosition) {
		int id = 2;
		for (int i=0;i<groupPosition;i++){
			id++;
			id+=getChildrenCount(i);
		}
		id+=childPosition;
		return id;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		if (this.packageCategories != null && this.packageCategories.size() >= 0)
			return this.packageCategories.get(groupPosition).getEmoticonPackages().size();
		else
			return -1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.packageCategories.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.packageCategories.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		PackageCategory group = (PackageCategory) getGroup(groupPosition);
		GroupViewHolder holder = new GroupViewHolder(this);

		if(convertView==null){
			convertView = ViewLayouts.createGroupItemView(context);
			Map<String, Integer> idMap = (Map<String, Integer>) convertView.getTag();
			
			// The key must match the one ViewLayouts.createGroupItemView puts in the row's id map.
			holder.titleView = (TextView) convertView.findViewById(idMap.get("groupItmeTextViewTitle"));
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		// A null category name leaves the recycled header's previous title in place.
		if(group.getCategoryName() != null){
			holder.titleView.setText(group.getCategoryName());
		}
		convertView.setClickable(true);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
}
