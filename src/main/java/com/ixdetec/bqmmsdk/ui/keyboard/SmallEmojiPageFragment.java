/*
 * Shows one small-emoji package as swipeable pages of 21 cells in a seven-column grid, each page
 * ending with a delete key, with one indicator dot per page. loadData starts SmallEmojiLoader on a
 * worker thread, and its list, delete keys already inserted, comes back through SmallEmojiHandler
 * into setupPages. Each page grid sends taps and long presses to its click listeners and press
 * changes to onPressChanged, which shows or hides a preview popup. setupPages restores the saved
 * page from SdkConfig when this fragment's type is the current tab.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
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
import com.ixdetec.bqmmsdk.adapter.EmojiGridAdapter;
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
public class SmallEmojiPageFragment extends BaseFragment implements OnPressChangeListener {

    private ViewPager pager;
    /**
     * Grid for each page; index i matches pageEmojiLists entry i and radioButtons entry i.
     */
    private GridView[] pageViews;
    /**
     * Each page's slice of cells, with the delete key last; onPressChanged reads it to find the
     * cell under the finger and to skip the delete key.
     */
    private List<List<Emoji>> pageEmojiLists = new ArrayList<List<Emoji>>();

    /**
     * One indicator per page; package-private so SmallEmojiPageChangeListener can check the one
     * for the selected page.
     */
    RadioButton[] radioButtons;
    private LinearLayout radioGroupLayout;
    /**
     * The page change listener updates this, and onPressChanged reads it to find the grid under
     * the finger.
     */
    int currentPage = 0;

    /**
     * Page count from the last setupPages call; scrollToLastPage jumps to pageCount - 1.
     */
    private int pageCount;
    /**
     * Receives emoji and delete clicks from SmallEmojiItemClickListener, which ignores taps while
     * it is null.
     */
    KeyboardListener listener;
    /**
     * Set in createView; SmallEmojiLoader also uses it as the context for EmojiDao.
     */
    Activity activity;

    /**
     * Compared with SdkConfig.currentTab in setupPages; the no-argument constructor leaves it 0.
     */
    private int type;

    /**
     * Created with the no-argument Handler constructor, so the loader's message is handled on the
     * thread that created this fragment.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new SmallEmojiHandler(this);

    public SmallEmojiPageFragment(int type) {
        super();
        this.type = type;
    }

    public SmallEmojiPageFragment() {
        super();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = this.getActivity();
        // The returned layout's tag maps view names to ids, and the pager and the indicator row
        // are looked up through it.
        View contentView = ViewFactory.createFragmentView(activity);

        @SuppressWarnings("unchecked")
        Map<String, Integer> map = (Map<String, Integer>) contentView.getTag();
        pager = (ViewPager) contentView.findViewById(map.get("fragmentChildViewPager"));

        radioGroupLayout = (LinearLayout) contentView.findViewById(map.get("fragmentRadioGroup"));

        return contentView;
    }

    /**
     * Holds only the latest preview popup; dismissPreview closes it.
     */
    private PopupWindow previewPopup;

    @Override
    protected void loadData() {
        super.loadData();
        EmojiPackage emojiPackage = (EmojiPackage) getArguments().getSerializable("face_folder_path");
        // A missing package is only logged; the loader is started with it anyway.
        if (emojiPackage == null) {
            KJLoger.debug(this.getClass().getSimpleName() + " line 69, emojipackage is null");
        }

        // Pages appear only after the loader posts back to handler, so the pager stays empty until
        // then.
        new Thread(new SmallEmojiLoader(this, emojiPackage)).start();
    }

    /**
     * Splits the list into pages of 21 and builds a grid, its listeners and an indicator for each
     * page, then attaches the pager adapter. It expects the loader's layout, with a delete key
     * closing every page; an empty list gives zero pages.
     */
    protected void setupPages(List<Emoji> emojis) {

        // 21 cells per page: 20 emojis plus the delete key
        int cellCount = emojis.size();
        // Ceiling of cellCount / 21: 48 cells give 2 full pages plus 6 left over, so 3 pages.
        pageCount = (cellCount / 21) + (cellCount % 21 == 0 ? 0 : 1);
        pageViews = new GridView[pageCount];
        radioButtons = new RadioButton[pageCount];

        for (int i = 0; i < pageCount; i++) {
            int startIndex = i * 21;
            int endIndex = startIndex + 21;
            // The last page is shorter: with 48 cells, page 2 covers indexes 42 to 47, five emojis
            // and the delete key.
            endIndex = endIndex > cellCount ? cellCount : endIndex;
            // A subList view of the loader's list, so each page's last cell is a delete key.
            List<Emoji> emojiList = emojis.subList(startIndex, endIndex);
            EmojiGridView gridView = new EmojiGridView(activity);
            EmojiGridAdapter adapter = new EmojiGridAdapter(activity, gridView, emojiList);
            // Seven columns, so 21 cells fill three rows and position % 7 gives the column used by
            // showLongPressPreview.
            gridView.setNumColumns(7);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(Color.TRANSPARENT);
            gridView.setPadding(2, 0, 2, 0);
            gridView.setBackgroundResource(android.R.color.transparent);
            gridView.setSelector(android.R.color.transparent);

            gridView.setVerticalScrollBarEnabled(false);
            // Press changes from every page's grid come here; currentPage tells which grid sent
            // them.
            gridView.setOnPressChangeListener(this);
            gridView.setGravity(Gravity.CENTER);
            LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            gridView.setLayoutParams(layoutParams);

            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new SmallEmojiItemClickListener(this, emojiList));
            // Both listeners get this page's slice, so the grid position indexes it without an
            // offset.
            gridView.setOnItemLongClickListener(new SmallEmojiLongClickListener(this, emojiList, gridView));

            pageEmojiLists.add(emojiList);

            pageViews[i] = gridView;
            RadioButton indicator = new RadioButton(activity);
            indicator.setBackgroundDrawable(DrawableFactory.createPageIndicatorBackground(activity));
            RadioGroup.LayoutParams radioParam = new RadioGroup.LayoutParams(8, 8);
            radioParam.leftMargin = 10;
            radioGroupLayout.addView(indicator, radioParam);
            radioButtons[i] = indicator;
        }

        GridPagerAdapter pagerAdapter = new GridPagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new SmallEmojiPageChangeListener(this));
        // Indicator and pager positions share one index; a package without emojis has neither.
        if (pageCount > 0) {
            radioButtons[pager.getCurrentItem()].setChecked(true);
        }

        // Reopen at the page index saved in SdkConfig.currentTabPage. It is clamped to the last page
        // because another package may have saved a higher index.
        if (type == SdkConfig.currentTab) {

            // For example, a saved index of 4 with 3 pages opens page 2.
            if (SdkConfig.currentTabPage >= pageCount) {
                pager.setCurrentItem(pageCount - 1);
            } else {
                pager.setCurrentItem(SdkConfig.currentTabPage);
            }
        }

    }

    /**
     * Builds a 120 dp square popup with the emoji at position in emojis, shows it above itemView
     * and counts a long-press analytics event. PNG images load through Glide at 90 dp; other
     * images play in a GifMovieView, from their path when set and otherwise from the decoded main
     * image string. Both callers skip the delete key, which the loader creates with only an emo
     * code.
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
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            view.setLayoutParams(layoutParams);

            Glide.with(activity).load(emojis.get(position).getMainImage()).override(DensityUtils.dip2px(activity, 90), DensityUtils.dip2px(activity, 90))
                    .into(view);

            linearLayout.addView(view);
        } else {
            GifMovieView view = new GifMovieView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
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
        // Not focusable, so the popup does not take input focus from the keyboard's window.
        previewPopup.setFocusable(false);
        previewPopup.setOutsideTouchable(true);
        int[] p = new int[2];
        itemView.getLocationOnScreen(p);
        // Keep the popup inside the screen for the first and last columns
        if (position % 7 == 0) {
            // First column: the left edges align. In each branch y is the cell's top minus the
            // popup height, which places the popup just above the cell.
            previewPopup.showAtLocation(itemView, Gravity.NO_GRAVITY, p[0], p[1] - previewPopup.getHeight());
        } else if (position % 7 == 6) {
            // Last column, index 6: the right edges align. For example, a 240 px popup over a 100
            // px cell at x 300 starts at 160.
            previewPopup.showAtLocation(itemView, Gravity.NO_GRAVITY, p[0] - (previewPopup.getWidth() - itemView.getWidth()), p[1] - previewPopup.getHeight());
        } else {
            // Other columns: centred, so the same popup and cell start at 300 - 70 = 230.
            previewPopup.showAtLocation(itemView, Gravity.NO_GRAVITY, p[0] - (previewPopup.getWidth() - itemView.getWidth()) / 2, p[1] - previewPopup.getHeight());
        }

        BQMMEventParam param = new BQMMEventParam();
        param.setPackageId(emojis.get(position).getPackageId());
        param.setEmojiId(emojis.get(position).getGuid());
        // Counted once per preview, whether from a long click or from a press change.
        Analytics.countEventWithParam(activity, AnalyticsEvent.longPressSmallEmojiOnKeyboard.toString(), param);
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

        View childView = pageViews[currentPage].getChildAt(position);
        // Only one preview is shown at a time, and previewPopup holds only the latest one.
        dismissPreview();

        // The last cell of every page is the delete key, so moving onto it closes the preview
        // without opening another.
        if (position != pageEmojiLists.get(currentPage).size() - 1) {
            showLongPressPreview(childView, position, pageEmojiLists.get(currentPage));
        }
    }

    private void dismissPreview() {
        if (previewPopup != null) {
            previewPopup.dismiss();
        }
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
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
