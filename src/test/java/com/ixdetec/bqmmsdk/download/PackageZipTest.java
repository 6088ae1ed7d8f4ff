/*
 * Checks the install of a package zip end to end against EmoticonServer. init configures the SDK,
 * waits for the recommend list, then records every DownloadManager status and every package-change
 * broadcast. zipEvent fetches a package's details through the API client and wraps them in a
 * DOWNLOADING event. Each test hands that event to DownloadManager.addUpdate, waits on the
 * recorded states and broadcasts, then reads the stored result through EmojiDao. The base class
 * gives each test its own server, singletons and broadcast manager, so the lists start empty.
 */
package com.ixdetec.bqmmsdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdetec.baseframe.utils.EmojiPathUtils;
import com.ixdetec.bqmmsdk.HostTestBase;
import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PackageZipTest extends HostTestBase {
    /**
     * Filled by the download observer in arrival order and read by the await conditions.
     */
    final List<DownloadStatus> states = new ArrayList<DownloadStatus>();
    /**
     * Collects the packagechange_content extra of each notification_package broadcast; the success
     * test expects the package guid here.
     */
    final List<String> added = new ArrayList<String>();

    private void init() throws Exception {
        BQMM.getInstance().initConfig(app, "test-app", "test-secret", "user");
        // The wait ensures the SDK has fetched its recommend list before the test's download
        // begins.
        await("recommend list", new Callable<Boolean>() {
            public Boolean call() {
                return SdkConfig.emoticonPackages != null;
            }
        });
        DownloadManager.getInstance().addObserver(new DownloadObserver() {
            public void onEvent(DownloadEvent event) {
                states.add(event.status);
            }
        });
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                added.add(intent.getStringExtra("packagechange_content"));
            }
        }, new IntentFilter("notification_package"));
    }

    private DownloadEvent zipEvent(String guid, String md5) throws Exception {
        com.ixdetec.sop.api.client.service.PackageService service = (com.ixdetec.sop.api.client.service.PackageService)
                com.ixdetec.bqmmsdk.sdk.ApiManager.getClient().getService(
                        com.ixdetec.sop.api.client.service.PackageService.class.getName());
        // ApiClientTest.Result collects the callback's answer, and its await blocks until the
        // answer arrives, so the package details are known before the event is built.
        final com.ixdetec.sop.ApiClientTest.Result<EmoticonPackage> answer = new com.ixdetec.sop.ApiClientTest.Result<EmoticonPackage>();
        service.getPackageEmoticons(guid, "1", "Android", "user", answer);
        EmoticonPackage pack = answer.await().result.getData();
        // A null md5 keeps the server's value so the zip checks out; any other value replaces it.
        pack.setMd5(md5 == null ? pack.getMd5() : md5);
        DownloadEvent event = new DownloadEvent();
        event.setEmoticonPackage(pack);
        // This "0" flag is what zipInstallSavesPackage later expects on the saved package.
        event.setIsDefaultPackage("0");
        event.setTotalSize(1f);
        event.status = DownloadStatus.DOWNLOADING;
        return event;
    }

    /** A package zip is checked, unpacked under filesDir/mmemoji_cache/<guid>, saved and announced. */
    @Test
    public void zipInstallSavesPackage() throws Exception {
        init();
        DownloadManager.getInstance().addUpdate(zipEvent("pkg-more", null));
        await("installed", new Callable<Boolean>() {
            public Boolean call() {
                return states.contains(DownloadStatus.DONE) && added.contains("pkg-more");
            }
        });
        // One emoji file must exist at the path EmojiPathUtils gives for this package after
        // unpacking.
        assertTrue(new File(EmojiPathUtils.getEmojiPath(app, "pkg-more", "emo-more-3", 2)).exists());
        // All 8 emojis of the package must be stored.
        assertEquals(8, new EmojiDao(app).getEmojisByPackageId("pkg-more").size());
        assertEquals("0", new EmojiDao(app).getEmojiPackagesByGuid("pkg-more").get(0).getIsDefaultPackage());
        // The download is reported afterwards; the server's record of package/query requests must
        // come to mention the guid.
        await("download report", new Callable<Boolean>() {
            public Boolean call() {
                return server.received("package/query").toString().contains("pkg-more");
            }
        });
    }

    /** A zip whose md5 does not match ends in FAIL, with nothing saved. */
    @Test
    public void wrongMd5Fails() throws Exception {
        init();
        // An md5 other than the zip's, so the check must fail.
        DownloadManager.getInstance().addUpdate(zipEvent("pkg-more", "0123456789abcdef0123456789abcdef"));
        await("failed", new Callable<Boolean>() {
            public Boolean call() {
                return states.contains(DownloadStatus.FAIL);
            }
        });
        // The settle after FAIL means a late DONE, save or broadcast would still be caught by the
        // assertions below.
        settle();
        assertFalse(states.contains(DownloadStatus.DONE));
        assertTrue(new EmojiDao(app).getEmojiPackagesByGuid("pkg-more").isEmpty());
        assertTrue(new EmojiDao(app).getEmojisByPackageId("pkg-more").isEmpty());
        assertTrue(added.isEmpty());
    }
}
