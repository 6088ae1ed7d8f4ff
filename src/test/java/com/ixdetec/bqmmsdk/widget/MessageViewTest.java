/*
 * Checks the host's message view for text with emoji and for single faces. parseMsg splits a
 * string into parts for showMixedMessage. showFaceMessage takes a list of emojis whose image URLs
 * point at files the stub server serves. A png face must show in the image view and a gif in the
 * movie view, and a click on either starts EmojiDetail with the emoji code as an extra. An empty
 * list shows a load-fail image, checked by one pixel under native graphics.
 */
package com.ixdetec.bqmmsdk.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ixdetec.bqmmsdk.HostTestBase;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.ui.store.EmojiDetail;
import com.ixdetec.example.ChatActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class MessageViewTest extends HostTestBase {

    /**
     * The guid is "face-" plus the code; only the code and the main image matter to the view.
     */
    private static Emoji face(String code, String image) {
        Emoji emoji = new Emoji();
        emoji.setGuid("face-" + code);
        emoji.setEmoCode(code);
        emoji.setMainImage(image);
        return emoji;
    }

    /** J9: text with emoji images; a png face in the image view, a gif in the movie view; a tap opens the detail. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsReceivedMessages() throws Exception {
        ChatActivity activity = launchHost();
        final BQMMMessageView view = (BQMMMessageView) activity.findViewById(com.ixdetec.bqmmsdk.R.id.example_message);
        List<Object> mixed = BQMM.getInstance().parseMsg("hi[smile]");
        view.showMixedMessage(mixed);
        Spanned text = (Spanned) view.getmTextView().getText();
        // The text keeps the raw "[smile]" characters; the face is exactly one EmojiImageSpan over
        // them.
        assertEquals("hi[smile]", text.toString());
        assertEquals(1, text.getSpans(0, text.length(), EmojiImageSpan.class).length);

        // Swapping "/api" in the server's api URL for the file path gives a png URL, which must
        // make the image view visible and the movie view gone.
        view.showFaceMessage(Collections.<Emoji>singletonList(face("hello", server.apiUrl().replace("/api", "/files/face-0.png"))));
        assertEquals(View.VISIBLE, view.getmImageView().getVisibility());
        assertEquals(View.GONE, view.getmGifMovieView().getVisibility());
        view.getmImageView().performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmojiDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("hello", detail.getStringExtra("Emoji_Detail_Code"));

        // A gif URL flips the two views, and the click on the movie view carries the code "bye".
        view.showFaceMessage(Collections.<Emoji>singletonList(face("bye", server.apiUrl().replace("/api", "/files/face-1.gif"))));
        assertEquals(View.VISIBLE, view.getmGifMovieView().getVisibility());
        assertEquals(View.GONE, view.getmImageView().getVisibility());
        view.getmGifMovieView().performClick();
        assertEquals("bye", shadowOf(activity).getNextStartedActivity().getStringExtra("Emoji_Detail_Code"));

        // The old drawable is cleared so the wait below cannot pass on the earlier face's image.
        view.getmImageView().setImageDrawable(null);
        view.showFaceMessage(Collections.<Emoji>emptyList());
        await("load-fail image", new Callable<Boolean>() {
            public Boolean call() {
                return view.getmImageView().getDrawable() instanceof GlideBitmapDrawable;
            }
        });
        android.graphics.Bitmap shown = ((GlideBitmapDrawable) view.getmImageView().getDrawable()).getBitmap();
        // The centre pixel of the shown bitmap must be exactly this opaque colour.
        assertEquals(0xFFE53935, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
