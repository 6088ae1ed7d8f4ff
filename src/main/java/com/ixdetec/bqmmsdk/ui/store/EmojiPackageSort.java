/*
 * Lets the user reorder installed emoji packages by dragging them, and saves the new order.
 * initData must load the packages before initWidget builds the sort adapter from them. Views are
 * found through maps of ids that the layout builders store in the tags of the root and title
 * views. A drag goes to EmojiPackageSortDropListener, which moves the item in the adapter and sets
 * orderChanged. The finish control reads both to save the guids that loadPackages reads back.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.KJActivity;
import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.adapter.EmojiPackageSortAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.layout.SortViewBuilder;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class EmojiPackageSort extends KJActivity {
    EmojiPackageSortAdapter sortAdapter;
    /**
     * Created in initWidget, so the save handler depends on initWidget having run.
     */
    ProgressDialog progressDialog;
    private View contentView;
    private LinearLayout backButton;
    private TextView finishButton;
    private TextView titleText;
    private DragSortListView sortListView;
    private List<EmojiPackage> packages;
    private EmojiDao packageManager;

    @Override
    public void setRootView() {
        contentView = SortViewBuilder.createSortView(this);
        setContentView(contentView);
    }

    @Override
    public void initData() {
        packages = loadPackages();
        super.initData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The root view's tag maps element names to generated view ids, and the title view carries
        // its own map for its children.
        @SuppressWarnings("unchecked")
        Map<String, Integer> tagMap = (Map<String, Integer>) contentView.getTag();
        
        @SuppressWarnings("unchecked")
        Map<String, Integer> sortTitleViewTagMap = (Map<String, Integer>) findViewById(tagMap.get("sortTitleView")).getTag();
        backButton = (LinearLayout) contentView.findViewById(sortTitleViewTagMap.get("titleViewButtonBack"));
        backButton.setClickable(true);

        backButton.setOnClickListener(new EmojiPackageSortBackClick(this));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("更新中……");
        progressDialog.setCanceledOnTouchOutside(false);

        finishButton = (TextView) contentView.findViewById(sortTitleViewTagMap.get("titleViewTextViewSort"));
        finishButton.setText("完成");
        // An id of 0 is treated as no host color, so a literal fallback color is used.
        int finishButtonTextColor = ResourceUtils.getResourceId(context, "color", "bqmm_sort_finish_button_color");
        if(finishButtonTextColor==0) {
            finishButton.setTextColor(0xFF36CAB6);
        }else {
            finishButton.setTextColor(context.getResources().getColor(finishButtonTextColor));
        }
        finishButton.setVisibility(View.VISIBLE);
        titleText = (TextView) contentView.findViewById(sortTitleViewTagMap.get("titleViewTextViewText"));

        finishButton.setOnClickListener(new EmojiPackageSortSaveClick(this));
        titleText.setText("我的表情");

        sortListView = (DragSortListView) findViewById(tagMap.get("sortDragSortListView"));
        sortListView.setDropListener(dropListener);
        sortAdapter = new EmojiPackageSortAdapter(packages, this);
        sortListView.setAdapter(sortAdapter);
        sortListView.setDragEnabled(true);
    }

    /**
     * Set by the drop listener on any move to a new position; the save handler writes preferences
     * only when this is true.
     */
    boolean orderChanged = false;
    private DragSortListView.DropListener dropListener = new EmojiPackageSortDropListener(this);

    /**
     * Example: packages A,B,C,D are reversed to D,C,B,A. With a saved order of [B,D], the
     * unmatched packages C,A come first, followed by B,D, giving C,A,B,D. Saved guids with no
     * matching package are ignored.
     */
    private List<EmojiPackage> loadPackages(){
        packageManager = new EmojiDao(context);
        List<EmojiPackage> list = packageManager.getAllEmojiPackages();
        // Returns null, not an empty list, when the DAO has no packages, and the adapter then
        // receives that null.
        if (list == null || list.size() < 1) {
            return null;
        }
        for (EmojiPackage item : list) {
            // Only the first package with flag "0" is removed. The break also ends the for-each
            // loop, so iteration does not continue after the removal.
            if (item.getIsDefaultPackage().equals("0")) {
                list.remove(item);
                break;
            }
        }
        Collections.reverse(list);
        String orderString = PreferenceUtils.getString(context, "key_order_file", "key_order");
        // An absent or blank saved order, or JSON that fails to parse or read, returns the
        // reversed list in that order.
        if (orderString == null || orderString.equals("")) {
            return list;
        }
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(orderString);
        } catch (JSONException e) {
            return list;
        }
        List<String> orderArray = new ArrayList<String>();
        for (int i=0; i < jsonArray.length(); i++) {
            try {
                orderArray.add(jsonArray.getString(i));
            } catch (JSONException e) {
                return list;
            }
        }
        // Packages found in the saved order are taken out and appended after the remaining ones
        List<EmojiPackage> packagesByOrder = new ArrayList<EmojiPackage>();
        for (int i=0; i < orderArray.size(); i++) {
            for (int j=0; j<list.size(); j++) {
                if (orderArray.get(i).equals(list.get(j).getGuid())) {
                    packagesByOrder.add(list.get(j));
                    list.remove(j);
                    break;
                }
            }
        }
        // If every package appeared in the saved order, the list is now empty, so the ordered list
        // is returned in its place.
        if (list != null && list.size() > 0) {
            list.addAll(packagesByOrder);
        }else {
            list = packagesByOrder;
        }
        return list;
    }
}
