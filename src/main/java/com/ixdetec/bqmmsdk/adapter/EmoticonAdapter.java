/*
 * Supplies grid cells for a list of emoticons, each showing a thumbnail loaded with Glide and a
 * caption. It uses cells built by FaceItemLayoutFactory and keeps their child views in a recycled
 * ItemViewHolder.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.layout.FaceItemLayoutFactory;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.bumptech.glide.Glide;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EmoticonAdapter extends BaseAdapter
{

    private Context		context;
    private List<Emoticon>	emoticons;

    public EmoticonAdapter(Context context, AbsListView listView, Collection<Emoticon> items)
    {
	this.context = context;
	// The collection is cast, not copied, so it must really be a List, and later changes to it
	// show up once the adapter is notified.
	this.emoticons = (List<Emoticon>) items;
    }

    @Override
    public int getCount()
    {
	return emoticons.size();
    }

    @Override
    public Object getItem(int position)
    {
	return emoticons.get(position);
    }

    @Override
    public long getItemId(int position)
    {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
	ItemViewHolder holder = null;
	if (null == convertView)
	{
	    convertView = FaceItemLayoutFactory.createFaceItemView(context);
	    @SuppressWarnings("unchecked")
	    Map<String, Integer> idMap = (Map<String, Integer>) convertView.getTag();
	    holder = new ItemViewHolder();
	    holder.image = (ImageView) convertView.findViewById(idMap.get("itemImageViewFace"));
	    holder.text = (TextView) convertView.findViewById(idMap.get("itemTextViewFace"));
	    convertView.setTag(holder);
	}
	else
	{
	    holder = (ItemViewHolder) convertView.getTag();
	}

	// A null caption is shown as empty text so that a recycled cell never keeps the previous
	// emoticon's caption.
	if (emoticons.get(position).getEmoText() != null)
	{
	    holder.text.setText(emoticons.get(position).getEmoText());
	}
	else
	{
	    holder.text.setText("");
	}

	Glide.with(context).load(emoticons.get(position).getThumbail()).into(holder.image);
	return convertView;
    }

}
