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
    List<EmojiPackage>	packages;
    Context		context;
    ProgressDialog	progressDialog;
    EmojiDao		emojiManager;
    /**
     * Shared by all rows and overwritten on every getView call; only the value bound within a
     * single call is meaningful.
     */
    private PackageItemHolder	holder;
    private LocalBroadcastManager broadcastManager;
    /**
     * The handler binds to the looper of the thread that constructs the adapter, so list removals
     * are applied on that thread.
     */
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
    public long getItemId(int id)
    {
	return id;
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View recyleView, ViewGroup parent)
    {
	holder = new PackageItemHolder(this);
	EmojiPackage pack = (EmojiPackage) getItem(position);
	if (recyleView == null)
	{
	    recyleView = SettingViewBuilder.createSettingItemView(this.context);
	    Map<String, Integer> ids = (Map<String, Integer>) recyleView.getTag();

	    holder.itemLayout = (RelativeLayout) recyleView.findViewById(ids.get("settingItemRelativeLayout"));
	    holder.image = (ImageView) recyleView.findViewById(ids.get("settingItemImageView"));
	    holder.name = (TextView) recyleView.findViewById(ids.get("settingItemTextViewName"));
	    holder.deleteButton = (Button) recyleView.findViewById(ids.get("settingItemButtonDelete"));
	    holder.splitLine = (TextView) recyleView.findViewById(ids.get("settingItemSpliteline"));
	    recyleView.setTag(holder);
	}
	else
	{
	    holder = (PackageItemHolder) recyleView.getTag();
	}

	Glide.with(this.context).load(pack.getCover())
		.placeholder(ResourceUtils.getResourceId(context, "drawable", "bqmm_pic_bg")).into(holder.image);

	if (pack.getName() != null)
	    holder.name.setText(((EmojiPackage) getItem(position)).getName());

	// One dialog serves every row, so the handler dismisses the dialog that a delete click
	// showed, even when rows are bound again meanwhile.
	if (progressDialog == null)
	{
	    progressDialog = new ProgressDialog(context);
	    progressDialog.setMessage("删除中……");
	    progressDialog.setCanceledOnTouchOutside(false);
	}

	// Listeners are reattached on every bind because a recycled row would otherwise keep the
	// position and package of its earlier row.
	holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
	holder.itemLayout.setOnClickListener(new PackageClickListener(this, pack));
	// The divider is hidden only under the final row.
	if (position == packages.size() - 1)
	{
	    holder.splitLine.setVisibility(View.GONE);
	}
	else
	{
	    holder.splitLine.setVisibility(View.VISIBLE);
	}
	return recyleView;
    }

    /**
     * Sends a local broadcast announcing the removal of emojiPackages. Receivers match on the
     * action and extra keys below; the handler passes the guid as operation.
     */
    final void broadcastPackageRemoved(int status, String operation, EmojiPackage emojiPackages)
    {
	broadcastManager = LocalBroadcastManager.getInstance(this.context);
	Intent updateIntent = new Intent("notification_package");
	updateIntent.putExtra("notification_package", "1");
	updateIntent.putExtra("packagechange_action", "packagechange_action_remove");
	updateIntent.putExtra("packagechange_content", operation);
	updateIntent.putExtra("packagechange_package", emojiPackages);
	broadcastManager.sendBroadcast(updateIntent);
    }
}
