/*
 * Shows one big-emoji package as swipeable pages of 8 emojis each in a four-column grid, with one
 * indicator dot per page. loadData either builds the pages at once from a list given through
 * setEmojis or starts BigEmojiLoader on a worker thread, whose result comes back through
 * BigEmojiHandler into setupPages. Each page's grid gets click and long-click listeners that call
 * back into this fragment's listener fields and showLongPressPreview. Press changes from the grids
 * arrive in onPressChanged. The starting page is restored from SdkConfig when this fragment's type
 * is the current tab.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.ixdetec.bqmmsdk.adapter.BigEmojiGridAdapter;
import com.ixdetec.bqmmsdk.adapter.GridPagerAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.bqmmsdk.layout.DrawableFactory;
import com.ixdetec.bqmmsdk.layout.ViewFactory;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.bqmmsdk.widget.EmojiGridView;
import com.ixdetec.bqmmsdk.widget.GifMovieView;
import com.ixdetec.bqmmsdk.widget.OnPressChangeListener;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class BigEmojiPageFragment extends BaseFragment implements OnPressChangeListener {

    private ViewPager pager;
    /**
     * Grid for each page; index i matches pageEmojiLists entry i and radioButtons entry i.
     */
    private GridView[] pageViews;
    /**
     * Slice of the package's emojis shown on each page, read by onPressChanged to find the emoji
     * under the finger.
     */
    private List<List<Emoji>> pageEmojiLists = new ArrayList<List<Emoji>>();

    /**
     * One indicator per page; package-private so the page change listener can check the one for
     * the selected page.
     */
    RadioButton[] radioButtons;
    private LinearLayout radioGroupLayout;
    /**
     * The page change listener updates this, and onPressChanged reads it to find the grid under
     * the finger.
     */
    int currentPage = 0;
    /**
     * Number of pages from the last successful setupPages call; scrollToLastPage uses it to find
     * the last index.
     */
    private int pageCount;
    /**
     * Receives emoji clicks; BigEmojiItemClickListener reads it and does nothing while it is null.
     */
    KeyboardListener listener;
    /**
     * Given the package guid and the full emoji list once the loader's result arrives, before the
     * pages are built.
     */
    FaceDataListener initListener;
    /**
     * Set in createView and used as the context for every view, DAO and analytics call.
     */
    Activity activity;
    /**
     * Read from the arguments in loadData; BigEmojiLoader skips loading while it is null.
     */
    EmojiPackage emojiPackage;
    /**
     * List given through setEmojis; when non-empty, loadData builds pages from it instead of
     * starting the loader.
     */
    private List<Emoji> emojis;

    /**
     * Compared with SdkConfig.currentTab in setupPages to decide whether to restore the saved
     * page; the no-argument constructor leaves it 0.
     */
    private int type;

    public BigEmojiPageFragment(int type) {
        super();
        this.type = type;
    }

    public BigEmojiPageFragment() {
        super();
    }

    @Override
    @SuppressLint("InflateParams")
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = this.getActivity();
        // ViewFactory returns the layout with a tag that maps view names to ids, which is how the
        // pager and the indicator row are found.
        View contentView = ViewFactory.createFragmentView(activity);

        @SuppressWarnings("unchecked")
        Map<String, Integer> map = (Map<String, Integer>) contentView.getTag();
        pager = (ViewPager) contentView.findViewById(map.get("fragmentChildViewPager"));

        radioGroupLayout = (LinearLayout) contentView.findViewById(map.get("fragmentRadioGroup"));
        return contentView;
    }

    /**
     * Created with the no-argument Handler constructor, so it delivers the loader's message on the
     * thread that created this fragment.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new BigEmojiHandler(this);

    /**
     * Holds only the latest preview popup; dismissPreview closes it.
     */
    private PopupWindow previewPopup;

    @Override
    protected void loadData() {
        super.loadData();
        // A missing package is only logged here; the loader checks it again before reading.
        emojiPackage = (EmojiPackage) getArguments().getSerializable("face_folder_path");
        if (emojiPackage == null) {
            KJLoger.debug("emojiPackage is null in FacePageFragment");
        }

        if (emojis != null && emojis.size() > 0) {
            setupPages(emojis);
        } else {
            // The loader posts its result to handler, so setupPages then runs on that handler's
            // thread, not on this worker thread.
            new Thread(new BigEmojiLoader(this)).start();
        }
    }

    /**
     * Splits the list into pages of 8 and builds a grid, its listeners and an indicator for each
     * page, then attaches the pager adapter.
     */
    protected void setupPages(List<Emoji> emojis) {

        // Empty or null input leaves the fragment without pages; pageCount and the arrays keep
        // their previous values.
        if (emojis == null || emojis.size() <= 0) {
            return;
        }
        int cellCount = emojis.size();
        // Ceiling of cellCount / 8: for 19 emojis, 19 / 8 = 2 with remainder 3, so 3 pages.
        pageCount = (cellCount / 8) + (cellCount % 8 == 0 ? 0 : 1);
        pageViews = new GridView[pageCount];
        radioButtons = new RadioButton[pageCount];

        for (int i = 0; i < pageCount; i++) {
            int startIndex = i * 8;
            int endIndex = startIndex + 8;
            // The last page takes only what is left: with 19 emojis, page 2 covers indexes 16 to
            // 18.
            endIndex = endIndex > cellCount ? cellCount : endIndex;
            // subList is a view backed by the given list, not a copy.
            List<Emoji> emojiList = emojis.subList(startIndex, endIndex);
            EmojiGridView gridView = new EmojiGridView(activity);
            gridView.setAdapter(new BigEmojiGridAdapter(activity, gridView, emojiList));
            // Four columns, so 8 cells fill two rows and position % 4 gives the column used by
            // showLongPressPreview.
            gridView.setNumColumns(4);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(Color.TRANSPARENT);
            gridView.setVerticalScrollBarEnabled(false);
            // Press changes from every page's grid come to onPressChanged, which uses currentPage
            // to tell which grid sent them.
            gridView.setOnPressChangeListener(this);

            gridView.setPadding(5, 0, 5, 0);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            gridView.setLayoutParams(layoutParams);
            gridView.setGravity(Gravity.CENTER);
            // Both listeners get this page's slice, so the grid position indexes it without an
            // offset.
            gridView.setOnItemClickListener(new BigEmojiItemClickListener(this, emojiList));
            gridView.setOnItemLongClickListener(new BigEmojiLongClickListener(this, emojiList, gridView));

            pageViews[i] = gridView;

            pageEmojiLists.add(emojiList);

            RadioButton indicator = new RadioButton(activity);
            indicator.setBackgroundDrawable(DrawableFactory.createPageIndicatorBackground(activity));
            RadioGroup.LayoutParams radioParam = new RadioGroup.LayoutParams(8, 8);
            radioParam.leftMargin = 10;
            radioGroupLayout.addView(indicator, radioParam);
            radioButtons[i] = indicator;
        }
        radioButtons[pager.getCurrentItem()].setChecked(true);
        GridPagerAdapter pagerAdapter = new GridPagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new BigEmojiPageChangeListener(this));

        // Reopen at the page index saved in SdkConfig.currentTabPage. It is clamped to the last page
        // because another package may have saved a higher index.
        if (type == SdkConfig.currentTab) {

            // For example, a saved index of 5 with 3 pages opens page 2.
            if (SdkConfig.currentTabPage >= pageCount) {
                pager.setCurrentItem(pageCount - 1);
            } else {
                pager.setCurrentItem(SdkConfig.currentTabPage);
            }
        }
    }

    /**
     * Builds a 120 dp square popup showing the emoji at position in emojis, places it above
     * itemView and counts a long-press analytics event. PNG images load through Glide scaled to 90
     * dp. Any other image plays in a GifMovieView, from its path when one is set and otherwise
     * from the decoded main image string. position indexes the page slice, not the whole package.
     */
    @SuppressLint("NewApi")
    void showLongPressPreview(View itemView, int position, List<Emoji> emojis) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundDrawable(DrawableFactory.loadBitmapDrawable("bqmm_pop_1.9.png", activity));
        linearLayout.setPadding(DensityUtils.dip2px(activity, 5), DensityUtils.dip2px(activity, 5), DensityUtils.dip2px(activity, 5),
                DensityUtils.dip2px(activity, 15));
        if (emojis.get(position).getMainImage().endsWith(".png")) {
            ImageView view = new ImageView(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            view.setLayoutParams(layoutParams);
            Glide.with(activity).load(emojis.get(position).getMainImage()).override(DensityUtils.dip2px(activity, 90), DensityUtils.dip2px(activity, 90))
                    .into(view);

            linearLayout.addView(view);
        } else {
            GifMovieView view = new GifMovieView(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            view.setLayoutParams(layoutParams);

            if (emojis.get(position).getPathofImage() != null) {
                view.setMovieResourceByUri(emojis.get(position).getPathofImage());
            } else {
                view.setResource(StringUtils.decodestr(emojis.get(position).getMainImage()));
            }
            linearLayout.addView(view);
        }

        previewPopup = new PopupWindow(linearLayout, DensityUtils.dip2px(activity, 120), DensityUtils.dip2px(activity, 120));
        // Not focusable, so the popup does not take input focus away from the keyboard's window.
        previewPopup.setFocusable(false);
        previewPopup.setOutsideTouchable(true);
        int[] p = new int[2];
        itemView.getLocationOnScreen(p);
        // Keep the popup inside the screen for the first and last columns
        if (position % 4 == 0) {
            // First column: the left edges align. In every branch y is the cell's top minus the
            // popup height, so the popup sits just above the cell.
            previewPopup.showAtLocation(itemView, Gravity.NO_GRAVITY, p[0], p[1] - previewPopup.getHeight());
        } else if (position % 4 == 3) {
            // Last column: the right edges align. For example, a 240 px popup over a 100 px cell
            // at x 300 starts at 300 - 140 = 160.
            previewPopup.showAtLocation(itemView, Gravity.NO_GRAVITY, p[0] - (previewPopup.getWidth() - itemView.getWidth()), p[1] - previewPopup.getHeight());
        } else {
            // Middle columns: centred, so the same popup and cell start at 300 - 140 / 2 = 230.
            previewPopup.showAtLocation(itemView, Gravity.NO_GRAVITY, p[0] - (previewPopup.getWidth() - itemView.getWidth()) / 2, p[1] - previewPopup.getHeight());
        }

        BQMMEventParam param = new BQMMEventParam();
        param.setPackageId(emojis.get(position).getPackageId());
        param.setEmojiId(emojis.get(position).getGuid());
        // Counted each time a preview is shown, whether from a long click or from a press change.
        Analytics.countEventWithParam(activity, AnalyticsEvent.longPressBigEmojiOnKeyboard.toString(), param);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the page grids; -1 closes the preview, and any other value is a cell position in
     * the current page's grid.
     */
    @Override
    public void onPressChanged(int position) {
        if (position == -1) {
            dismissPreview();
            return;
        }

        // currentPage must match the page the press came from, since that index alone picks both
        // the grid and the slice.
        View childView = pageViews[currentPage].getChildAt(position);
        dismissPreview();
        // Every cell gets a preview here, since big pages have no delete key. Only the latest
        // popup is kept in previewPopup.
        showLongPressPreview(childView, position, pageEmojiLists.get(currentPage));
    }

    private void dismissPreview() {
        if (previewPopup != null) {
            previewPopup.dismiss();
        }
    }

    public void setInitListener(FaceDataListener initListener) {
        this.initListener = initListener;
    }

    public void setEmojis(List<Emoji> emojis) {
        this.emojis = emojis;
    }

    public void scrollToLastPage() {
        // pager is null until createView runs, so calls before that do nothing.
        if (pager != null) {
            // Jumps without animation to the index pageCount - 1, using the count from the last
            // setupPages.
            pager.setCurrentItem(pageCount - 1, false);
        }
    }

    public void scrollToFirstPage() {
        if (pager != null) {
            pager.setCurrentItem(0, false);
        }
    }
}
