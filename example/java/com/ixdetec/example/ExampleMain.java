/*
 * Runs ChatActivity through create, start and resume under Robolectric with native graphics. It
 * then polls until the keyboard's pager adapter holds a default package with a guid, prints each
 * tab's kind and name, and draws the decor view into a PNG. Each polling round sleeps for real
 * time so background work can progress, then idles the main looper so posted UI updates run. After
 * 1000 rounds, about 20 s, it stops waiting and reports whatever tabs are present.
 */
package com.ixdetec.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixdetec.bqmmsdk.R;
import com.ixdetec.bqmmsdk.adapter.PackagePagerAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the example host under Robolectric: launches ChatActivity, lets the keyboard install its
 * default package from the stand-in server, prints the keyboard's tabs and writes a PNG of the
 * window to target/example-chat.png. Run it with: mvn -B test -Dtest=ExampleMain
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleMain {

    @Test
    public void run() throws Exception {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        View keyboard = activity.findViewById(R.id.example_keyboard);
        // The pager is found by a fixed numeric id inside the keyboard view and cast to ViewPager;
        // if the id is not found, the getAdapter call in the loop throws.
        ViewPager pager = (ViewPager) keyboard.findViewById(0x14000004);
        // installed accepts a null adapter, so the loop also waits for the pager to receive its
        // adapter.
        for (int i = 0; i < 1000 && !installed((PackagePagerAdapter) pager.getAdapter()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Keyboard tabs:");
        PackagePagerAdapter adapter = (PackagePagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            EmojiPackage pack = adapter.getEmojiPackages().get(i);
            // tab_type "0" means recommend and "1" means preload; otherwise isDefaultPackage "0"
            // means default and anything else means installed. For example, tab_type null with
            // isDefaultPackage "0" prints default. The literal-first equals calls make null fields
            // safe.
            String kind = "0".equals(pack.getTab_type()) ? "recommend" : "1".equals(pack.getTab_type()) ? "preload"
                    : "0".equals(pack.getIsDefaultPackage()) ? "default" : "installed";
            System.out.println("  " + i + ": " + kind + (pack.getName() != null ? " - " + pack.getName() : ""));
        }
        View root = activity.getWindow().getDecorView();
        // The size comes from the layout pass done by setup(); a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/example-chat.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png.getPath());
    }

    /**
     * Returns true once any package has isDefaultPackage "0" and a non-null guid, which the
     * polling loop treats as installed; returns false for a null adapter.
     */
    private static boolean installed(PackagePagerAdapter adapter) {
        if (adapter != null) {
            for (EmojiPackage pack : adapter.getEmojiPackages()) {
                if ("0".equals(pack.getIsDefaultPackage()) && pack.getGuid() != null) {
                    return true;
                }
            }
        }
        return false;
    }
}
