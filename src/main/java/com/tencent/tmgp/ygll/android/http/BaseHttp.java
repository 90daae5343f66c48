package com.tencent.tmgp.ygll.android.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asynchronous HTTP requests. The callback runs on an OkHttp worker thread, never the UI thread:
 * success gets the body of a 2xx response, fail a message (the HTTP code or the error).
 */
public class BaseHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface RequestCallback {
        void success(String result);

        void fail(String msg);
    }

    public static void okhttpRequest(String url, RequestCallback callback) {
        enqueue(url, null, callback);
    }

    public static void okhttpRequestPost(String url, RequestBody body, RequestCallback callback) {
        enqueue(url, body, callback);
    }

    /**
     * GET when body is null, else POST.
     */
    private static void enqueue(String url, RequestBody body, final RequestCallback callback) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            request = (body == null ? builder.get() : builder.post(body)).build();
        } catch (IllegalArgumentException e) {
            // A malformed URL: nothing to send.
            callback.fail(messageOf(e));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.fail(messageOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result;
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful() || responseBody == null) {
                        callback.fail("HTTP " + response.code());
                        return;
                    }
                    result = responseBody.string();
                } catch (IOException e) {
                    callback.fail(messageOf(e));
                    return;
                }
                callback.success(result);
            }
        });
    }

    private static String messageOf(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
