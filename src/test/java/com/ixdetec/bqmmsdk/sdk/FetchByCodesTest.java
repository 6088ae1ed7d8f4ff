/*
 * Checks BQMM's callback-based lookup of emojis by code. Codes already in the local store are
 * answered at once. Any code not in the store sends the lookup to the server, and the result
 * arrives later on the callback. The Answer callback keeps the delivered list in a volatile field,
 * and the test polls for it through the shared await helper. The test then checks that input order
 * is kept, that an unmatched code still gets an Emoji, that fetched images reach disk and the
 * EmojiDao, and that the big and small variants work.
 */
package com.ixdetec.bqmmsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixdetec.bqmmsdk.HostTestBase;
import com.ixdetec.bqmmsdk.bean.Emoji;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class FetchByCodesTest extends HostTestBase {

    /**
     * Only onSuccess records anything, so a failed fetch leaves emojis null and await never sees a
     * list.
     */
    static class Answer implements IFetchEmojisByCodeListCallback {
        /**
         * Volatile because the callback may run on a thread other than the one that polls in
         * await.
         */
        volatile List<Emoji> emojis;

        public void onSuccess(List<Emoji> emojis) {
            this.emojis = emojis;
        }

        public void onError(Throwable t) {
        }

        Answer await() throws Exception {
            HostTestBase.await("fetched emojis", new Callable<Boolean>() {
                public Boolean call() {
                    return emojis != null;
                }
            });
            return this;
        }
    }

    /** J7: stored codes at once, the rest from the server with their images, in input order. */
    @Test
    public void fetchesMissingCodesFromServer() throws Exception {
        launchHost();
        BQMM bqmm = BQMM.getInstance();
        Answer stored = new Answer();
        bqmm.fetchEmojisByCodeList(app, Arrays.asList("cry", "smile"), stored);
        // No await here: both codes are stored, so the callback must have fired before
        // fetchEmojisByCodeList returned.
        assertNotNull(stored.emojis);
        assertEquals("emo-cry", stored.emojis.get(0).getGuid());

        Answer mixed = new Answer();
        bqmm.fetchEmojisByCodeList(app, Arrays.asList("hello", "smile", "nope", "bye"), mixed);
        List<Emoji> emojis = mixed.await().emojis;
        assertEquals(4, emojis.size());
        assertEquals("face-hello", emojis.get(0).getGuid());
        assertEquals("emo-smile", emojis.get(1).getGuid());
        // Neither the store nor the server knows "nope", yet it keeps its slot as an Emoji that
        // holds only its code.
        assertEquals("nope", emojis.get(2).getEmoCode());
        assertEquals("face-bye", emojis.get(3).getGuid());
        assertTrue(new File(emojis.get(3).getPathofImage()).exists());
        // Exactly one stored row for "bye" shows that the fetched emoji was saved once.
        assertEquals(1, new EmojiDao(app).getEmojisByCode("bye").size());

        Answer big = new Answer();
        bqmm.fetchBigEmojiByCodeList(app, Arrays.asList("thanks", "laugh"), big);
        assertEquals("face-thanks", big.await().emojis.get(0).getGuid());
        Answer small = new Answer();
        bqmm.fetchSmallEmojiByCodeList(app, Arrays.asList("more1"), small);
        // The small-emoji lookup returns entries flagged by isEmoji.
        assertTrue(small.await().emojis.get(0).isEmoji());
    }
}
