/*
 * Runs on the worker thread started by SmallEmojiPageFragment.loadData. It reads the package's
 * emojis through EmojiDao, inserts delete keys so each 21-cell page ends with one, and posts the
 * list to the fragment's handler.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.os.Message;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;

import java.util.List;

class SmallEmojiLoader implements Runnable {

    final SmallEmojiPageFragment fragment;
    final EmojiPackage emojiPackage;

    SmallEmojiLoader(SmallEmojiPageFragment smallEmojiPageFragment, EmojiPackage emojiPackage) {
        this.fragment = smallEmojiPageFragment;
        this.emojiPackage = emojiPackage;
    }

    @Override
    public void run() {
        EmojiDao dao = new EmojiDao(fragment.activity);

        List<Emoji> emojis = dao.getEmojisByPackageId(emojiPackage.getGuid());
        int count = emojis.size();
        // Ceiling of count / 20, giving one delete key per page; an empty package gets no delete
        // key and no pages.
        int pages = count / 20 + (count % 20 == 0 ? 0 : 1);
        // Insert a delete key after every 20 emojis and at the very end
        for (int i = 0; i < pages; i++) {
            Emoji deleteKey = new Emoji();
            deleteKey.setEmoCode("delete_flag");

            if (i == pages - 1) {
                emojis.add(deleteKey);
            } else {
                // Each earlier key shifts later items by one, hence the + i. With 45 emojis, keys
                // land at 20 and 41, and the last is appended at 47, giving 48 cells.
                emojis.add((i + 1) * 20 + i, deleteKey);
            }
        }

        Message msg = new Message();
        msg.what = 74600;
        msg.obj = emojis;
        fragment.handler.sendMessage(msg);
    }

}
