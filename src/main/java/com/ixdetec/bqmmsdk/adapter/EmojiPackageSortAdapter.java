/*
 * Shows the sortable package list and reorders it in place. Calling removeItem then insertItem on
 * the same list moves a package, and each call refreshes the view. getPackages returns that same
 * list, so the caller reads the new order directly.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.layout.SortViewBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The packages of the sort page in their current order; a drop moves one with removeItem and
 * insertItem.
 */
public class EmojiPackageSortAdapter extends BaseAdapter {
    private final List<EmojiPackage> packages;
    private final Context context;

    public EmojiPackageSortAdapter(List<EmojiPackage> packages, Context context) {
	// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
	this.packages = packages == null ? new ArrayList<EmojiPackage>() : packages;
	this.context = context;
    }

    public List<EmojiPackage> getPackages() {
	return packages;
    }

    /**
     * The position must be in 0..size-1, or IndexOutOfBoundsException is thrown. For example,
     * moving the package at 3 to 1 calls removeItem(3), then insertItem with the removed object at
     * 1.
     */
    public void removeItem(int position) {
	packages.remove(position);
	notifyDataSetChanged();
    }

    public void insertItem(EmojiPackage item, int position) {
	// Accepts positions 0..size, where size appends to the end.
	packages.add(position, item);
	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
	return packages.size();
    }

    @Override
    public Object getItem(int position) {
	return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	if (convertView == null) {
	    convertView = SortViewBuilder.createSortItemView(context);
	}
	Map<String, Integer> ids = (Map<String, Integer>) convertView.getTag();
	EmojiPackage pack = packages.get(position);
	// The placeholder drawable is looked up by name at runtime and shown while the cover loads.
	Glide.with(context).load(pack.getCover())
		.placeholder(ResourceUtils.getResourceId(context, "drawable", "bqmm_pic_bg"))
		.into((ImageView) convertView.findViewById(ids.get("sortItemImageView")));
	((TextView) convertView.findViewById(ids.get("sortItemTextViewName"))).setText(pack.getName());
	// The divider is hidden only under the final row.
	convertView.findViewById(ids.get("sortItemSpliteline"))
		.setVisibility(position == packages.size() - 1 ? View.GONE : View.VISIBLE);
	return convertView;
    }
}
