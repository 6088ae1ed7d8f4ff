/*
 * Shows one emoji package as pages of 7-column grids in a ViewPager, with a row of radio-button
 * page indicators. The PanelState given at construction decides what loadData does: show a loading
 * gif, show the error layout with a retry button, or start LoadEmojisTask on a new thread. That
 * task posts the emoji list, with a delete_flag item after every 20, to PanelHandler, which calls
 * showEmojis to cut it into 21-cell pages. Taps go to the KeyboardListener, and long presses or
 * press changes show a preview popup above the cell.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixdetec.baseframe.ui.BaseFragment;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.adapter.EmojiGridAdapter;
import com.ixdetec.bqmmsdk.adapter.GridPagerAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.bqmmsdk.layout.DrawableFactory;
import com.ixdetec.bqmmsdk.layout.ViewFactory;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.bqmmsdk.ui.store.FailedLoadLayout;
import com.ixdetec.bqmmsdk.widget.EmojiGridView;
import com.ixdetec.bqmmsdk.widget.GifMovieView;
import com.ixdetec.bqmmsdk.widget.OnPressChangeListener;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 展示不同类别的表情
 */

@SuppressLint("ValidFragment")
public class EmojiPagerFragment extends BaseFragment implements OnPressChangeListener {
    /**
     * loadData styles and toggles both views, so it relies on createView having found them first.
     */
    private FailedLoadLayout errorLayout;
    private GifMovieView loadingView;
    /**
     * The no-arg constructor leaves this as error, which makes loadData load nothing.
     */
    private PanelState state = PanelState.error;


    /**
     * 用来展示表情的ViewPager
     */
    private ViewPager viewPager;
    /**
     * 标识选中第几页的RadioGroup
     */
    private LinearLayout radioGroup;
    /**
     * 用来展示表情的GridView数组
     */
    private GridView[] pageGrids;
    /**
     * 标识分页的RadioButton数组
     */
    RadioButton[] pageIndicators;
    /**
     * 表情数据集合
     */
    private List<List<Emoji>> pages = new ArrayList<>();
    /**
     * Index of the page being shown, written by PageChangeListener. onPressChanged uses it to pick
     * the grid and page list for a preview.
     */
    int currentPage = 0;
    /**
     * Set in createView. LoadEmojisTask reads it to open the EmojiDao, and EmojiItemClickListener
     * passes it to analytics.
     */
    Activity activity;

    /**
     * 表情或删除按钮的预览
     */
    private PopupWindow previewPopup;
    /**
     * Set by showEmojis and used by showLastPage, so it stays 0 until the emojis have loaded.
     */
    private int pageCount;
    private int mode;
    /**
     * EmojiItemClickListener reads this at each tap; while it is null, taps do nothing.
     */
    KeyboardListener listener;

    /**
     * Built with Handler's no-arg constructor, so it is bound to the looper of the thread that
     * creates the fragment. showEmojis therefore runs there, not on LoadEmojisTask's thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new PanelHandler(this);
    ReloadListener reloadListener;

    /**
     * Leaves mode at 0 and state at error, so loadData only styles the error layout and changes no
     * visibility.
     */
    public EmojiPagerFragment() {
    }

    /**
     * flag is compared with SdkConfig.currentTab in showEmojis to decide whether to restore the
     * last page.
     */
    public EmojiPagerFragment(int flag, PanelState state) {
        this.mode = flag;
        this.state = state;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because grids, popups, resource lookups and LoadEmojisTask need a
        // Context after this method returns.
        activity = getActivity();
        View v = ViewFactory.createFragmentView(activity);
        // ViewFactory keeps the child view ids in the root view's tag map under these keys. A
        // missing key makes the Integer unboxing throw.
        @SuppressWarnings("unchecked")
        Map<String, Object> tags = (Map<String, Object>) v.getTag();
        viewPager = (ViewPager) v.findViewById((Integer) tags.get("fragmentChildViewPager"));
        radioGroup = (LinearLayout) v.findViewById((Integer) tags.get("fragmentRadioGroup"));
        loadingView = (GifMovieView) v.findViewById((Integer) tags.get("defaultEmojiGifMovieView"));
        errorLayout = (FailedLoadLayout) v.findViewById((Integer) tags.get("defaultFragmentErrorLayout"));

        return v;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // If no package is stored under this key, nothing is styled or loaded.
        EmojiPackage emojiPackage = (EmojiPackage) getArguments().getSerializable("face_folder_path");
        if (emojiPackage == null) {
            KJLoger.debug(getClass().getSimpleName() + " line 69, emojipackage is null");
            return;
        }

        // This runs before the state branch, so the error layout is ready whichever state later
        // shows it.
        styleErrorLayout();
        errorLayout.retryButton.setOnClickListener(new ReloadClickListener(this));
        if (state == PanelState.init) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setmovieResourceByAssertFile("bqmm_default_loading.gif");
            errorLayout.setVisibility(View.GONE);
        } else if (state == PanelState.initFailed) {
            loadingView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else if (state == PanelState.error) {
        } else {
            // inited hides both views and loads the emojis on a new thread. The error state,
            // handled above, leaves every view as it is.
            loadingView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            new Thread(new LoadEmojisTask(this, emojiPackage)).start();
        }

    }

    /**
     * Each text, color and size is looked up by resource name, and an id of 0 selects the built-in
     * value. Dimension resources come in pixels and are converted back to sp, because the
     * one-argument setTextSize takes sp.
     */
    private void styleErrorLayout() {
        errorLayout.failedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int error_text_id = ResourceUtils.getIdentifier(activity, "string", "bqmm_keyboard_network_error_text");
        if (error_text_id == 0) {
            errorLayout.failedText.setText("表情键盘初始化失败，请检查网络后重试");
        } else {
            errorLayout.failedText.setText(activity.getResources().getString(error_text_id));
        }
        int error_text_color = ResourceUtils.getIdentifier(activity, "color", "bqmm_keyboard_network_error_text_color");
        if (error_text_color == 0) {
            errorLayout.failedText.setTextColor(0xFFBCBCBC);
        } else {
            errorLayout.failedText.setTextColor(activity.getResources().getColor(error_text_color));
        }

        int error_text_size = ResourceUtils.getIdentifier(activity, "dimen", "bqmm_keyboard_network_error_text_size");
        if (error_text_size == 0) {
            errorLayout.failedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            errorLayout.failedText.setTextSize(DensityUtils.px2sp(activity, activity.getResources().getDimensionPixelSize(error_text_size)));
        }
        int reload_text_id = ResourceUtils.getIdentifier(activity, "string", "bqmm_refresh_button_text");
        if (reload_text_id == 0) {
            errorLayout.retryButton.setText("点击刷新");
        } else {
            errorLayout.retryButton.setText(activity.getResources().getString(reload_text_id));
        }
        int reload_text_size = ResourceUtils.getIdentifier(activity, "dimen", "bqmm_refresh_button_text_size");
        if (reload_text_size == 0) {
            errorLayout.retryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            errorLayout.retryButton.setTextSize(DensityUtils.px2sp(activity, activity.getResources().getDimensionPixelSize(reload_text_size)));
        }
        int reload_text_color = ResourceUtils.getIdentifier(activity, "color", "bqmm_refresh_button_text_color");
        if (reload_text_color == 0) {
            errorLayout.retryButton.setTextColor(0xFF36CAB6);
        } else {
            errorLayout.retryButton.setTextColor(activity.getResources().getColor(reload_text_color));
        }
        int reload_button_color = ResourceUtils.getIdentifier(activity, "color", "bqmm_refresh_button_background_color");
        if (reload_button_color == 0) {
            errorLayout.retryButton.setBackgroundColor(0xffffffff);
        } else {
            errorLayout.retryButton.setBackgroundColor(activity.getResources().getColor(reload_button_color));
        }
        // The drawable replaces the background color set just above, so the button shows the
        // DrawableFactory background.
        errorLayout.retryButton.setBackgroundDrawable(DrawableFactory.createReloadButtonBackground(activity));
        if (error_text_id == 0) {
            errorLayout.failedText.setText("表情键盘初始化失败，请检查网络后重试");
        }
        errorLayout.failedImage.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(activity, 80), DensityUtils.dip2px(activity, 60)));
    }

    /**
     * 根据表情类别添加表情及删除按钮，动态加载一个ViewPager，分页，每页设置20个表情
     */
    protected void showEmojis(List<Emoji> alldatas) {
        int itemCount = alldatas.size();
        // Ceiling of itemCount / 21: each page holds 20 emojis plus the delete_flag cell added by
        // LoadEmojisTask. For 48 items, 48 / 21 is 2 with 6 left over, so there are 3 pages.
        pageCount = (itemCount / 21) + (itemCount % 21 == 0 ? 0 : 1);
        pageGrids = new GridView[pageCount];
        pageIndicators = new RadioButton[pageCount];
        for (int i = 0; i < pageCount; i++) {
            int firstItem = i * 21;
            // Page i covers indexes from 21 * i up to, but not including, the lesser of 21 * i +
            // 21 and itemCount. With 48 items, page 2 is 42 to 47, six cells.
            int lastItem = firstItem + 21 > itemCount ? itemCount : firstItem + 21;
            // subList returns a view over alldatas, so the adapter, both listeners and pages all
            // see the same list.
            final List<Emoji> singlePages = alldatas.subList(firstItem, lastItem);
            final EmojiGridView gv = new EmojiGridView(activity);
            EmojiGridAdapter adapter = new EmojiGridAdapter(activity, gv, singlePages);
            // Seven columns of three rows hold the 21 cells, and showPreview takes position % 7 as
            // the column.
            gv.setNumColumns(7);
            gv.setHorizontalSpacing(1);
            gv.setVerticalSpacing(1);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gv.setCacheColorHint(Color.TRANSPARENT);
            gv.setPadding(2, 0, 2, 0);
            gv.setBackgroundResource(android.R.color.transparent);
            gv.setSelector(android.R.color.transparent);
            gv.setVerticalScrollBarEnabled(false);
            gv.setOnPressChangeListener(this);
            gv.setGravity(Gravity.CENTER);
            gv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            gv.setAdapter(adapter);
            gv.setOnItemClickListener(new EmojiItemClickListener(this, singlePages));
            gv.setOnItemLongClickListener(new EmojiItemLongClickListener(this, singlePages, gv));
            pages.add(singlePages);
            pageGrids[i] = gv;

            RadioButton radioButton = new RadioButton(activity);
            radioButton.setBackgroundDrawable(DrawableFactory.createPageIndicatorBackground(activity));
            // The indicators are 8 x 8 px and 10 px apart, added to the LinearLayout in page
            // order.
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(8, 8);
            lp.leftMargin = 10;
            radioGroup.addView(radioButton, lp);
            pageIndicators[i] = radioButton;
        }
        GridPagerAdapter adapter = new GridPagerAdapter(pageGrids);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        // Checks the indicator of the page the pager opens on; later changes are handled by
        // PageChangeListener.
        pageIndicators[viewPager.getCurrentItem()].setChecked(true);
        // Only the panel whose mode matches SdkConfig.currentTab reopens the saved page; the
        // others stay on the page the pager opened.
        if (mode == SdkConfig.currentTab) {
            // currentTabPage holds the last page selected in PageChangeListener and is clamped to the
            // last page when this package has fewer pages.
            int pageForShow = SdkConfig.currentTabPage >= pageCount ? pageCount - 1 : SdkConfig.currentTabPage;
            // A page change here goes through PageChangeListener, which updates currentPage and
            // the indicator. For example, a saved page 4 with 3 pages shows page 2.
            viewPager.setCurrentItem(pageForShow);
        }
    }

    /**
     * 长按表情时显示大表情的预览
     */
    @SuppressLint("NewApi")
    void showPreview(View view, int position, List<Emoji> singlePages) {
        // Builds a 120 dp square popup holding the cell's emoji, places it above the pressed cell
        // and logs a long-press analytics event.
        LinearLayout ll = new LinearLayout(activity);
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundDrawable(DrawableFactory.loadBitmapDrawable("bqmm_pop_1.9.png", activity));
        ll.setPadding(DensityUtils.dip2px(activity, 5),
                DensityUtils.dip2px(activity, 5),
                DensityUtils.dip2px(activity, 5),
                DensityUtils.dip2px(activity, 15));
        // Names ending in .png load as a still image through Glide at 90 dp; any other name plays
        // in a GifMovieView.
        if (singlePages.get(position).getMainImage().endsWith(".png")) {
            ImageView imageView = new ImageView(activity);
            LinearLayout.LayoutParams gmLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            gmLp.gravity = Gravity.CENTER;
            imageView.setLayoutParams(gmLp);
            Glide.with(activity)
                    .load(singlePages.get(position).getMainImage())
                    .override(DensityUtils.dip2px(activity, 90), DensityUtils.dip2px(activity, 90))
                    .into(imageView);
            ll.addView(imageView);
        } else {
            GifMovieView gifMovieView = new GifMovieView(activity);
            LinearLayout.LayoutParams gmLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            gmLp.gravity = Gravity.CENTER;
            gifMovieView.setLayoutParams(gmLp);
            // When the image path is set, it is used as a URI. Otherwise mainImage is decoded by
            // StringUtils.decodestr and passed to setResource.
            if (singlePages.get(position).getPathofImage() != null) {
                gifMovieView.setMovieResourceByUri(singlePages.get(position).getPathofImage());
            } else {
                gifMovieView.setResource(StringUtils.decodestr(singlePages.get(position).getMainImage()));
            }
            ll.addView(gifMovieView);
        }

        previewPopup = new PopupWindow(ll, DensityUtils.dip2px(activity, 120), DensityUtils.dip2px(activity, 120));
        previewPopup.setFocusable(false);
        previewPopup.setOutsideTouchable(true);
        int[] location = new int[2];
        // These are the cell's screen coordinates. Subtracting the popup height puts the popup's
        // bottom edge at the cell's top.
        view.getLocationOnScreen(location);

        // position % 7 is the column. Column 0 aligns the popup's left edge with the cell, column
        // 6 aligns its right edge, and other columns center it. For a 120 px popup over a 40 px
        // cell at x 200, a middle column gives 200 - 40 = 160.
        if (position % 7 == 0) {
            previewPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - previewPopup.getHeight());
        } else if (position % 7 == 6) {
            previewPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - (previewPopup.getWidth() - view.getWidth()), location[1] - previewPopup.getHeight());
        } else {
            previewPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - (previewPopup.getWidth() - view.getWidth()) / 2, location[1] - previewPopup.getHeight());
        }
        BQMMEventParam param = new BQMMEventParam();
        param.setPackageId(singlePages.get(position).getPackageId());
        param.setEmojiId(singlePages.get(position).getGuid());
        Analytics.countEventWithParam(activity, AnalyticsEvent.longPressSmallEmojiOnKeyboard.toString(), param);
    }

    @Override
    public void onPressChanged(int position) {
        // -1 means no cell is pressed, so only the preview is hidden.
        if (position == -1) {
            dismissPreview();
        } else {
            View v = pageGrids[currentPage].getChildAt(position);
            // The old preview is hidden first so only one shows at a time. The last cell, the
            // delete button, gets no preview.
            dismissPreview();
            if (position != pages.get(currentPage).size() - 1) {
                showPreview(v, position, pages.get(currentPage));
            }
        }

    }

    /**
     * 显示大表情前先隐藏之前显示的表情
     */
    private void dismissPreview() {
        if (previewPopup != null) {
            previewPopup.dismiss();
        }
    }

    /**
     * Read at each tap, so it may be set before or after the emojis load.
     */
    public void setListener(KeyboardListener keyboardListener) {
        listener = keyboardListener;
    }

    /**
     * Does nothing until createView has set viewPager, and jumps without the scroll animation.
     */
    public void showLastPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(pageCount - 1, false);
        }
    }

    public void showFirstPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * Read only when retry is tapped, so it may be set after loadData wires up the button.
     */
    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }
}
