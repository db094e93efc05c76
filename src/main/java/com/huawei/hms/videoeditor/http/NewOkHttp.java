/*
 * Single shared client for app server calls. request builds a POST with fixed JSON and client
 * headers, adds the stored token when isAuth is set, enqueues the call, and maps the outcome to a
 * ResDataListener method. All requests share one OkHttpClient, and with it one connection pool and
 * one set of timeouts.
 */
package com.huawei.hms.videoeditor.http;

import android.content.Context;
import android.os.Message;

import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.utils.AppTool;
import com.huawei.hms.videoeditor.utils.SPTool;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous client for the app's own server. onStart runs on the caller's thread; the other
 * callbacks run on an OkHttp worker thread, so listeners post to the main thread themselves.
 * HTTP 200 goes to onSuccess with the body, any other status to onError with that status, and a
 * transport failure to onFailure with 9999.
 */
public class NewOkHttp {
    /**
     * Created lazily under the class lock by getOkHttp.
     */
    private static NewOkHttp okHttp;
    private final Context mContext;
    /**
     * Each phase, connect, read and write, has its own 15 second limit; a timeout arrives as
     * onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    private NewOkHttp(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public static synchronized NewOkHttp getOkHttp(Context context) {
        // Only the first caller's context is kept; later contexts are ignored.
        if (okHttp == null) {
            okHttp = new NewOkHttp(context);
        }
        return okHttp;
    }

    public void request(RequestType type, String url, ResDataListener listener, RequestBody body, boolean isAuth, long qrsCode) {
        // onStart always comes first. Normally one of onFailure, onSuccess or onError follows.
        listener.onStart(qrsCode);
        Request request;
        try {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .method(type.name(), body != null ? body : RequestBody.create(null, new byte[0]))
                    .addHeader("Accept", "application/json")
                    .addHeader("clientType", "android")
                    .addHeader("packageName", AppTool.getPackageName(mContext))
                    .addHeader("version", AppTool.getAppVersionName())
                    .addHeader("language", AppTool.getLanguage());
            if (isAuth) {
                // The stored token is sent as is, and as an empty value when none is saved.
                builder.addHeader("Authorization", SPTool.getInstance().get(Constants.SP_USER_TOKEN, ""));
            }
            request = builder.build();
        } catch (Throwable e) {
            fail(listener, qrsCode);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, qrsCode);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String bodyStr;
                int code = response.code();
                // try-with-resources closes the response, which releases the connection. The body
                // is read only for status 200, so error bodies are discarded.
                try (Response r = response) {
                    // A 200 response without a body reaches onSuccess with null.
                    bodyStr = code == 200 && r.body() != null ? r.body().string() : null;
                } catch (IOException e) {
                    fail(listener, qrsCode);
                    return;
                }
                if (code == 200) {
                    listener.onSuccess(bodyStr, code, qrsCode);
                } else {
                    // The separator is a full-width colon, so parsing that splits on an ASCII
                    // colon will not find it.
                    listener.onError("error_code：" + code, code, qrsCode);
                }
            }
        });
    }

    private static void fail(ResDataListener listener, long qrsCode) {
        Message msg = Message.obtain();
        // 9999 is sent as both arg1 and obj, and as the code argument; it is not an HTTP status.
        msg.arg1 = 9999;
        msg.obj = "9999";
        listener.onFailure(msg, 9999, qrsCode);
    }

}
