/*
 * Builds the page shown when loading fails: a vertical, centered LinearLayout with an image, a
 * message and a reload button. Text color, size and wording for the message and the button are
 * each looked up by resource name so a host app can override them, with fixed defaults when the
 * lookup yields 0. The child ids are returned in a name-to-id map set as the root's tag, so
 * callers can find the button and attach a reload action.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class FailedLayoutFactory
{

    public static View createFailedView(Context context)
    {
	Map<String, Integer> idMap = new HashMap<String, Integer>();

	LinearLayout failedLayout = new LinearLayout(context);
	failedLayout.setId(0x10000001);
	idMap.put("failedloadlayout", 0x10000001);
	failedLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	failedLayout.setGravity(Gravity.CENTER);
	failedLayout.setOrientation(LinearLayout.VERTICAL);

	ImageView failedImage = new ImageView(context);
	failedImage.setId(0x10000002);
	idMap.put("failedimage", 0x10000002);
	failedImage.setLayoutParams(
		new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 120f), DensityUtils.dip2px(context, 90f)));
	// The image comes from the assets folder through DrawableFactory rather than from a drawable
	// resource.
	failedImage.setBackgroundDrawable(DrawableFactory.loadBitmapDrawable("bqmm_failload.png", context));
	failedLayout.addView(failedImage);

	TextView failedText = new TextView(context);
	failedText.setId(0x10000003);
	idMap.put("failedtext", 0x10000003);
	LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(	LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
	textLayoutParams.setMargins(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5),
				    DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
	failedText.setLayoutParams(textLayoutParams);
	failedText.setGravity(Gravity.CENTER);
	// A lookup result of 0 means the color is not defined and selects the fixed fallback; the same
	// pattern repeats for each themable value below.
	int colorId = ResourceUtils.getResourceId(context, "color", "bqmm_shop_network_error_text_color");
	if (colorId == 0)
	{
	    failedText.setTextColor(0xffbcbcbc);
	}
	else
	{
	    failedText.setTextColor(context.getResources().getColor(colorId));
	}

	int sizeId = ResourceUtils.getResourceId(context, "dimen", "bqmm_shop_network_error_text_size");
	if (sizeId == 0)
	{
	    failedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	}
	else
	{
	    // The dimension comes back in pixels, and px2sp converts it so that the one-argument
	    // setTextSize, which takes scaled pixels, gives the intended size.
	    failedText.setTextSize(
		    DensityUtils.px2sp(context, context.getResources().getDimensionPixelSize(sizeId)));
	}

	int textId = ResourceUtils.getResourceId(context, "string", "bqmm_shop_network_error_text");
	if (textId == 0)
	{
	    failedText.setText("页面加载失败，请检查网络后重试");
	}
	else
	{
	    failedText.setText(context.getResources().getString(textId));
	}
	failedLayout.addView(failedText);

	Button failedButton = new Button(context);
	failedButton.setId(0x10000004);
	idMap.put("failedbutton", 0x10000004);
	// The button is 80 by 45 dp, with a 10dp top margin and 5dp on the other sides, converted to
	// pixels for the screen density.
	LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 80),
										     DensityUtils.dip2px(context, 45));
	buttonLayoutParams.setMargins(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 10),
				    DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
	failedButton.setLayoutParams(buttonLayoutParams);
	failedButton.setGravity(Gravity.CENTER);

	int textColorId = ResourceUtils.getResourceId(context, "color", "bqmm_reload_button_text_color");
	if (textColorId == 0)
	{
	    failedButton.setTextColor(0xff36cab6);
	}
	else
	{
	    failedButton.setTextColor(context.getResources().getColor(textColorId));
	}

	int buttonColorId = ResourceUtils.getResourceId(context, "color", "bqmm_reload_button_background_color");
	if (buttonColorId == 0)
	{
	    failedButton.setBackgroundColor(Color.WHITE);
	}
	else
	{
	    failedButton.setBackgroundColor(context.getResources().getColor(buttonColorId));
	}
	// The state list gives the button its rounded border and a highlight while pressed or focused.
	failedButton.setBackgroundDrawable(DrawableFactory.createReloadButtonBackground(context));

	int buttonTextId = ResourceUtils.getResourceId(context, "string", "bqmm_reload_button_text");
	if (buttonTextId == 0)
	{
	    failedButton.setText("重新加载");
	}
	else
	{
	    failedButton.setText(context.getResources().getString(buttonTextId));
	}

	int buttonTextSizeId = ResourceUtils.getResourceId(context, "dimen", "bqmm_reload_button_text_size");
	if (buttonTextSizeId == 0)
	{
	    failedButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}
	else
	{
	    failedButton.setTextSize(
		    DensityUtils.px2sp(context, context.getResources().getDimensionPixelSize(buttonTextSizeId)));
	}

	failedLayout.addView(failedButton);

	// Keys such as failedbutton are what callers look up to reach the children.
	failedLayout.setTag(idMap);

	return failedLayout;
    }

}
