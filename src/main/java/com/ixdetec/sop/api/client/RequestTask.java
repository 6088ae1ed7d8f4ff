/*
 * Performs one HTTP exchange on a worker thread and reports the outcome through the executor's
 * handler. run builds the body, request sends it and reads the reply, and the outcome is packed
 * with the callback into a map keyed by RequestExecutor's constants. Each run sends exactly one
 * message: MSG_SUCCESS with the reply text or MSG_FAILURE with the exception.
 */
package com.ixdetec.sop.api.client;

import android.os.Message;

import com.ixdetec.sop.utils.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request, run on the executor's pool: a map is sent as a form POST, a body as a GET when
 * it is empty and as a JSON POST otherwise. The reply or the failure goes to the executor's handler.
 */
class RequestTask implements Runnable {
    final RequestExecutor executor;
    /**
     * Decides how obj is read: true expects a Map<String,String>, false a String.
     */
    final boolean byPost;
    final String uri;
    final Object obj;
    final ResponseCallback callback;

    RequestTask(RequestExecutor executor, boolean byPost, String uri, Object obj, ResponseCallback callback) {
        this.executor = executor;
        this.byPost = byPost;
        this.uri = uri;
        this.obj = obj;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        Map<String, Object> payload = new HashMap<String, Object>();
        // The callback travels inside the message so that the handler knows whom to call.
        payload.put(RequestExecutor.KEY_RESPONSE_CALLBACK, callback);
        Message msg = executor.handler.obtainMessage();
        try {
            // The unchecked cast means a wrong obj type throws ClassCastException here, which is
            // caught below and reported as a failure.
            String body = byPost ? UrlUtils.buildQuery((Map<String, String>) obj) : (String) obj;
            // The content type is sent only when the body is non-empty.
            String contentType = byPost ? "application/x-www-form-urlencoded" : "application/json";
            payload.put(RequestExecutor.KEY_RESPONSE_STRING, request(body, contentType));
            msg.what = RequestExecutor.MSG_SUCCESS;
        } catch (Exception e) {
            // Any exception lands here, including a non-200 status, a timeout or a bad cast.
            payload.put(RequestExecutor.KEY_RESPONSE_THROWABLE, e);
            msg.what = RequestExecutor.MSG_FAILURE;
        }
        msg.obj = payload;
        executor.handler.sendMessage(msg);
    }

    private String request(String body, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        try {
            // Connecting and reading each allow 20 s; going over throws, and the request is
            // reported as failed.
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            // With an empty body nothing is written, and the connection keeps its default GET
            // method.
            if (body.length() > 0) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // The charset declared in the header matches the UTF-8 encoding used for the bytes
                // below.
                connection.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Only status 200 counts as success; any other code, such as 201 or 204, becomes an
            // IOException carrying the code and the URI.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + uri);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
