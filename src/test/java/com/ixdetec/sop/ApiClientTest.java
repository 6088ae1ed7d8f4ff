/*
 * Tests the API client against the stub EmoticonServer with no activity involved. setUp starts the
 * server, points ApiManager at it and initializes an app id and secret. Each test then gets a
 * typed service by class name and passes it a Result; Result.await runs the main looper until one
 * of its callbacks has fired. The server's received log shows which endpoints were called. That is
 * how the tests check token reuse, token refresh, and that failing requests never reach the
 * server.
 */
package com.ixdetec.sop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdetec.bqmmsdk.sdk.ApiManager;
import com.ixdetec.stubs.EmoticonServer;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.client.core.ApiService;
import com.ixdetec.sop.api.client.service.PackageService;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.EventRequest;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.sop.api.services.open.EmojiApi;
import com.ixdetec.sop.api.services.open.PackageApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private EmoticonServer server;

    /** Keeps what the client hands to its callback. */
    public static class Result<T> implements ResultCallback<T> {
        public ApiResult<T> result;
        public Throwable error;

        @Override
        public void onSuccess(ApiResult<T> result) {
            this.result = result;
        }

        @Override
        public void onError(Throwable t) {
            this.error = t;
        }

        /** Runs the main looper until the client has answered. */
        public Result<T> await() throws InterruptedException {
            // 500 rounds of 10 ms sleep give about five seconds. Idling the main looper each round
            // runs callbacks posted to the main thread.
            for (int i = 0; i < 500 && result == null && error == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Fails when neither callback came within the rounds.
            assertTrue("no answer", result != null || error != null);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new EmoticonServer().start();
        ApiManager.setBaseUrl(server.apiUrl());
        // wrongSecretIsRefused calls initialize again to replace the secret after this setup.
        ApiManager.initialize("test-app", "test-secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <S> S service(Class<S> type) {
        // The client looks services up by class name; the cast throws ClassCastException if a
        // different type comes back.
        return type.cast(ApiManager.getClient().getService(type.getName()));
    }

    @Test
    public void fetchesTokenOnceAndParsesReplies() throws Exception {
        Result<PackageCategory> category = new Result<PackageCategory>();
        service(PackageApi.class).fetchPackages("default", "1.0", "Android15", "user", category);
        assertEquals("pkg-default", category.await().result.getData().getEmoticonPackages().get(0).getGuid());

        Result<EmoticonPackage> pack = new Result<EmoticonPackage>();
        service(PackageService.class).getPackageEmoticons("pkg-big", "1.0", "Android15", "user", pack);
        EmoticonPackage big = pack.await().result.getData();
        assertEquals(4, big.getEmoticions().size());
        assertEquals(server.md5("pkg-big"), big.getMd5());

        Result<Emoticon> batch = new Result<Emoticon>();
        service(EmojiApi.class).fetchEmojisByCodes(RuntimeEnvironment.getApplication(),
                Arrays.asList("hello", "nope", "smile"), "1.0", "Android15", "user", batch);
        @SuppressWarnings("unchecked")
        List<Emoticon> emoticons = (List<Emoticon>) (Object) batch.await().result.getData();
        assertEquals("face-hello", emoticons.get(0).getGuid());
        // The unknown code "nope" keeps its place with an empty guid, so the results line up with
        // the requested codes by position.
        assertEquals("", emoticons.get(1).getGuid());
        assertEquals("emo-smile", emoticons.get(2).getGuid());
        // Three requests share a single token request.
        assertEquals(1, server.received("token").size());
    }

    @Test
    public void refreshesAnExpiredTokenAndResends() throws Exception {
        Result<PackageCategory> first = new Result<PackageCategory>();
        service(PackageApi.class).getCategories("1.0", "Android15", "user", first);
        first.await();
        // After the server expires its tokens, the second call must get a new token and resend,
        // succeeding with code 0 and two token requests in all.
        server.expireTokens();
        Result<PackageCategory> second = new Result<PackageCategory>();
        service(PackageApi.class).getCategories("1.0", "Android15", "user", second);
        assertEquals(0, second.await().result.getCode().intValue());
        assertNotNull(second.result.getData());
        assertEquals(2, server.received("token").size());
    }

    @Test
    public void postWithErrorCodeReachesOnError() throws Exception {
        Result<String> report = new Result<String>();
        service(ApiService.class).queryPackage("no-such-package", "download", "Android15", "1.0", "user", report);
        // A reply carrying an error code must reach onError, and the server's package/query log
        // must stay empty.
        assertNotNull(report.await().error);
        assertTrue(server.received("package/query").isEmpty());
    }

    @Test
    public void wrongSecretIsRefused() throws Exception {
        ApiManager.initialize("test-app", "wrong");
        Result<PackageCategory> category = new Result<PackageCategory>();
        service(PackageApi.class).fetchPackages("default", "1.0", "Android15", "user", category);
        assertNotNull(category.await().error);
        // With a wrong secret only onError fires, after exactly one token request.
        assertNull(category.result);
        assertEquals(1, server.received("token").size());
    }

    @Test
    public void eventThatCannotBeWrittenReachesOnError() throws Exception {
        BQMMEvent event = new BQMMEvent();
        event.setEvent_title("clickSendButton");
        // A param that is not JSON makes the report end in onError, and nothing is logged at the
        // events endpoint.
        event.setEvent_param("not json");
        EventRequest request = new EventRequest();
        request.setEvents(Arrays.asList(event));
        Result<String> report = new Result<String>();
        service(ApiService.class).reportEvents(RuntimeEnvironment.getApplication(), request, "Android15", "1.0", "user", report);
        assertNotNull(report.await().error);
        assertTrue(server.received("events").isEmpty());
    }
}
