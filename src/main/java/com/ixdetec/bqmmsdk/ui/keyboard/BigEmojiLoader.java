/*
 * Runs on the worker thread started by BigEmojiPageFragment.loadData. It reads the package's
 * emojis through EmojiDao and posts them to the fragment's handler, which builds the pages on the
 * handler's thread.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.os.Message;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;

import java.util.List;

class BigEmojiLoader implements Runnable {

    final BigEmojiPageFragment fragment;

    BigEmojiLoader(BigEmojiPageFragment bigEmojiPageFragment) {
        super();
        this.fragment = bigEmojiPageFragment;
    }

    @Override
    public void run() {
        EmojiDao dao = new EmojiDao(fragment.activity);
        // Without a package nothing is posted, so the fragment shows no pages.
        if (fragment.emojiPackage == null) {
            return;
        }
        List<Emoji> faces = dao.getEmojisByPackageId(fragment.emojiPackage.getGuid());
        Message msg = new Message();
        msg.what = 74599;
        msg.obj = faces;
        fragment.handler.sendMessage(msg);
    }

}
