/*
 * Binds a list of emoji packages to settings rows, each showing a cover image loaded by Glide, a
 * name, a delete button and a divider. A delete tap runs DeleteClickListener, which shows the
 * shared progress dialog and hands the work to DeleteRunnable on a worker thread. That thread
 * posts to the handler field, whose PackageRemoveHandler calls broadcastPackageRemoved, removes
 * the row, saves the new order and dismisses the dialog. The list, context, dialog, DAO and
 * handler are package-private so those helpers can reach them.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.layout.SettingViewBuilder;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class EmojiPackageAdapter extends BaseAdapter
{
    /**
     * Backing list, held by reference and shared with the delete helpers; the handler removes
     * entries from it.
     */
    List<EmojiPackage>	packages;
    Context		context;
    ProgressDialog	progressDialog;
    EmojiDao		emojiManager;
    private PackageItemHolder	holder;
    private LocalBroadcastManager broadcastManager;
    @SuppressLint("HandlerLeak")
    Handler				handler	= new PackageRemoveHandler(this);

    public EmojiPackageAdapter(List<EmojiPackage> packages, Context context)
    {
	super();

	this.context = context;
	this.packages = packages;

	emojiManager = new EmojiDao(this.context);
    }

    @Override
    public int getCount()
    {
	return this.packages.size();
    }

    @Override
    public Object getItem(int position)
    {
	return this.packages.get(position);
    }

    @Override
    public long getItemId(int position)
    {
	return position;
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
	// A fresh holder is made on each call, but on a recycled view it is replaced by the one stored
	// in the view's tag.
	holder = new PackageItemHolder(this);
	EmojiPackage pack = (EmojiPackage) getItem(position);
	if (convertView == null)
	{
	    convertView = SettingViewBuilder.createSettingItemView(this.context);
	    // The builder puts a name-to-id map in the tag, and it must be read before the tag is
	    // overwritten with the holder below.
	    Map<String, Integer> ids = (Map<String, Integer>) convertView.getTag();

	    holder.itemLayout = (RelativeLayout) convertView.findViewById(ids.get("settingItemRelativeLayout"));
	    holder.image = (ImageView) convertView.findViewById(ids.get("settingItemImageView"));
	    holder.name = (TextView) convertView.findViewById(ids.get("settingItemTextViewName"));
	    holder.deleteButton = (Button) convertView.findViewById(ids.get("settingItemButtonDelete"));
	    holder.splitLine = (TextView) convertView.findViewById(ids.get("settingItemSpliteline"));
	    convertView.setTag(holder);
	}
	else
	{
	    holder = (PackageItemHolder) convertView.getTag();
	}

	Glide.with(this.context).load(pack.getCover())
		.placeholder(ResourceUtils.getResourceId(context, "drawable", "bqmm_pic_bg")).into(holder.image);

	if (pack.getName() != null)
	    holder.name.setText(pack.getName());

	// One dialog serves every row, so the handler dismisses the dialog that a delete click
	// showed, even when rows are bound again meanwhile.
	if (progressDialog == null)
	{
	    progressDialog = new ProgressDialog(context);
	    progressDialog.setMessage("删除中……");
	    progressDialog.setCanceledOnTouchOutside(false);
	}

	// Listeners are set on every bind, not only at creation, because a recycled view must carry
	// the position and package of its current row.
	holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
	holder.itemLayout.setOnClickListener(new PackageClickListener(this, pack));
	// Only the last row hides its divider; with three packages, position 2 hides it while
	// positions 0 and 1 show it.
	if (position == packages.size() - 1)
	{
	    holder.splitLine.setVisibility(View.GONE);
	}
	else
	{
	    holder.splitLine.setVisibility(View.VISIBLE);
	}
	return convertView;
    }

    /**
     * Sends a local broadcast announcing the removal of emojiPackages. Receivers match on the
     * action and extra keys below.
     */
    final void broadcastPackageRemoved(int status, String packageGuid, EmojiPackage emojiPackage)
    {
	broadcastManager = LocalBroadcastManager.getInstance(this.context);
	// Only receivers registered with LocalBroadcastManager in this process get it, and the action
	// string is also used as an extra key whose value is "1".
	Intent updateIntent = new Intent("notification_package");
	updateIntent.putExtra("notification_package", "1");
	updateIntent.putExtra("packagechange_action", "packagechange_action_remove");
	updateIntent.putExtra("packagechange_content", packageGuid);
	updateIntent.putExtra("packagechange_package", emojiPackage);
	broadcastManager.sendBroadcast(updateIntent);
    }
}
