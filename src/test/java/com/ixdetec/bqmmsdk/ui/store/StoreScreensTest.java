/*
 * Exercises the store's follow-on screens: package detail with download, emoji preview and the
 * terms page; the My emojis list with removal; and the sort screen with back and with a real drag.
 * Each screen is reached by clicking on the one before and is then built with StoreTest.next,
 * which pauses the screen it covers. Private fields are reached through read. The tall-screen
 * qualifier lets the lists lay out every row, so child views can be taken by index. Downloads,
 * removals and reorders are checked against both the store state and the host keyboard's tab
 * string.
 */
package com.ixdetec.bqmmsdk.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixdetec.baseframe.utils.EmojiPathUtils;
import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.HostTestBase;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.example.ChatActivity;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

@Config(qualifiers = "h1000dp")
public class StoreScreensTest extends HostTestBase {

    /** J19: package detail with its grid, Download, preview, and the terms page. */
    @Test
    public void packageDetailDownloadsAndOpensTerms() throws Exception {
        final ChatActivity host = launchHost();
        EmojiPackageList store = StoreTest.openStore(host);
        View row = StoreTest.button(store, "pkg-big");
        // The download button sits inside the row, so the walk climbs until the parent is the
        // ListView; clicking that row opens the detail.
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        final EmojiPackageDetail detail = StoreTest.next(store, EmojiPackageDetail.class);
        assertEquals("大表情", ((android.widget.TextView) read(detail, "packageNameText")).getText().toString());
        await("emoticon grid", new Callable<Boolean>() {
            public Boolean call() {
                // Four laid-out children mean every emoticon of pkg-big is in the grid, which the
                // long press on child 1 below needs.
                return detail.emojiGrid.getAdapter() != null && detail.emojiGrid.getChildCount() == 4;
            }
        });
        // A long press on item 1 shows the preview popup; onPressChanged(-1) then hides it.
        detail.emojiGrid.getOnItemLongClickListener().onItemLongClick(detail.emojiGrid, detail.emojiGrid.getChildAt(1), 1, 1);
        PopupWindow popup = (PopupWindow) read(detail, "popupWindow");
        assertTrue(popup.isShowing());
        detail.onPressChanged(-1);
        assertFalse(popup.isShowing());

        detail.downloadButton.performClick();
        await("downloaded", new Callable<Boolean>() {
            public Boolean call() {
                return "已下载".equals(detail.downloadButton.getText().toString()) && tabIndex(host, "pkg-big") >= 0;
            }
        });

        ((View) read(detail, "declarationText")).performClick();
        ServiceDeclaration terms = StoreTest.next(detail, ServiceDeclaration.class);
        WebView web = (WebView) read(terms, "webView");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("term.html"));
        // An error passed through the shadow's WebViewClient shows the failure layout. Retry hides
        // it and shows the empty layout, which stays until onPageFinished arrives.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, terms.failedLayout.getVisibility());
        terms.failedLayout.retryButton.performClick();
        assertEquals(View.GONE, terms.failedLayout.getVisibility());
        assertEquals(View.VISIBLE, terms.emptyLayout.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, terms.emptyLayout.getVisibility());

        // A package the server no longer has shows the failure layout.
        EmoticonPackage gone = new EmoticonPackage();
        gone.setGuid("pkg-gone");
        gone.setDownstate("0");
        // The detail is built straight from an intent extra for a guid the stub server does not
        // know, skipping the store list; the failure layout must then turn visible.
        final EmojiPackageDetail missing = Robolectric.buildActivity(EmojiPackageDetail.class,
                new Intent(app, EmojiPackageDetail.class).putExtra("EmoticionPackages", gone)).setup().get();
        await("failure layout", new Callable<Boolean>() {
            public Boolean call() {
                return missing.failedLoadLayout.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** J20: My emojis lists downloaded packages; Remove deletes them and the keyboard tab goes. */
    @Test
    public void myEmojisRemovesPackage() throws Exception {
        EmojiDao.init(app);
        // This screen is built before any host, on a just-initialized database, so its list has no
        // remove buttons.
        EmojiPackageSetting nothingStored = Robolectric.buildActivity(EmojiPackageSetting.class).setup().get();
        assertEquals(0, find((View) read(nothingStored, "packageList"), Button.class).size());
        final ChatActivity host = launchHost();
        EmojiPackageList store = StoreTest.openStore(host);
        ((View) read(store, "addButton")).performClick();
        EmojiPackageSetting empty = StoreTest.next(store, EmojiPackageSetting.class);
        assertEquals(0, find((View) read(empty, "packageList"), Button.class).size());

        // After one install, the setting screen is opened again and must show exactly one remove
        // button.
        install(host, "pkg-big");
        ((View) read(store, "addButton")).performClick();
        final EmojiPackageSetting setting = StoreTest.next(store, EmojiPackageSetting.class);
        final EmojiPackageList list = store;
        List<Button> remove = find((View) read(setting, "packageList"), Button.class);
        assertEquals(1, remove.size());
        remove.get(0).performClick();
        // A row bound again while the delete runs leaves the shown dialog to be dismissed.
        ListView rows = (ListView) read(setting, "packageList");
        // getView is asked for row 0 again with no recycled view while the delete is still
        // running.
        rows.getAdapter().getView(0, null, rows);
        await("removed", new Callable<Boolean>() {
            public Boolean call() {
                // Removal counts as done only when the stored package and its keyboard tab are
                // gone and the store row's downstate is back to "0".
                return new EmojiDao(setting).getEmojiPackagesByGuid("pkg-big").isEmpty() && tabIndex(host, "pkg-big") < 0
                        && "0".equals(StoreTest.row(list, "pkg-big").getDownstate());
            }
        });
        assertEquals(0, new EmojiDao(setting).getEmojisByPackageId("pkg-big").size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The image file of face-hello in pkg-big must also be deleted from disk.
        assertFalse(new File(EmojiPathUtils.getEmojiPath(app, "pkg-big", "face-hello", 2)).exists());
    }

    /** J21: dragging by the handle reorders; 完成 saves it and the keyboard follows; back keeps the old order. */
    @Test
    public void sortSavesOrderAndKeyboardFollows() throws Exception {
        ChatActivity host = launchHost();
        install(host, "pkg-big");
        install(host, "pkg-more");
        String before = tabs(host);
        EmojiPackageList store = StoreTest.openStore(host);
        ((View) read(store, "addButton")).performClick();
        EmojiPackageSetting setting = StoreTest.next(store, EmojiPackageSetting.class);
        ((View) read(setting, "sortButton")).performClick();

        EmojiPackageSort back = StoreTest.next(setting, EmojiPackageSort.class);
        ((com.mobeta.android.dslv.DragSortListView.DropListener) read(back, "dropListener")).drop(0, 1);
        back.onBackPressed();
        assertEquals(before, tabs(host));

        ((View) read(setting, "sortButton")).performClick();
        EmojiPackageSort sort = StoreTest.next(setting, EmojiPackageSort.class);
        // The adapter's own list is held, so the drag below is seen in it without reading it
        // again.
        List<EmojiPackage> order = sort.sortAdapter.getPackages();
        String first = order.get(0).getGuid();
        com.mobeta.android.dslv.DragSortListView list = find(sort.getWindow().getDecorView(),
                com.mobeta.android.dslv.DragSortListView.class).get(0);
        View handle = list.getChildAt(0).findViewById(0x25000005);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        int[] listAt = new int[2];
        list.getLocationInWindow(listAt);
        // Touch points are relative to the list, so the handle centre is its window position minus
        // the list's. For example, a 48-pixel handle at (600, 320) in a list at (0, 200) gives x =
        // 624 and y = 144.
        float x = at[0] - listAt[0] + handle.getWidth() / 2f;
        float y = at[1] - listAt[1] + handle.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // The actions 0, 2 and 1 are MotionEvent.ACTION_DOWN, ACTION_MOVE and ACTION_UP. Pressing
        // on the handle starts the drag, the move reaches the middle of the second row, and
        // lifting drops the item there.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, 0, x, y, 0));
        float to = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, 2, x, to, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, 1, x, to, 0));
        // The drag moved the first package into second place in the adapter's list.
        assertEquals(first, order.get(1).getGuid());
        ((com.mobeta.android.dslv.DragSortListView.DropListener) read(sort, "dropListener")).drop(1, 1);
        ((View) read(sort, "finishButton")).performClick();
        settle();
        // 完成 must save the order as a JSON array of the two guids, in the adapter's order, under
        // key_order in key_order_file.
        assertEquals(new JSONArray().put(order.get(0).getGuid()).put(order.get(1).getGuid()).toString(),
                PreferenceUtils.getString(app, "key_order_file", "key_order"));
        String after = tabs(host);
        // The keyboard tabs now follow the saved order, differ from before, and still include the
        // preload tab.
        assertTrue(after, after.indexOf(order.get(0).getGuid()) < after.indexOf(order.get(1).getGuid()));
        assertFalse(before.equals(after));
        assertTrue(after, after.contains("preload"));
    }
}
