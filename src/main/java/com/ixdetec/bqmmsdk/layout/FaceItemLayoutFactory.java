/*
 * Builds the view for one emoticon grid cell in code: a fixed-size RelativeLayout with a centered
 * image and a small caption below it. The child ids are stored in a name-to-id map set as the
 * root's tag. EmoticonAdapter reads that map to find the children before replacing the tag with
 * its holder.
 */
package com.ixdetec.bqmmsdk.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public class FaceItemLayoutFactory {
       @SuppressLint("NewApi")
       public static View createFaceItemView(Context context) {
             Map<String, Integer> idMap = new HashMap<String, Integer>();

             RelativeLayout item_layout = new RelativeLayout(context);
             // Uses AbsListView.LayoutParams because the cell is returned from an adapter to a
             // list or grid; the cell is 90dp square, converted to pixels for the screen density.
             item_layout.setLayoutParams(new AbsListView.LayoutParams(DensityUtils.dip2px(context, 90),
                           DensityUtils.dip2px(context, 90)));
             item_layout.setGravity(Gravity.CENTER);

             ImageView mFaceImageView = new ImageView(context); // 表情图标
             // This fixed id is shared with the map entry below, and it must be set before the
             // caption's BELOW rule reads it.
             mFaceImageView.setId(0x13000001);
             idMap.put("itemImageViewFace", 0x13000001);
             LayoutParams facelmageView_layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context,
                           55), DensityUtils.dip2px(context, 55));
             facelmageView_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
             mFaceImageView.setLayoutParams(facelmageView_layoutParams);
             mFaceImageView.setAdjustViewBounds(true);
             mFaceImageView.setBackgroundColor(Color.TRANSPARENT);
             mFaceImageView.setContentDescription(null);
             mFaceImageView.setScaleType(ScaleType.CENTER_CROP);
             item_layout.addView(mFaceImageView);

             TextView mFaceName = new TextView(context);
             mFaceName.setId(0x13000002);
             idMap.put("itemTextViewFace", 0x13000002);
             RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                           LayoutParams.WRAP_CONTENT);
             // Places the caption under the image, centered horizontally with a 2dp gap.
             layoutParams.addRule(RelativeLayout.BELOW, mFaceImageView.getId());
             layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
             layoutParams.setMargins(0, DensityUtils.dip2px(context, 2), 0, 0);
             mFaceName.setLayoutParams(layoutParams);
             mFaceName.setTextColor(0xffbcbcbc);
             mFaceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
             item_layout.addView(mFaceName);

             // The map keys are the names EmoticonAdapter looks up, so changing one here requires
             // the same change there.
             item_layout.setTag(idMap);

             return item_layout;

       }

}
