/*
 * Covers turning message text into parts and back. parseMsg splits a string into plain strings and
 * Emoji objects found in the local store. BQMMMessageHelper turns those parts into a JSON array of
 * pairs, plain strings, face data and spannables, and parses them back. The last test checks the
 * GifDecoder used by animated spans, feeding it a stream that yields two bytes per read and then a
 * truncated file.
 */
package com.ixdetec.bqmmsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;

import com.ixdetec.bqmmsdk.HostTestBase;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.utils.GifDecoder;

import org.json.JSONArray;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MessageTest extends HostTestBase {

    /** J6: text and stored emojis in order; unknown codes stay text; a host parser replaces the rules. */
    @Test
    public void parseMsgSplitsTextAndStoredEmojis() throws Exception {
        launchHost();
        BQMM bqmm = BQMM.getInstance();
        // "[nope]" has no stored emoji, so it merges with the "b" after it into one text part:
        // "a", smile, "[nope]b", cry.
        List<Object> parts = bqmm.parseMsg("a[smile][nope]b[cry]");
        assertEquals(4, parts.size());
        assertEquals("a", parts.get(0));
        assertEquals("emo-smile", ((Emoji) parts.get(1)).getGuid());
        assertEquals("[nope]b", parts.get(2));
        assertEquals("cry", ((Emoji) parts.get(3)).getEmoCode());
        // Empty input gives null, not an empty list.
        assertNull(bqmm.parseMsg(""));

        // Once a host parser is set, parseMsg returns its result unchanged and the stored-emoji
        // rules no longer apply.
        bqmm.setMessageParser(new IMessageParser() {
            public List<Object> parse(String message, List<Emoji> emojis) {
                return Collections.<Object>singletonList(message.toUpperCase());
            }
        });
        assertEquals(Collections.<Object>singletonList("A[SMILE]"), bqmm.parseMsg("a[smile]"));
    }

    /** J8: message data round-trips; text fallbacks and spannables come from stored emojis. */
    @Test
    public void messageFormatsRoundTrip() throws Exception {
        launchHost();
        List<Object> message = BQMM.getInstance().parseMsg("hi[smile]yo");
        JSONArray data = BQMMMessageHelper.getMixedMessageData(message);
        // Each part becomes a pair: text with flag "0", or the emoji's code with flag "1".
        assertEquals("[[\"hi\",\"0\"],[\"smile\",\"1\"],[\"yo\",\"0\"]]", data.toString());
        // Reparses from the serialized string, so the round trip goes through plain JSON text.
        List<Object> back = BQMMMessageHelper.parseMixedMsgData(new JSONArray(data.toString()));
        assertEquals("hi", back.get(0));
        assertEquals("smile", ((Emoji) back.get(1)).getEmoCode());
        assertTrue(BQMMMessageHelper.isMixedMessage(back));
        assertFalse(BQMMMessageHelper.isMixedMessage(Arrays.<Object>asList("plain")));
        assertEquals(Arrays.asList("smile"), BQMMMessageHelper.findEmojiFormMixedMsg(back));
        // The string form writes the emoji as its stored text in brackets, which here differs from
        // its code.
        assertEquals("hi[微笑]yo", BQMMMessageHelper.getMixedMessageString(message));

        Emoji face = new Emoji();
        face.setEmoCode("hello");
        face.setEmoText("hello");
        assertEquals(Arrays.asList("hello"),
                BQMMMessageHelper.parseFaceMsgData(BQMMMessageHelper.getFaceMessageData(face)));
        assertEquals("[hello]", BQMMMessageHelper.getFaceMessageString(face));

        // The text stays unchanged and only "[laugh]" gets an image, starting at index 1 right
        // after "x"; the unknown "[nope]" stays plain.
        Spanned spannable = BQMMMessageHelper.getSpannable("x[laugh]y[nope]", 24);
        assertEquals("x[laugh]y[nope]", spannable.toString());
        ImageSpan[] spans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, spannable.getSpanStart(spans[0]));
        // Building from the JSON form gives the same single image span.
        assertEquals(1, BQMMMessageHelper.getSpannable(data, 24).getSpans(0, 20, ImageSpan.class).length);
    }

    /** The gif decoder behind animated spans: a stream that gives few bytes a read decodes; a cut file fails. */
    @Test
    public void gifDecoderReadsSlowStreamsAndRejectsCutFiles() throws Exception {
        byte[] gif = Files.readAllBytes(new File("stubs/server/files/face-0.gif").toPath());
        GifDecoder decoder = new GifDecoder();
        // read returns 0 on success; the wrapper caps every read at two bytes, so the decoder must
        // cope with short reads.
        assertEquals(0, decoder.read(new FilterInputStream(new ByteArrayInputStream(gif)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 2));
            }
        }));
        assertEquals(2, decoder.getFrameCount());
        // With only the first 16 bytes, read returns 1 instead of 0.
        assertEquals(1, new GifDecoder().read(new ByteArrayInputStream(Arrays.copyOf(gif, 16))));
    }
}
