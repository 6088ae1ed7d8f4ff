/*
 * Backs a grid of emoji cells from a list it shares with the caller. On first use, getView builds
 * a cell through FaceItemLayoutFactory and finds its image and text views through the id map that
 * the factory leaves in the view tag. It then replaces the tag with a holder, so recycled cells
 * skip the lookup. Thumbnails load asynchronously with Glide from each emoji's thumbnail path.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.layout.FaceItemLayoutFactory;
import com.bumptech.glide.Glide;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Grid of emojis, each cell showing a thumbnail and its text.
 */
public class BigEmojiGridAdapter extends BaseAdapter{
	
    private List<Emoji> emojis;
    private Context context;

    /**
     * The collection is cast to List, so a non-List collection throws ClassCastException. The list
     * itself is kept, and later changes to it show up after a data-change notification.
     */
    public BigEmojiGridAdapter(Context context,AbsListView gridView,
            Collection<Emoji> emojis) {
        this.emojis = (List<Emoji>) emojis;
        this.context = context;
        
        
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiViewHolder holder = null;
        if(null == convertView){
        	convertView = FaceItemLayoutFactory.createFaceItemView(context);
        	// The factory's name-to-id map is read once here and then overwritten by the holder,
        	// so the tag of a recycled view is always an EmojiViewHolder.
        	Map<String, Integer> idMap = (Map<String, Integer>) convertView.getTag();
        	holder = new EmojiViewHolder();
        	holder.faceImageView = (ImageView) convertView.findViewById(idMap.get("itemImageViewFace"));
        	holder.faceTextView = (TextView) convertView.findViewById(idMap.get("itemTextViewFace"));
        	convertView.setTag(holder);
        }else{
        	holder = (EmojiViewHolder) convertView.getTag();
        }
        // Text is cleared when absent so that a recycled cell does not keep the previous emoji's
        // text.
        if (emojis.get(position).getEmoText() != null) {
			holder.faceTextView.setText(emojis.get(position).getEmoText());
		}else{
			holder.faceTextView.setText("");
		}
        // Glide ties the load to the context's lifecycle, and loading into a recycled image view
        // replaces any earlier request for that view.
        Glide.with(context).load(emojis.get(position).getPathofThumb()).into(holder.faceImageView);
        return convertView;
    }
}
