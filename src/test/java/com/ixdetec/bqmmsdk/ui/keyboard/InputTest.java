/*
 * Drives the emoji keyboard in a launched host. The host helper installs a send listener that
 * records, in call order, each sent face or each mixed message's content and hasEmoji flag into
 * the shared sent list. Tests tap grid cells, paste from the clipboard, press send, swipe pages
 * and long-press cells. They then check the edit view's text and spans, the sent list, pager
 * positions and the usage reports the stub server received. Before each grid is used, its tab
 * position is looked up by name through HostTestBase helpers.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ixdetec.bqmmsdk.HostTestBase;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.ixdetec.bqmmsdk.widget.AnimatedImageSpan;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.EmojiGridView;
import com.ixdetec.bqmmsdk.widget.EmojiImageSpan;
import com.ixdetec.example.ChatActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class InputTest extends HostTestBase {
    /**
     * Each test gets its own list; a mixed message adds two entries, content then the flag, so the
     * flag is at index 1.
     */
    final List<Object> sent = new ArrayList<Object>();

    private ChatActivity host() throws Exception {
        ChatActivity activity = launchHost();
        BQMM.getInstance().setBqmmSendMsgListener(new IBqmmSendMessageListener() {
            public void onSendFace(Emoji face) {
                sent.add(face);
            }

            public void onSendMixedMessage(List<Object> content, boolean hasEmoji) {
                sent.add(content);
                sent.add(hasEmoji);
            }
        });
        return activity;
    }

    private static void click(GridView grid, int position) {
        // Passes the position as both the click position and the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** J3: a tap inserts "[code]" as an image, the delete cell removes it, pasted codes turn into images. */
    @Test
    public void smallEmojiTapDeleteAndPaste() throws Exception {
        ChatActivity activity = host();
        BQMMEditView edit = BQMM.getInstance().getEditView();
        // In the default package, cell 0 is smile, cell 1 is laugh and cell 10 is the delete cell,
        // as the assertions below show.
        GridView grid = find(showTab(activity, tabIndex(activity, "default")), GridView.class).get(0);
        edit.setText("a");
        edit.setSelection(1);
        // The cursor sits after "a", so the code is inserted after it.
        click(grid, 0);
        assertEquals("a[smile]", edit.getText().toString());
        assertEquals(1, edit.getText().getSpans(0, edit.length(), EmojiImageSpan.class).length);
        // The delete cell removes the whole "[smile]" code in one tap, and a second tap removes
        // the "a".
        click(grid, 10);
        assertEquals("a", edit.getText().toString());
        click(grid, 10);
        assertEquals("", edit.getText().toString());
        click(grid, 0);
        click(grid, 0);
        // Of two inserted codes, deleteEmoji removes the last, leaving one code with its span.
        edit.deleteEmoji();
        assertEquals("[smile]", edit.getText().toString());
        assertEquals(1, edit.getText().getSpans(0, edit.length(), EmojiImageSpan.class).length);
        edit.setText("");

        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "x[laugh]y[nope]"));
        // Paste turns only known codes into images: one span at index 1 for "[laugh]", while
        // "[nope]" stays text.
        edit.onTextContextMenuItem(android.R.id.paste);
        assertEquals("x[laugh]y[nope]", edit.getText().toString());
        Spanned text = edit.getText();
        EmojiImageSpan[] spans = text.getSpans(0, text.length(), EmojiImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, text.getSpanStart(spans[0]));
    }

    /** J4: in im mode a face is sent and reported; in cm mode it goes into the edit view. */
    @Test
    public void bigFaceTapSendsOrInserts() throws Exception {
        ChatActivity activity = host();
        install(activity, "pkg-big");
        GridView grid = find(showTab(activity, tabIndex(activity, "pkg-big")), GridView.class).get(0);
        // In the starting im mode, a tap on a big face sends it at once rather than inserting it.
        click(grid, 0);
        assertEquals("hello", ((Emoji) sent.get(0)).getEmoCode());
        await("usage report", new Callable<Boolean>() {
            public Boolean call() {
                return !server.received("usage").isEmpty();
            }
        });
        assertEquals("face-hello", server.received("usage").get(0).getJSONArray("usages").getJSONObject(0)
                .getString("emoji_id"));

        // false switches to cm mode, where the next tap puts "[bye]" into the editor and sends
        // nothing, so sent keeps one entry.
        BQMM.getInstance().setBQMMSDKMode(false);
        click(grid, 1);
        assertEquals(1, sent.size());
        BQMMEditView edit = BQMM.getInstance().getEditView();
        assertEquals("[bye]", edit.getText().toString());

        // A pasted animated face redraws the edit view as its frames advance.
        edit.setText("");
        edit.clearFocus();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "[bye]"));
        edit.onTextContextMenuItem(android.R.id.paste);
        assertEquals(1, edit.getText().getSpans(0, edit.length(), AnimatedImageSpan.class).length);
        // Clears the flag after the paste so that only redraws from frame changes during settle
        // count.
        shadowOf(edit).clearWasInvalidated();
        settle();
        assertTrue(shadowOf(edit).wasInvalidated());
    }

    /** J5: the send button hands over text and emojis in order, reports, and clears the editor. */
    @Test
    public void sendButtonSendsMixedMessage() throws Exception {
        ChatActivity activity = host();
        // With an empty editor, send delivers nothing to the listener.
        BQMM.getInstance().getSendButton().performClick();
        assertTrue(sent.isEmpty());

        BQMMEditView edit = BQMM.getInstance().getEditView();
        GridView grid = find(showTab(activity, tabIndex(activity, "default")), GridView.class).get(0);
        edit.append("hi");
        // Cell 1 is laugh; the text and the emoji are sent in the order they were entered.
        click(grid, 1);
        edit.append("yo");
        BQMM.getInstance().getSendButton().performClick();
        List<?> content = (List<?>) sent.get(0);
        assertEquals(3, content.size());
        assertEquals("hi", content.get(0));
        assertEquals("laugh", ((Emoji) content.get(1)).getEmoCode());
        assertEquals("yo", content.get(2));
        // The flag is true because the content holds an emoji.
        assertEquals(true, sent.get(1));
        assertEquals("", edit.getText().toString());
        await("usage report", new Callable<Boolean>() {
            public Boolean call() {
                return !server.received("usage").isEmpty();
            }
        });
        assertEquals("emo-laugh", server.received("usage").get(0).getJSONArray("usages").getJSONObject(0)
                .getString("emoji_id"));
    }

    /** A finger's drag from right to left across the view. */
    private static void swipeLeft(ChatActivity activity, View over) throws Exception {
        // Touches go to the decor view so they are routed to whatever view lies under the
        // coordinates, as real input would be.
        View root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        over.getLocationInWindow(at);
        // The drag runs at mid-height from 90% of the width to 10%, in ten moves of 8% each 20 ms
        // apart, ending at 220 ms.
        float y = at[1] + over.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + over.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
                    at[0] + over.getWidth() * (0.9f - 0.08f * i), y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, at[0] + over.getWidth() * 0.1f, y, 0));
        // The screen's frames, which run the page's settling scroll.
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            root.draw(screen);
        }
    }

    /**
     * J12: a swipe turns a package's inner pages, and the tab only past the last one; a tab tap
     * switches the package; a long press shows a preview that follows the finger.
     */
    @Test
    public void tabTapSwipeAndLongPressPreview() throws Exception {
        ChatActivity activity = host();
        ViewPager inner = find(showTab(activity, tabIndex(activity, "recommend")), ViewPager.class).get(0);
        // The recommend package has two inner pages.
        assertEquals(2, inner.getAdapter().getCount());
        swipeLeft(activity, inner);
        // The first swipe turns the inner pager to its last page while the keyboard pager stays on
        // tab 0.
        assertEquals(1, inner.getCurrentItem());
        assertEquals(0, keyboardPager(activity).getCurrentItem());
        // On the last inner page, the same swipe moves the keyboard pager on to the next tab.
        swipeLeft(activity, inner);
        assertEquals(1, keyboardPager(activity).getCurrentItem());

        EmoticonTabStrip strip = find(activity.getWindow().getDecorView(), EmoticonTabStrip.class).get(0);
        // The strip's first child holds the tab views, in the same order as the keyboard pager's
        // pages.
        View tabs = ((android.view.ViewGroup) strip.getChildAt(0));
        ((android.view.ViewGroup) tabs).getChildAt(2).performClick();
        assertEquals(2, keyboardPager(activity).getCurrentItem());
        ((android.view.ViewGroup) tabs).getChildAt(1).performClick();
        settle();
        assertEquals(1, keyboardPager(activity).getCurrentItem());

        EmojiGridView grid = find(currentPage(activity), EmojiGridView.class).get(0);
        // Reaches the fragment for page 1 so its private previewPopup field can be read.
        Object fragment = keyboardPager(activity).getAdapter().instantiateItem(keyboardPager(activity), 1);
        // Calls the listener directly to start the preview on cell 0.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        PopupWindow first = (PopupWindow) read(fragment, "previewPopup");
        assertTrue(first.isShowing());
        View target = grid.getChildAt(2);
        // Moving the finger onto cell 2 swaps the preview: the first popup hides and a new one
        // shows.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                target.getLeft() + 2, target.getTop() + 2, 0));
        PopupWindow moved = (PopupWindow) read(fragment, "previewPopup");
        assertFalse(first.isShowing());
        assertTrue(moved.isShowing());
        // Lifting the finger hides the preview.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                target.getLeft() + 2, target.getTop() + 2, 0));
        assertFalse(moved.isShowing());
    }
}
