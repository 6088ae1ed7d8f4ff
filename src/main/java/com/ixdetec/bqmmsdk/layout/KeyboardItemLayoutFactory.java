/*
 * Builds one keyboard grid cell in code: a 50 by 60 dp RelativeLayout holding a 30dp image
 * centered in it. As with the other item factories, the image id is stored in a name-to-id map set
 * as the root's tag for the adapter to read.
 */
package com.ixdetec.bqmmsdk.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.ixdetec.baseframe.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public class KeyboardItemLayoutFactory {
       @SuppressLint("NewApi")
       public static View createKeyboardItemView(Context context) {
             Map<String, Integer> idMap = new HashMap<String, Integer>();

             RelativeLayout item_layout = new RelativeLayout(context);
             // Uses AbsListView.LayoutParams because the cell is returned to a list or grid
             // adapter; sizes are in dp, converted to pixels.
             item_layout.setLayoutParams(new AbsListView.LayoutParams(DensityUtils.dip2px(context, 50),
                           DensityUtils.dip2px(context, 60)));
             item_layout.setGravity(Gravity.CENTER);

             ImageView mKeyboardImageView = new ImageView(context);// 表情图标
             mKeyboardImageView.setId(0x12000001);
             idMap.put("keyboardimageview", 0x12000001);
             LayoutParams keyboardImageView_layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(
                           context, 30), DensityUtils.dip2px(context, 30));
             mKeyboardImageView.setLayoutParams(keyboardImageView_layoutParams);
             // The rule is added after setLayoutParams but still applies, since the view keeps
             // this same params object and RelativeLayout reads its rules at layout time.
             keyboardImageView_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
             mKeyboardImageView.setAdjustViewBounds(true);
             mKeyboardImageView.setBackgroundColor(Color.TRANSPARENT);
             mKeyboardImageView.setContentDescription(null);
             mKeyboardImageView.setScaleType(ScaleType.CENTER_CROP);
             item_layout.addView(mKeyboardImageView);

             item_layout.setTag(idMap);

             return item_layout;

       }

}
