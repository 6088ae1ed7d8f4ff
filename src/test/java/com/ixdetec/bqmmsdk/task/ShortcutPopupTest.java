/*
 * Tests the shortcut popup opened by startShortcutPopupWindow. Text that matches no stored face
 * shows nothing. Matching text shows a list of faces, and tapping one sends it through the
 * listener, clears the editor, closes the popup and leads to a usage report. The popup is read
 * from the BQMMPopupViewTask made for the activity. A popup left alone closes by itself after
 * about four seconds.
 */
package com.ixdetec.bqmmsdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.PopupWindow;

import com.ixdetec.bqmmsdk.HostTestBase;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.ixdetec.bqmmsdk.widget.EmojiListView;
import com.ixdetec.example.ChatActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ShortcutPopupTest extends HostTestBase {

    /** J10: stored faces whose text matches pop up above the anchor; a tap sends one. */
    @Test
    public void matchingFacesPopUpAndTapSends() throws Exception {
        final ChatActivity activity = launchHost();
        final List<Emoji> sent = new ArrayList<Emoji>();
        BQMM bqmm = BQMM.getInstance();
        bqmm.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
            public void onSendFace(Emoji face) {
                sent.add(face);
            }

            public void onSendMixedMessage(List<Object> content, boolean hasEmoji) {
            }
        });
        install(activity, "pkg-big");
        // The task is created before the calls so the test can watch its popupWindow field.
        final BQMMPopupViewTask task = BQMMPopupViewTask.create(activity);

        bqmm.startShortcutPopupWindow(activity, "nothing", bqmm.getEditView());
        settle();
        // "nothing" matches no installed face, so no popup is ever created.
        assertNull(task.popupWindow);

        bqmm.getEditView().setText("ok");
        bqmm.startShortcutPopupWindow(activity, "ok", bqmm.getEditView());
        await("popup", new Callable<Boolean>() {
            public Boolean call() {
                return task.popupWindow != null && task.popupWindow.isShowing();
            }
        });
        EmojiListView list = find(task.popupWindow.getContentView(), EmojiListView.class).get(0);
        // Only one installed face matches "ok", so the list holds a single child.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        assertEquals("face-ok", sent.get(0).getGuid());
        assertEquals("", bqmm.getEditView().getText().toString());
        assertFalse(task.popupWindow.isShowing());
        await("usage report", new Callable<Boolean>() {
            public Boolean call() {
                return !server.received("usage").isEmpty();
            }
        });

        // Uppercase text opens the popup again.
        bqmm.startShortcutPopupWindow(activity, "OK", bqmm.getEditView());
        await("popup again", new Callable<Boolean>() {
            public Boolean call() {
                return task.popupWindow.isShowing();
            }
        });
        // Keeps this popup object so the wait checks it and not one that might replace it.
        final PopupWindow shown = task.popupWindow;
        // Sleeps past four seconds of real time, because the close is timed and not driven by the
        // test; the await then absorbs any delay.
        Thread.sleep(4200);
        await("closed after 4 s", new Callable<Boolean>() {
            public Boolean call() {
                return !shown.isShowing();
            }
        });
    }
}
