/*
 * Checks the emoji detail screen opened through BQMM.startOpenEmojiDetail, once for a code already
 * stored and once for one the server must supply. Screens are built with StoreTest.next, which
 * records their controllers in StoreTest.screens so that a screen can be paused later. Pausing the
 * first detail is what the event check after it depends on. The download path ends when the button
 * shows the downloaded label and the keyboard has a pkg-big tab. A click on the bottom layout then
 * leads on to the package detail.
 */
package com.ixdetec.bqmmsdk.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.HostTestBase;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.example.ChatActivity;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class EmojiDetailTest extends HostTestBase {

    /**
     * Titles are listed in the order EmojiDao returns the events.
     */
    private List<String> eventTitles() {
        List<String> titles = new ArrayList<String>();
        for (BQMMEvent event : new EmojiDao(app).getAllEvents()) {
            titles.add(event.getEvent_title());
        }
        return titles;
    }

    /**
     * The start must come first, because next reads the intent that the host started last;
     * starting anything in between would break the type check.
     */
    private static EmojiDetail open(ChatActivity host, String code) {
        BQMM.getInstance().startOpenEmojiDetail(host, code);
        return StoreTest.next(host, EmojiDetail.class);
    }

    /** J11: a stored emoji shows its downloaded package; another is fetched, and Download installs it. */
    @Test
    public void emojiDetailShowsPackageAndDownloads() throws Exception {
        final ChatActivity host = launchHost();
        // With the server stopped, the image of "smile" can only come from its stored file.
        server.stop();
        final EmojiDetail stored = open(host, "smile");
        await("image from the stored file", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((ImageView) read(stored, "pngImageView")).getDrawable() != null;
            }
        });
        server.start();
        assertEquals("默认表情", ((TextView) read(stored, "nameTextView")).getText().toString());
        assertEquals("已下载", stored.downloadButton.getText().toString());
        // The detail is paused before the event list is read; the full event list is passed as the
        // failure message.
        StoreTest.screens.get(stored).pause();
        assertTrue(new EmojiDao(app).getAllEvents().toString(),
                eventTitles().contains("visitTimeOnEmojiPreviewPage"));

        // The server is running again, so "hello" is fetched and its package name must turn into
        // the big-package title.
        final EmojiDetail fetched = open(host, "hello");
        await("package of the fetched emoji", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "大表情".equals(((TextView) read(fetched, "nameTextView")).getText().toString());
            }
        });
        assertEquals("face-hello", fetched.emoji.getGuid());
        assertEquals(View.VISIBLE, ((View) read(fetched, "pngImageView")).getVisibility());
        assertEquals("下载", fetched.downloadButton.getText().toString());
        // Clicking download starts the install; the wait needs both the downloaded label and a
        // keyboard tab for pkg-big.
        fetched.downloadButton.performClick();
        await("downloaded", new Callable<Boolean>() {
            public Boolean call() {
                return "已下载".equals(fetched.downloadButton.getText().toString()) && tabIndex(host, "pkg-big") >= 0;
            }
        });

        ((View) read(fetched, "bottomLayout")).performClick();
        EmojiPackageDetail detail = StoreTest.next(fetched, EmojiPackageDetail.class);
        assertEquals("pkg-big", ((EmoticonPackage) read(detail, "emoticonPackage")).getGuid());
    }
}
