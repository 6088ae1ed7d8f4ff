/*
 * Runs on the thread started by EmojiPagerFragment.loadData. It reads the package's emojis from
 * EmojiDao, inserts a delete_flag Emoji after every 20, and posts the list to the fragment's
 * handler as message 74601. A package with a null guid posts nothing.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.os.Message;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;

import java.util.List;

class LoadEmojisTask implements Runnable {
    final EmojiPagerFragment fragment;
    final EmojiPackage emojiPackage;

    LoadEmojisTask(EmojiPagerFragment emojiPagerFragment, EmojiPackage emojiPackage) {
        fragment = emojiPagerFragment;
        this.emojiPackage = emojiPackage;
    }

    @Override
    public void run() {
        if (emojiPackage.getGuid() == null) {
            return;
        }
        EmojiDao emojiDao = new EmojiDao(fragment.activity);
        List<Emoji> emojis = emojiDao.getEmojisByPackageId(emojiPackage.getGuid());
        int count = emojis.size();
        int pageCount = (count / 20) + (count % 20 == 0 ? 0 : 1);
        // a delete button closes every page of 20 emojis
        for (int i = 0; i < pageCount; i++) {
            Emoji emoji = new Emoji();
            emoji.setEmoCode("delete_flag");
            if (i == pageCount - 1) {
                emojis.add(emoji);
            } else {
                // Flag i goes at (i + 1) * 20 + i, which counts the i flags already inserted. For
                // 45 emojis there are 3 pages: flags go at 20 and 41, and the last is appended at
                // 47, giving 48 items.
                emojis.add((i + 1) * 20 + i, emoji);
            }
        }
        Message msg = new Message();
        msg.what = 74601;
        msg.obj = emojis;
        fragment.handler.sendMessage(msg);
    }
}
