/*
 * Process-wide thread pool that runs a RequestTask for each client request. execute queues a
 * request carrying a parameter map, and executeWithBody queues one carrying a string body. Both
 * return at once; results arrive later through the ResponseCallback passed in. Each task also
 * receives this executor, including its ResponseHandler.
 */
package com.ixdetec.sop.api.client;

import android.annotation.SuppressLint;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestExecutor {
    
    private static RequestExecutor instance = null;
    
    private ThreadPoolExecutor executor;
    
    /**
     * Sized from the CPU count: with 4 processors the pool keeps 5 threads and grows to 9, and
     * extra idle threads end after 1 second. Threads beyond the core size start only once the
     * 128-slot queue is full; a submission beyond that is rejected with
     * RejectedExecutionException.
     */
    private final int coreCount = Runtime.getRuntime().availableProcessors();
    private final int corePoolSize = coreCount + 1;
    private final int maxPoolSize = coreCount * 2 + 1;
    private final int keepAlive = 1;
    
    @SuppressLint("NewApi")
    private final BlockingDeque<Runnable> workQueue = new LinkedBlockingDeque<Runnable>(128);
    
    static final int MSG_SUCCESS = 100;
    static final int MSG_FAILURE = 101;
    
    static final String KEY_RESPONSE_STRING = "response_string";
    static final String KEY_RESPONSE_CALLBACK = "response_callback";
    static final String KEY_RESPONSE_THROWABLE = "response_throwable";
    
    Handler handler = new ResponseHandler(this);

    
    private RequestExecutor() {
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAlive, TimeUnit.SECONDS, workQueue);
    }
    
    /**
     * Creates the single instance lazily on the first call; AbstractApiClient's field initializer
     * is the usual first caller.
     */
    public static RequestExecutor getInstance() {
        if (instance == null) {
            instance = new RequestExecutor();
        }
        return instance;
    }
    
    public void execute(String uri, Map<String, String> map, ResponseCallback callback) {
        executor.execute(createTask(uri, map, true, callback));
    }
    
    public void executeWithBody(String uri, String body, ResponseCallback callback) {
        executor.execute(createTask(uri, body, false, callback));
    }
    
    /**
     * byPost is true only for map requests; body requests, including gets with an empty body, pass
     * false.
     */
    private Runnable createTask(final String uri, final Object obj, final boolean byPost, final ResponseCallback callback) {
        return new RequestTask(this, byPost, uri, obj, callback);
    }
}
