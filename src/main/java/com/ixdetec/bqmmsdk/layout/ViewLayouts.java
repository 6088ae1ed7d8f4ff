/*
 * Builds the emoji store's screens in code rather than from XML: a title bar, a store list page, a
 * banner, list and group rows, and an error or loading panel. Each static method creates its views
 * and gives them fixed hex ids. It records each id in a HashMap under a string key and sets that
 * map as the root view's tag, so callers can find children by key through findViewById. Where
 * ResourceUtils returns a nonzero id for an app color or dimension, that resource overrides the
 * hard-coded default. Images and backgrounds come from DrawableFactory.
 */
package com.ixdetec.bqmmsdk.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.ui.store.EmptyLayout;
import com.ixdetec.bqmmsdk.ui.store.FailedLoadLayout;
import com.ixdetec.bqmmsdk.widget.DownloadButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成布局控件
 */
public class ViewLayouts {

    /**
     * Returns a RelativeLayout with a back button at the left, a centred title, and a right-hand
     * FrameLayout holding a sort label and a setting image. Both of those start GONE. The tag map
     * holds the four keys titleViewButtonBack, titleViewTextViewText, titleViewImageViewAdd and
     * titleViewTextViewSort.
     */
    @SuppressLint("NewApi")
    public static View createTitleBar(Context context) {

        // Every factory fills a map like this one and stores it as the root's tag on its last
        // step. Callers read it back with getTag and cast it to Map<String, Integer>.
        Map<String, Integer> idMap = new HashMap<String, Integer>();

        RelativeLayout rl_titleview = new RelativeLayout(context);
        int titlebar_bgid = ResourceUtils.getResourceId(context, "color", "bqmm_titlebar_bg");
        int titlebar_sizeid = ResourceUtils.getResourceId(context, "dimen", "bqmm_titlebar_height");
        // A resource id of 0 is treated as "not defined by the app", so the dark default color is
        // used instead.
        if (titlebar_bgid == 0) {
            rl_titleview.setBackgroundColor(0xFF2E2E2E);
        } else {
            rl_titleview.setBackgroundResource(titlebar_bgid);
        }
        // The default height is 55dp, converted with dip2px. getDimensionPixelSize already returns
        // pixels, so the resource branch needs no conversion.
        if (titlebar_sizeid == 0) {
            rl_titleview.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 55)));
        } else {
            rl_titleview.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(titlebar_sizeid)));
        }

        // 返回按钮
        LinearLayout ll_back = new LinearLayout(context);
        // The title bar's ids use the 0x1E000000 block, and every call assigns the same ids.
        ll_back.setId(0x1E000001);
        idMap.put("titleViewButtonBack", 0x1E000001);
        // The back container is 40x30dp, pinned left and vertically centred. Its 10dp left padding
        // leaves the MATCH_PARENT image a 30x30dp area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 40), DensityUtils.dip2px(context, 30));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        ll_back.setPadding(DensityUtils.dip2px(context, 10), 0, 0, 0);
        ll_back.setLayoutParams(params);
        ImageView iv_back = new ImageView(context);
        LinearLayout.LayoutParams backimageParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The arrow image is loaded by asset file name through DrawableFactory.
        iv_back.setImageDrawable(DrawableFactory.loadBitmapDrawable("bqmm_back.png", context));
        backimageParam.gravity = Gravity.CENTER_VERTICAL;
        iv_back.setLayoutParams(backimageParam);
        ll_back.addView(iv_back);

        rl_titleview.addView(ll_back);

        // 标题
        TextView tv_titletext = new TextView(context);
        // Wrapping the width and centring on both axes keeps the title in the middle of the bar,
        // whatever the side buttons' widths.
        RelativeLayout.LayoutParams tvparsm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tvparsm.addRule(RelativeLayout.CENTER_VERTICAL);
        tvparsm.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_titletext.setId(0x1E000002);
        idMap.put("titleViewTextViewText", 0x1E000002);
        int titlebar_title_textcolor = ResourceUtils.getResourceId(context, "color", "bqmm_titletext_tc");
        if (titlebar_title_textcolor == 0) {
            tv_titletext.setTextColor(0xffffffff);
        } else {
            tv_titletext.setTextColor(context.getResources().getColor(titlebar_title_textcolor));
        }
        int titlebar_title_textsize = ResourceUtils.getResourceId(context, "dimen", "bqmm_title_text_size");
        if (titlebar_title_textsize == 0) {
            tv_titletext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        } else {
            // The dimension arrives in pixels and px2sp turns it back to sp. This is needed
            // because the one-argument setTextSize reads its value as sp; without the conversion
            // the text would be scaled twice.
            tv_titletext.setTextSize(DensityUtils.px2sp(context, context.getResources().getDimensionPixelSize(titlebar_title_textsize)));
        }
        // MARQUEE scrolling runs only on a single-line TextView that is focused or selected. That
        // is why it is made focusable here and gets setSingleLine below.
        tv_titletext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv_titletext.setFocusable(true);
        tv_titletext.setFocusableInTouchMode(true);
        tv_titletext.setGravity(Gravity.CENTER);
        tv_titletext.setSingleLine();
        tv_titletext.setLayoutParams(tvparsm);

        rl_titleview.addView(tv_titletext);

        // 设置按钮
        FrameLayout fl_sortcontainer = new FrameLayout(context);
        // 设置按钮容器参数
        RelativeLayout.LayoutParams flparams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The right-side container sits 15dp from the right edge and wraps its children. With both
        // children GONE it takes no space until a caller shows one.
        flparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        flparams.addRule(RelativeLayout.CENTER_VERTICAL);
        flparams.setMargins(0, 0, DensityUtils.dip2px(context, 15), 0);
        fl_sortcontainer.setLayoutParams(flparams);

        // 设置按钮
        ImageView iv_titlesetting = new ImageView(context);
        iv_titlesetting.setId(0x1E000003);
        // The map key says "Add" while the view shows bqmm_setting2x.png. Callers must use the key
        // exactly as written.
        idMap.put("titleViewImageViewAdd", 0x1E000003);
        // 设置按钮参数
        RelativeLayout.LayoutParams imagesettingparams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 30), DensityUtils.dip2px(context, 30));
        imagesettingparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imagesettingparams.addRule(RelativeLayout.CENTER_VERTICAL);
        imagesettingparams.setMargins(0, 0, DensityUtils.dip2px(context, 15), 0);
        iv_titlesetting.setImageDrawable(DrawableFactory.loadBitmapDrawable("bqmm_setting2x.png", context));
        // The setting image is hidden by default; a caller that needs it looks it up by id and
        // makes it visible.
        iv_titlesetting.setVisibility(View.GONE);
        iv_titlesetting.setLayoutParams(imagesettingparams);

        // 排序按钮
        TextView tv_titlesort = new TextView(context);
        tv_titlesort.setId(0x1E000004);
        idMap.put("titleViewTextViewSort", 0x1E000004);
        // 排序按钮参数
        RelativeLayout.LayoutParams tvsortparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvsortparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvsortparams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvsortparams.setMargins(0, 0, DensityUtils.dip2px(context, 15), 0);

        // This resolves the sort label's size the same way as the title's: a dimension resource
        // converted to sp, or 20sp by default.
        int sort_textsize = ResourceUtils.getResourceId(context, "dimen", "bqmm_sort_button_text_size");
        if (sort_textsize == 0) {
            tv_titlesort.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else {
            tv_titlesort.setTextSize(DensityUtils.px2sp(context, context.getResources().getDimensionPixelSize(sort_textsize)));
        }

        // Sort label color: the app's bqmm_sort_button_color when defined, otherwise white.
        int sort_textcolor = ResourceUtils.getResourceId(context, "color", "bqmm_sort_button_color");
        if (sort_textcolor == 0) {
            tv_titlesort.setTextColor(0xffffffff);
        } else {
            tv_titlesort.setTextColor(context.getResources().getColor(sort_textcolor));
        }

        // The sort label also starts hidden.
        tv_titlesort.setVisibility(View.GONE);
        tv_titlesort.setLayoutParams(tvsortparams);

        // FrameLayout draws later children on top, so if both are shown the setting image covers
        // the sort label.
        fl_sortcontainer.addView(tv_titlesort);
        fl_sortcontainer.addView(iv_titlesetting);
        rl_titleview.addView(fl_sortcontainer);

        rl_titleview.setTag(idMap);
        return rl_titleview;
    }



    /**
     * emoji商店列表
     */
    @SuppressLint("NewApi")
    public static View createStoreListView(Context context) {
        // Returns a vertical page with a title bar, a failed-load panel, and a container where an
        // EmptyLayout overlays an ExpandableListView. Ids come from the 0x1F000000 block.
        Map<String, Integer> idMap = new HashMap<String, Integer>();

        LinearLayout ll_store_listroot = new LinearLayout(context);
        ll_store_listroot.setId(0x1F000001);
        idMap.put("storeListViewRoot", 0x1F000001);
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ll_store_listroot.setOrientation(LinearLayout.VERTICAL);
        // A white, MATCH_PARENT root fills the screen behind every child.
        ll_store_listroot.setBackgroundColor(0xFFFFFFFF);
        ll_store_listroot.setLayoutParams(llparams);

        // title控件
        View titlebarView = createTitleBar(context);
        titlebarView.setId(0x1F000002);
        idMap.put("storeListViewTitleView", 0x1F000002);
        ll_store_listroot.addView(titlebarView);

        //网络链接异常
        FailedLoadLayout failedLoadLayout = new FailedLoadLayout(context);
        failedLoadLayout.setId(0x1F000003);
        idMap.put("storeListFailedlLoadLayout", 0x1F000003);
        // This panel is MATCH_PARENT in a vertical LinearLayout. Once visible it claims all the
        // height below the title bar and leaves the list container none, so it acts as a full-page
        // replacement.
        failedLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        failedLoadLayout.setVisibility(View.GONE);
        ll_store_listroot.addView(failedLoadLayout);

        // 表情商店控件
        RelativeLayout rl_store_listcotnainer = new RelativeLayout(context);
        rl_store_listcotnainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ExpandableListView lv_list = new ExpandableListView(context);
        RelativeLayout.LayoutParams lvparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A null divider removes the lines between rows, and a null group indicator removes the
        // default expand arrow from group headers.
        lv_list.setDivider(null);
        lv_list.setVerticalScrollBarEnabled(false);
        lv_list.setScrollingCacheEnabled(true);
        lv_list.setGroupIndicator(null);
        lv_list.setId(0x1F000004);
        idMap.put("storeListExpandableListView", 0x1F000004);
        lv_list.setLayoutParams(lvparams);
        rl_store_listcotnainer.addView(lv_list);

        // 加载中或加载失败控件
        EmptyLayout emptyLayout = new EmptyLayout(context);
        RelativeLayout.LayoutParams emptyparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyLayout.setId(0x1F000005);
        idMap.put("storeListEmptyLayout", 0x1F000005);
        emptyLayout.setLayoutParams(emptyparams);
        rl_store_listcotnainer.addView(emptyLayout);

        ll_store_listroot.addView(rl_store_listcotnainer);

        // Only the store page's five keys are in this map.
        ll_store_listroot.setTag(idMap);
        return ll_store_listroot;
    }

    /**
     * 创建banner
     */
    public static View createBannerView(Context context) {
        // Returns the banner: a gray placeholder image with a ViewPager stacked on it, plus a
        // bottom strip with a hidden caption and a RadioGroup of page dots. Ids come from the
        // 0x21000000 block.
        Map<String, Integer> idMap = new HashMap<String, Integer>();

        RelativeLayout rl_banner = new RelativeLayout(context);
        // AbsListView.LayoutParams are the type a list uses for its direct children, so the banner
        // can be placed straight into a list, for example as a header.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rl_banner.setLayoutParams(params);

        ImageView iv_banner = new ImageView(context);
        iv_banner.setId(0x21000001);
        idMap.put("bannerImageViewError", 0x21000001);
        // The height is the screen width divided by 1.8, truncated by the cast. A 1080px-wide
        // screen gives 600px.
        RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) ((DensityUtils.getScreenW(context)) / 1.8));
        imgparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_banner.setLayoutParams(imgparams);
        // The translucent gray shows through wherever the pager above it draws nothing, for
        // example before any page is set.
        iv_banner.setBackgroundColor(0xddbcbcbc);

        rl_banner.addView(iv_banner);

        ViewPager viewpage = new ViewPager(context);
        // The pager gets the same screen-width/1.8 height, so it exactly covers the placeholder
        // image.
        RelativeLayout.LayoutParams vpparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) ((DensityUtils.getScreenW(context)) / 1.8));
        viewpage.setId(0x21000002);
        idMap.put("bannerViewPager", 0x21000002);
        viewpage.setLayoutParams(vpparams);
        rl_banner.addView(viewpage);

        // 底部
        LinearLayout ll_points = new LinearLayout(context);
        RelativeLayout.LayoutParams pointsp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The pager id is set above, before this call. Without it getId would return NO_ID and the
        // strip would not anchor to the pager's bottom.
        pointsp.addRule(RelativeLayout.ALIGN_BOTTOM, viewpage.getId());
        ll_points.setOrientation(LinearLayout.VERTICAL);
        ll_points.setLayoutParams(pointsp);

        // banner描述
        TextView tv_desc = new TextView(context);
        tv_desc.setId(0x21000003);
        idMap.put("bannerTextViewText", 0x21000003);
        LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tv_desc.setGravity(Gravity.CENTER);
        tv_desc.setTextColor(0xffffffff);
        tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The caption is hidden by default; the dots row alone sits at the banner's bottom edge.
        tv_desc.setVisibility(View.GONE);
        tv_desc.setLayoutParams(tvparams);
        ll_points.addView(tv_desc);

        // banner点
        RadioGroup rg_bannerpoint = new RadioGroup(context);
        rg_bannerpoint.setId(0x21000004);
        idMap.put("bannerRadioGroupPoints", 0x21000004);
        rg_bannerpoint.setOrientation(LinearLayout.HORIZONTAL);


        // The dot row is a fixed 10dp tall and horizontally centred. Callers add the dot
        // RadioButtons to it at run time.
        LinearLayout.LayoutParams rgparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 10));

        rg_bannerpoint.setGravity(Gravity.CENTER_HORIZONTAL);
        rg_bannerpoint.setOrientation(RadioGroup.HORIZONTAL);
        rg_bannerpoint.setLayoutParams(rgparams);

        ll_points.addView(rg_bannerpoint);

        rl_banner.addView(ll_points);
        rl_banner.setTag(idMap);
        return rl_banner;
    }

    /**
     * 创建ListItemView
     */
    @SuppressLint("NewApi")
    public static View createListItemView(Context context) {
        // Returns one store list row: a 63dp icon with a "new" badge on it, a DownloadButton at
        // the right, text between them and a divider under the icon. Ids come from the 0x22000000
        // block.
        Map<String, Integer> idMap = new HashMap<String, Integer>();

        RelativeLayout rl_item_container = new RelativeLayout(context);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // The row's background comes from DrawableFactory.createGridItemBackground.
        rl_item_container.setBackgroundDrawable(DrawableFactory.createGridItemBackground(context));
        rl_item_container.setId(0x22000001);
        idMap.put("listItemRoot", 0x22000001);
        rl_item_container.setLayoutParams(params);

        // 左侧图片
        ImageView iv_item_img = new ImageView(context);
        // The icon is 63dp square with 15dp margins on all sides. The wrap_content row is
        // therefore 15+63+15 = 93dp tall, plus the 2px divider below.
        RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 63), DensityUtils.dip2px(context, 63));
        imgparams.setMargins(DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15));
        iv_item_img.setLayoutParams(imgparams);
        iv_item_img.setId(0x22000002);
        idMap.put("listItemImageView", 0x22000002);
        rl_item_container.addView(iv_item_img);

        // 左侧图片上的new logo
        ImageView iv_item_new = new ImageView(context);
        iv_item_new.setId(0x22000003);
        idMap.put("listItemImageViewNewEmoji", 0x22000003);
        // The badge is a 40dp square offset 10dp from the left. It is added after the icon, so it
        // is drawn over the icon's top-left corner.
        RelativeLayout.LayoutParams newlogoparams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 40), DensityUtils.dip2px(context, 40));
        newlogoparams.setMargins(DensityUtils.dip2px(context, 10), 0, 0, 0);
        newlogoparams.addRule(RelativeLayout.ALIGN_TOP);
        iv_item_new.setLayoutParams(newlogoparams);
        iv_item_new.bringToFront();
        iv_item_new.setImageDrawable(DrawableFactory.loadBitmapDrawable("bqmm_new3x.png", context));
        rl_item_container.addView(iv_item_new);

        // 右侧按钮
        DownloadButton btn_item_downloadbtn = new DownloadButton(context);
        // The button is 65x35dp, vertically centred, with a 10dp gap from the right edge.
        RelativeLayout.LayoutParams btnparams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 65), DensityUtils.dip2px(context, 35));
        btn_item_downloadbtn.setId(0x22000004);
        idMap.put("listItemButtonDownload", 0x22000004);
        btnparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnparams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnparams.setMargins(0, 0, DensityUtils.dip2px(context, 10), 0);

        btn_item_downloadbtn.setTextColor(0xff36cab6);
        btn_item_downloadbtn.setGravity(Gravity.CENTER);

        // The cover color comes from bqmm_download_button_text_color_downloading when defined,
        // otherwise white. setTextColor above gives the button's normal text color.
        int download_textColor = ResourceUtils.getResourceId(context, "color", "bqmm_download_button_text_color_downloading");
        if (download_textColor == 0) {
            btn_item_downloadbtn.setTextCoverColor(0xffffffff);
        } else {
            btn_item_downloadbtn.setTextCoverColor(context.getResources().getColor(download_textColor));
        }

        btn_item_downloadbtn.setBackgroundDrawable(DrawableFactory.createFadeBackground(context));
        btn_item_downloadbtn.setLayoutParams(btnparams);
        rl_item_container.addView(btn_item_downloadbtn);

        // 分割线
        TextView tv_item_motherline = new TextView(context);
        // The height is 2 raw pixels, not dp, so the line stays two pixels thick on every density.
        RelativeLayout.LayoutParams tvmotherlineparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        // BELOW takes the icon's id, so the icon's id must be set before this line. The line then
        // starts under the icon's 15dp bottom margin.
        tvmotherlineparams.addRule(RelativeLayout.BELOW, iv_item_img.getId());
        tvmotherlineparams.setMargins(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
        tv_item_motherline.setBackgroundColor(0xffbcbcbc);
        tv_item_motherline.setLayoutParams(tvmotherlineparams);
        rl_item_container.addView(tv_item_motherline);

        // 内容布局
        LinearLayout ll_content = new LinearLayout(context);
        RelativeLayout.LayoutParams llparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll_content.setId(0x22000005);
        idMap.put("listItemLinearLayoutContent", 0x22000005);
        llparams.addRule(RelativeLayout.CENTER_VERTICAL);
        // RIGHT_OF and LEFT_OF squeeze the text column between the icon and the button. Both
        // anchor ids are assigned earlier, before these rules are added.
        llparams.addRule(RelativeLayout.RIGHT_OF, iv_item_img.getId());
        llparams.addRule(RelativeLayout.LEFT_OF, btn_item_downloadbtn.getId());
        llparams.setMargins(0, 0, DensityUtils.dip2px(context, 5), 0);
        ll_content.setOrientation(LinearLayout.VERTICAL);
        ll_content.setLayoutParams(llparams);
        rl_item_container.addView(ll_content);

        TextView tv_item_name = new TextView(context);
        LinearLayout.LayoutParams tvnameparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is kept to one line and cut with an ellipsis at the end, so long names cannot
        // push the row taller.
        tv_item_name.setSingleLine(true);
        tv_item_name.setEllipsize(TruncateAt.END);
        tv_item_name.setId(0x22000006);
        idMap.put("listItemTextViewTitle", 0x22000006);
        tv_item_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv_item_name.setTextColor(0xff303030);
        tv_item_name.setLayoutParams(tvnameparams);
        ll_content.addView(tv_item_name);

        TextView tv_item_desc = new TextView(context);
        LinearLayout.LayoutParams tvdescparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_item_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_item_desc.setTextColor(0xffbcbcbc);
        // The introduction may take up to two lines.
        tv_item_desc.setMaxLines(2);
        tv_item_desc.setId(0x22000007);
        idMap.put("listItemTextViewIntroduction", 0x22000007);
        tvdescparams.setMargins(0, DensityUtils.dip2px(context, 5), 0, 0);
        tv_item_desc.setLayoutParams(tvdescparams);
        ll_content.addView(tv_item_desc);

        TextView tv_item_time = new TextView(context);
        LinearLayout.LayoutParams tvtimeparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_item_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_item_time.setTextColor(0xff9a9a9a);
        // The time line starts GONE, so by default the column shows only the title and the
        // introduction.
        tv_item_time.setVisibility(View.GONE);
        tv_item_time.setId(0x22000008);
        idMap.put("listItemTextViewTime", 0x22000008);
        tvtimeparams.setMargins(0, DensityUtils.dip2px(context, 5), 0, 0);
        tv_item_time.setLayoutParams(tvtimeparams);
        ll_content.addView(tv_item_time);


        rl_item_container.setTag(idMap);
        return rl_item_container;
    }

    /**
     * 创建GroupItemView
     */
    public static View createGroupItemView(Context context) {
        // Returns a group header row: 16sp gray text with 14dp margins over a 2px divider. Its ids
        // continue the 0x22 numbering after the list item's.
        Map<String, Integer> idMap = new HashMap<String, Integer>();

        RelativeLayout gridItem = new RelativeLayout(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gridItem.setBackgroundColor(0xffffffff);
        gridItem.setLayoutParams(params);

        TextView tv_group_name = new TextView(context);
        RelativeLayout.LayoutParams tvnameparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tv_group_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_group_name.setTextColor(0xff6f6f6f);
        tv_group_name.setId(0x22000009);
        idMap.put("groupItmeTextViewTitle", 0x22000009);
        tvnameparams.setMargins(DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 14));
        tv_group_name.setLayoutParams(tvnameparams);
        gridItem.addView(tv_group_name);

        TextView tv_motherline = new TextView(context);
        RelativeLayout.LayoutParams tvmotherlineparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        // The divider is anchored below the header text by the id set at 0x22000009. It then sits
        // under the text's 14dp bottom margin.
        tvmotherlineparams.addRule(RelativeLayout.BELOW, tv_group_name.getId());
        tvmotherlineparams.setMargins(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
        tv_motherline.setBackgroundColor(0xffbcbcbc);
        tv_motherline.setLayoutParams(tvmotherlineparams);
        gridItem.addView(tv_motherline);

        gridItem.setTag(idMap);
        return gridItem;
    }

    /**
     错误界面
     */
    @SuppressLint("NewApi")
    public static View createErrorView(Context context){
        // Returns a centred panel holding a hidden failure image, a visible 30dp progress spinner
        // and a text line. Ids come from the 0x23000000 block.
        Map<String,Integer> idMap = new HashMap<>();

        RelativeLayout rl_error_container = new RelativeLayout(context);
        rl_error_container.setId(0x23000001);
        idMap.put("errorLayoutRoot", 0x23000001);
        // Plain ViewGroup.LayoutParams tie the panel to no particular parent type; the parent it
        // is added to converts them.
        ViewGroup.LayoutParams vparams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rl_error_container.setBackgroundColor(0xffebebeb);
        rl_error_container.setLayoutParams(vparams);

        LinearLayout ll_content = new LinearLayout(context);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ll_content.setOrientation(LinearLayout.VERTICAL);
        ll_content.setLayoutParams(lparams);

        RelativeLayout rl_imageContinaer = new RelativeLayout(context);
        LinearLayout.LayoutParams plparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        plparams.gravity = Gravity.CENTER_HORIZONTAL;
        rl_imageContinaer.setLayoutParams(plparams);

        ImageView iv_logo = new ImageView(context);
        iv_logo.setId(0x23000002);
        idMap.put("errorLayoutImageView", 0x23000002);
        RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iv_logo.setContentDescription(null);
        iv_logo.setBackgroundDrawable(DrawableFactory.loadBitmapDrawable("bqmm_failload.png", context));
        // The failure image is GONE and the ProgressBar is visible, so a new panel starts in its
        // loading state until a caller swaps them.
        iv_logo.setVisibility(View.GONE);  //没有logo
        iv_logo.setLayoutParams(logoparams);
        rl_imageContinaer.addView(iv_logo);

        ProgressBar pb_loading = new ProgressBar(context);
        pb_loading.setId(0x23000003);
        idMap.put("errorLayoutProgress", 0x23000003);
        // The spinner is a fixed 30dp square, centred horizontally in the image container.
        RelativeLayout.LayoutParams pbparams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 30), DensityUtils.dip2px(context, 30));
        pbparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pb_loading.setLayoutParams(pbparams);
        rl_imageContinaer.addView(pb_loading);

        ll_content.addView(rl_imageContinaer);

        TextView tv_error = new TextView(context);
        LinearLayout.LayoutParams tverrorparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tverrorparams.gravity = Gravity.CENTER;
        tv_error.setGravity(Gravity.CENTER_HORIZONTAL);
        tv_error.setId(0x23000004);
        idMap.put("errorLayoutTextView", 0x23000004);
        tverrorparams.setMargins(0, DensityUtils.dip2px(context, 10), 0, 0);
        // setLines(2) fixes the height at two lines whatever the text, so changing the message
        // does not move the content.
        tv_error.setLines(2);
        tv_error.setTextColor(0xffbcbcbc);
        tv_error.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_error.setLayoutParams(tverrorparams);
        ll_content.addView(tv_error);

        rl_error_container.addView(ll_content);
        // The map stores the four error keys for callers to switch between the loading and failed
        // states.
        rl_error_container.setTag(idMap);
        return rl_error_container;
    }
}
