/*
 * Sends HTTP GET, POST, PUT and DELETE calls through one shared OkHttpClient held by a lazily
 * created singleton, running each call on its own new thread. init must be called first. Every
 * request method returns at once, with no callback, while the client is still null. Results travel
 * in an android.os.Message: on status 200, arg1 is 0 and obj holds the body string; on 401, arg1
 * is 401; any other status puts its code in arg1; and any Throwable gives arg1 9999. The
 * listener-based GET and POST add signed headers built by SignTool from the request parameters, a
 * nonce, a timestamp and the token that setUserToken stored. The other methods send only fixed
 * headers and hand the Message to a Handler.
 */
package com.huawei.hms.videoeditor.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.utils.AppTool;
import com.huawei.hms.videoeditor.utils.LogTool;
import com.huawei.hms.videoeditor.utils.SPTool;
import com.huawei.hms.videoeditor.utils.SignCheck;
import com.huawei.hms.videoeditor.utils.SignTool;
import com.huawei.hms.videoeditor.utils.SystemTool;
import com.huawei.hms.videoeditor.utils.ValueUtils;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class CommonOkHttp {
    /**
     * Private, so the only instance is the one getOkHttp creates.
     */
    private CommonOkHttp() {
    }

    /**
     * The one shared instance, created on the first getOkHttp call and returned to every caller
     * after that.
     */
    private static CommonOkHttp okHttp;

    /**
     * The null check and the creation both run under the class lock, so two threads making their
     * first call at the same moment still get the same instance. Later calls take the lock only
     * for the check.
     */
    public static CommonOkHttp getOkHttp() {
        synchronized (CommonOkHttp.class) {

            if (okHttp == null) {
                okHttp = new CommonOkHttp();
            }
        }

        return okHttp;
    }

    /**
     * Every request method reads this field when its worker thread reaches execute. It is null
     * until init or setOkHttpClient fills it, and while it is null the request methods do nothing.
     */
    private OkHttpClient okHttpClient;

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }



    /**
     * Replaces the client with no check, unlike init(Context, CookieJar). A thread that has
     * already started but not yet reached execute will use the new client.
     */
    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    private String APP_check_version =  "updateCheck";

    /**
     * Fills the context and the client only when ValueUtils reports them empty. After the first
     * successful call, later calls cannot change the cookie jar or the context.
     */
    public void init(Context context, CookieJar cookieJar) {
        if (ValueUtils.isEmpty(mContext)) {
            mContext = context;
        }
        if (ValueUtils.isEmpty(okHttpClient)) {
            if (ValueUtils.isNotEmpty(cookieJar)) {

                // newBuilder starts from the base client, so the TLS socket factory and the
                // hostname verifier set there are kept. With redirects off, a 3xx comes back as
                // the response, and the request methods report it like any other non-200 code.
                // Connect, read and write each time out after 10 seconds.
                okHttpClient = getUnsafeOkHttpClient().newBuilder()
                    .cookieJar(cookieJar)
                    .followRedirects(false)//将自动重定向关闭
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .build();
            } else {
                // Same settings as the branch above but with no cookie jar, so OkHttp's default
                // applies and no cookies are stored or sent.
                okHttpClient = getUnsafeOkHttpClient().newBuilder()
                    .followRedirects(false)//将自动重定向关闭
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .build();
            }
        }
    }

    /**
     * Builds the base client that init derives its client from. Any failure here is wrapped in a
     * RuntimeException and thrown out of init.
     */
    private OkHttpClient getUnsafeOkHttpClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key-manager array means the TLS context offers no client certificate. Server
            // certificates are checked by x509TrustManager, the same manager passed to OkHttp on
            // the next line.
            sslContext.init(null, new TrustManager[] {x509TrustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager);
            // Hostname checks are passed to the platform default verifier of HttpsURLConnection.
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }

            });
            return builder.build();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Set once when the singleton is constructed, so it is already filled before init calls
     * getUnsafeOkHttpClient. It holds whatever systemTrustManager returned, which may be null.
     */
    X509TrustManager x509TrustManager = systemTrustManager();

    // 系统默认的证书校验器
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
     /**
      * Set by the first init(Context, CookieJar). The signed GET and POST pass it to SignCheck and
      * AppTool.getPackageName.
      */
     private  Context mContext;

    /**
     * Replaces the client with no check and ignores the context, so mContext keeps the value from
     * an earlier init, or stays null if there was none.
     */
    public void init(Context context, OkHttpClient client) {
        okHttpClient = client;
    }

    /**
     * Builds a socket factory that trusts only the given certificates. Each is stored under its
     * position as the alias; for two streams the aliases are "0" and "1". Each stream is closed
     * after it is read. If anything fails, the error is printed and null is returned.
     */
    private static SSLSocketFactory getSSLSocketFactory(InputStream... certificates) {
        SSLSocketFactory ssfFactory = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, so only the certificates added below
            // are trusted.
            keyStore.load(null);

            int index = 0;
            for (InputStream certificate : certificates) {
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));

                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The trust managers come from this key store alone, not from the platform trust
            // store.
            tmf.init(keyStore);
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

            ssfFactory = sslContext.getSocketFactory();


        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

    /**
     * Saves the token to shared preferences. The signed GET and POST read it again on every call,
     * so a new token applies to the next request started.
     */
    public void setUserToken(String  token)throws Throwable {

        SPTool.getInstance().set(Constants.SP_USER_TOKEN, token);
    }


    /**
     * 发送get请求
     *
     * @param Listener 响应结果监听器
     */
    public void requestGet(String url, DisposeDataListener Listener, boolean isAuth, long qrsCode) {
        if (okHttpClient == null) {
            return;
        }
        new Thread() {

            @Override
            public void run() {
                // Taken from the global Message pool and used only to carry the result to the
                // listener; it is never sent to a Handler here.
                Message message = Message.obtain();

                try{
                    // Time in whole seconds; for example, 12345678 ms becomes 12345. The same
                    // value goes into the signature and into the timestamp header, so both carry
                    // the same number.
                    long timestamp = System.currentTimeMillis()/1000;//当前时间戳s
                    String nonce_str = null;
                    // If getUUID throws, the nonce stays null. OkHttp refuses a null header value,
                    // so the build below would throw and the listener would receive onFailure with
                    // 9999.
                    try {
                        nonce_str = SignTool.getUUID();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    String sign = "";
                    try{
                        // The map stays empty unless the URL yields a non-empty parameter map, so
                        // a URL with no query still gets signed over the nonce and timestamp
                        // alone.
                        Map<String, Object> paramsMap = new HashMap<>();
                        if(!TextUtils.isEmpty(url.toString())){
                            Map<String, Object> urlParams = SignTool.urlToMap(url.toString());
                            if(urlParams != null && urlParams.size() > 0){
                                paramsMap = urlParams;
                            }
                        }

                        LogTool.d("wddd   ============GET请求========== url = "+url+",  参数转化map = "+ paramsMap.size());
                        String signStr = SignTool.getParamsString(paramsMap, nonce_str, timestamp);
                        LogTool.d("wdddd  ============签名字符串 signStr ====  "+signStr);
                        // Any failure in this block is swallowed, so the request is still sent,
                        // with an empty sign header.
                        sign = SignTool.HMACSHA256(signStr);
                    }catch (Throwable e){
                    }

                    // Read again for each request. With no stored token, both Authorization and
                    // SignToken go out as empty strings.
                    String token = SPTool.getInstance().get(Constants.SP_USER_TOKEN,"");// token放在请求头
                    String SignToken="";
                    if(!TextUtils.isEmpty(token)){
                        try{
                            SignToken = SignTool.HMACSHA256Token(token);
                        }catch (Throwable e){
                        }
                    } else {
                        token = "";
                    }
                    // If reading the fingerprint fails, the appSign header is sent empty.
                    SignCheck signCheck = new SignCheck(mContext);
                    String scertificateSHA1Fingerprint = "";
                    try {
                        scertificateSHA1Fingerprint = signCheck.getCertificateSHA1Fingerprint();
                        LogTool.d("wdd==certificateSHA1Fingerprint "+scertificateSHA1Fingerprint);
                    } catch (Throwable e) {
                    }
                    // Stays "en" when AppTool.getLanguage throws.
                    String languge = "en";
                    try {
                        languge = AppTool.getLanguage( );
                    } catch (Throwable e) {
                    }
                    // addHeader appends rather than replaces. Connection close asks the server to
                    // close the connection once this response is done.
                    Request request = new Request.Builder()
                        .addHeader("Connection", "close")
                        .addHeader("sign", sign)
                        .addHeader("language", languge)
                        .addHeader("SignToken", SignToken)
                        .addHeader("Authorization", token)////Authorization 身份验证凭据
                        .addHeader("timestamp", timestamp+"")
                        .addHeader("Nonce-Str", nonce_str)
                        .addHeader("packageName", AppTool.getPackageName(mContext))
                        .addHeader("version", AppTool.getAppVersionName())
                        .addHeader("clientType", "android")
                        .addHeader("osVersion", SystemTool.getSystemVersion()) // 设备当前操作系统版本
                        .addHeader("osDeviceBrand", SystemTool.getDeviceBrand()) // 系统定制商--制造商品牌
                        .addHeader("osModel", SystemTool.getSystemModel()) // 设备硬件型号
                        .addHeader("appSign", scertificateSHA1Fingerprint)
                        .url(url)
                        .build();

                    // Blocks the worker thread. Network errors and 10-second timeouts throw, and
                    // the catch below reports them as 9999.
                    Response response = okHttpClient.newCall(request).execute();
                    LogTool.d("Get请求地址：" + url);
                    if (response.code() == 200) {
                        // The body is read only for status 200; other responses are reported by
                        // code alone, and every response is closed after its callback.
                        String responseStr = response.body().string();
                        message.obj = responseStr;
                        message.arg1 = 0;
                        LogTool.d( "Get返回数据："+ url +"\n " + message.obj.toString());
                        if (ValueUtils.isNotEmpty(Listener)) {
                            Listener.onSuccess( message, qrsCode);
                        }
                    } else if (response.code() == 401) {
                        // obj holds a fixed text, not the response body.
                        message.arg1 = 401;
                        message.obj = "error_code：401";//token失效，重新登录
                        if (ValueUtils.isNotEmpty(Listener)) {
                            Listener.onError( message, qrsCode);
                        }
                    } else {
                        // Covers every other status, including 3xx, because redirects are off; for
                        // example, 302 gives arg1 302 and obj "error_code：302".
                        message.arg1 = response.code();
                        message.obj = "error_code：" + response.code();
                        LogTool.e(url+" error_code："+response.code());
                        if (ValueUtils.isNotEmpty(Listener)) {
                            Listener.onError( message, qrsCode);
                        }
                    }
                    response.close();
                }catch (Throwable th){
                    th.printStackTrace();
                    message.arg1 = 9999;
                    message.obj = "9999";

                    if (ValueUtils.isNotEmpty(Listener)) {
                        Listener.onFailure(message, qrsCode);
                    }
                }

            }
        }.start();
    }

    /**
     * 向网络发送请求
     */
    public void requestPost(String url, DisposeDataListener Listener, RequestBody requestBody,
                            long qrsCode) {
        if (okHttpClient == null) {
            return;
        }

        new Thread() {

            @Override
            public void run() {

                Message message = Message.obtain();
                long timestamp = System.currentTimeMillis()/1000;//当前时间戳s
                String nonce_str = null;
                try {
                    nonce_str = SignTool.getUUID();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                String sign = "";
                String signStr = "";

                boolean isMulPart = false;

                try {
                    Map<String, Object> paramsMap = new HashMap<>();
                    // For a multipart body the map stays empty; a sign is still computed, but it
                    // is cleared below.
                    if (requestBody instanceof MultipartBody) {
                        isMulPart = true;
                        LogTool.d( "wddd   =================POST请求===============   origin.body() instanceof MultipartBody    ==");
                    } else {
                        if (requestBody instanceof FormBody) {
                            LogTool.d( "wddd   =================POST请求===============   origin.body() instanceof FormBody    ==");
                            // Uses the encoded names and values, so the signature covers the form
                            // fields exactly as they are sent, not in decoded form.
                            FormBody body = (FormBody) requestBody;
                            for (int i = 0; i < body.size(); i++) {
                                paramsMap.put(body.encodedName(i), body.encodedValue(i));
                                LogTool.d("wdddd  POST表单提交  name== "+body.encodedName(i)+",  value = "+body.encodedValue(i));
                            }
                        } else {
                            LogTool.d( "wddd   =================POST请求 RequestBody=================");
                            // Any other body is copied into a Buffer so its text can be read for
                            // signing. A body with no content type, or a multipart one, leaves the
                            // map empty.
                            MediaType contentType = requestBody.contentType();
                            if (contentType != null && !contentType.toString().contains("multipart/form-data")) {
                                Buffer buffer = new Buffer();
                                try {
                                    requestBody.writeTo(buffer);
                                } catch (Throwable e) {

                                }
                                // UTF-8 is used unless the content type names its own charset.
                                Charset charset = Charset.forName("UTF-8");
                                if (contentType != null) {
                                    charset = contentType.charset(Charset.forName("UTF-8"));
                                }
                                 String contentStr = buffer.readString(charset);
                                LogTool.d("wdddd  ============RequestBody String = "+contentStr);
                                if(!TextUtils.isEmpty(contentStr)){
                                    // The map is replaced only when the JSON gives at least one
                                    // entry; otherwise the signature covers just the nonce and
                                    // timestamp.
                                    Map bodyParams = SignTool.jsonToMap(contentStr);
                                    if(bodyParams != null && bodyParams.size() > 0){
                                        paramsMap = bodyParams;
                                        LogTool.d("wdddd  ============RequestBody Stringz转化为map==== "+bodyParams.size());
                                    }
                                }
                            }
                        }
                    }

                    LogTool.d("wddd   ============Post请求========== url = "+url+",  参数转化map = "+ paramsMap.size());
                    signStr = SignTool.getParamsString(paramsMap, nonce_str, timestamp);
                    LogTool.d("wdddd  ============签名字符串 signStr ====  "+signStr);
                    sign = SignTool.HMACSHA256(signStr);
                }catch (Throwable e){
                }
                // Multipart 请求不带签名
                if (isMulPart) {
                    // Clears whatever the block above computed, so multipart requests always carry
                    // an empty sign header.
                    sign = "";
                }

                String token = SPTool.getInstance().get(Constants.SP_USER_TOKEN,"");// token放在请求头
                String SignToken="";
                if(!TextUtils.isEmpty(token)){
                    try{
                        SignToken = SignTool.HMACSHA256Token(token);
                    }catch (Throwable e){
                    }
                } else {
                    token = "";
                }
                SignCheck signCheck = new SignCheck(mContext);
                String scertificateSHA1Fingerprint = "";
                try {
                    scertificateSHA1Fingerprint = signCheck.getCertificateSHA1Fingerprint();
                    LogTool.d("wdd==certificateSHA1Fingerprint "+scertificateSHA1Fingerprint);
                } catch (Throwable e) {
                }
                String languge = "en";
                try {
                    languge = AppTool.getLanguage( );
                } catch (Throwable e) {
                }


                // header() replaces User-Agent, while each addHeader appends, so two Accept
                // headers are sent. The token goes out twice, as "token" and as "Authorization".
                // SignToken and appSign follow the same rules as in the GET.
                Request request = new Request.Builder()
                    .url(url)
                    .header("User-Agent", "OkHttp Headers.java")
                    .addHeader("Connection", "close")
                    .addHeader("sign", sign)
                    .addHeader("language",  languge)
                    .addHeader("SignToken", SignToken)
                    .addHeader("token", token)////Authorization 身份验证凭据
                    .addHeader("Authorization", token)////Authorization 身份验证凭据
                    .addHeader("timestamp", timestamp+"")
                    .addHeader("Nonce-Str", nonce_str)
                    .addHeader("packageName", AppTool.getPackageName(mContext))
                    .addHeader("version", AppTool.getAppVersionName())
                    .addHeader("clientType", "android")
                    .addHeader("osVersion", SystemTool.getSystemVersion()) // 设备当前操作系统版本
                    .addHeader("osDeviceBrand", SystemTool.getDeviceBrand()) // 系统定制商--制造商品牌
                    .addHeader("osModel", SystemTool.getSystemModel()) // 设备硬件型号
                    .addHeader("appSign", scertificateSHA1Fingerprint)
                    .addHeader("Accept", "application/json; q=0.5")
                    .addHeader("Accept", "application/vnd.github.v3+json")
                    .post(requestBody)
                    .build();
                try {

                    // A failure here or inside a callback reaches the catch below, which calls
                    // onFailure with 9999.
                    Response response = okHttpClient.newCall(request).execute();
                    LogTool.d("Post请求地址：" + url);
                    if (response.code() == 200) {
                        message.obj = response.body().string();
                        message.arg1 = 0;
                        LogTool.d(signStr+"\n Post返回数据："+ url +"\n " + message.obj.toString());
                        // Status 200 is the only case that reads the body; every other status is
                        // reported by its code.
                        Listener.onSuccess( message, qrsCode);
                    } else if (response.code() == 401) {
                        message.arg1 = 401;
                        message.obj = "error_code：401";
                        Listener.onError( message, qrsCode);
                    } else {
                        message.arg1 = response.code();
                        message.obj = "error_code：" + response.code();
                        LogTool.e(url+" error_code："+response.code());
                        Listener.onError( message, qrsCode);
                    }
                    response.close();
                } catch (Throwable th) {
                    th.printStackTrace();
                    message.arg1 = 9999;
                    message.obj = "9999";
                    Listener.onFailure( message, qrsCode);
                }

            }
        }.start();
    }


    /**
     * 向网络发送请求
     */
    public void requestPut(String url, DisposeDataListener Listener, RequestBody requestBody, long qrsCode) {
        if (okHttpClient == null) {
            return;
        }
        // Results are handed to the main looper. There, arg1 0 calls onSuccess and every other
        // value, including 401, calls onFailure; onError is never used by this path. Each call has
        // its own handler, so calls issued together each answer their own listener.
        final Handler deliveryHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.arg1 != 0) {
                    if (ValueUtils.isNotEmpty(Listener)) {
                        Listener.onFailure( message, qrsCode);
                    }
                } else {
                    Listener.onSuccess( message, qrsCode);
                }
            }
        };
        new Thread() {
            @Override
            public void run() {

                // Filled in on the worker thread, then sent once to deliveryHandler from the
                // finally block.
                Message message = Message.obtain();
                try {

                    Request request = new Request.Builder()
                        .url(url)
                        .addHeader("Connection", "close")
                        .header("User-Agent", "OkHttp Headers.java")
                        .addHeader("Accept", "application/json; q=0.5")
                        .addHeader("Accept", "application/vnd.github.v3+json")
                        .put(requestBody)
                        .build();
                    Response response = okHttpClient.newCall(request).execute();
                    LogTool.d("Put请求地址：" + url);
                    if (response.code() == 200) {
                        message.obj = response.body().string();
                        message.arg1 = 0;
                    } else if (response.code() == 401) {
                        message.arg1 = 401;
                        message.obj = "error_code：401";
                    } else {
                        message.arg1 = response.code();
                        message.obj = "error_code：" + response.code();
                        LogTool.e(url+" error_code："+response.code());
                    }
                    // Not reached when an exception is thrown; the finally block still delivers
                    // the Message.
                    response.close();
                } catch (Throwable th) {
                    th.printStackTrace();
                    message.arg1 = 9999;
                    message.obj = "9999";
                }finally {
                    // Runs on every path, so the main looper always gets exactly one result for
                    // each call.
                    deliveryHandler.sendMessage(message);
                }

            }
        }.start();
    }

    /**
     * 向网络发送请求
     */
    public void requestDelete(String url, DisposeDataListener Listener, RequestBody requestBody, long qrsCode) {
        if (okHttpClient == null) {
            return;
        }
        // A new Handler is created for each call, so concurrent deletes each answer their own
        // listener.
        final Handler deliveryHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.arg1 != 0) {
                    if (ValueUtils.isNotEmpty(Listener)) {
                        Listener.onFailure( message, qrsCode);
                    }
                } else {
                    Listener.onSuccess( message, qrsCode);
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                Message message = Message.obtain();
                try {

                    Request request = new Request.Builder()
                        .url(url)
                        .addHeader("Connection", "close")
                        .header("User-Agent", "OkHttp Headers.java")
                        .addHeader("Accept", "application/json; q=0.5")
                        .addHeader("Accept", "application/vnd.github.v3+json")
                        .delete(requestBody)
                        .build();
                    Response response = okHttpClient.newCall(request).execute();
                    LogTool.d("Delete请求地址：" + url);
                    if (response.code() == 200) {
                        message.obj = response.body().string();
                        message.arg1 = 0;
                        LogTool.d( "Delete返回数据："+ url +"\n " + message.obj.toString());
                    } else if (response.code() == 401) {
                        message.arg1 = 401;
                        message.obj = "error_code：401";
                    } else {
                        message.arg1 = response.code();
                        message.obj = "error_code：" + response.code();
                        LogTool.e(url+" error_code："+response.code());
                    }
                    response.close();

                } catch (Throwable th) {
                    th.printStackTrace();
                    message.arg1 = 9999;
                    message.obj = "9999";
                }finally {
                    // Runs on every path, so exactly one Message reaches the main looper.
                    deliveryHandler.sendMessage(message);
                }

            }
        }.start();
    }

    /**
     * 发送get请求
     */
    public void requestGet(final String url, final Handler handler, final boolean isAuth) {
        if (okHttpClient == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Message message = Message.obtain();
                try {
                    Request request = new Request.Builder()
                        .addHeader("Connection", "close")
                        .url(url)
                        .build();
                    // This check comes after the build but before any network call, so an isAuth
                    // call never reaches the server.
                    if (isAuth) {
                        message.arg1 = 401;
                        message.obj = "会话失效，请重新登录";
                    } else {
                        Response response = okHttpClient.newCall(request).execute();
                        LogTool.d("Get请求地址：" + url);
                        if (response.code() == 200) {
                            message.obj = response.body().string();
                            message.arg1 = 0;
                            LogTool.d( "Get返回数据："+ url +"\n " + message.obj.toString());
                        } else if (response.code() == 401) {
                            message.arg1 = 401;
                            message.obj = "error_code：401";
                        } else {
                            message.arg1 = response.code();
                            message.obj = "error_code：" + response.code();
                            LogTool.e(url+" error_code："+response.code());
                        }
                        // Runs only on the network branch, since the isAuth branch has no response
                        // to close.
                        response.close();
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                    message.arg1 = 9999;
                    message.obj = "9999";
                }finally {
                    // Runs on every path, including the isAuth branch and the error path, so the
                    // Handler always gets exactly one Message.
                    handler.sendMessage(message);
                }

            }
        }.start();
    }

    /**
     * 向网络发送请求
     */
    public void requestPost(final String url, final Handler handler, final RequestBody requestBody) {
        if (okHttpClient == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Message message = Message.obtain();
                Request request = new Request.Builder()
                    .url(url)
                    .header("User-Agent", "OkHttp Headers.java")
                    .addHeader("Connection", "close")
                    .addHeader("Accept", "application/json; q=0.5")
                    .addHeader("Accept", "application/vnd.github.v3+json")
                    .post(requestBody)
                    .build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    // The log line joins the URL with the body's toString output.
                    LogTool.d("Post请求地址：" + url+String.valueOf(requestBody));
                    if (response.code() == 200) {
                        message.obj = response.body().string();
                        message.arg1 = 0;
                        LogTool.d( "Post返回数据："+ url +"\n " + message.obj.toString());
                    } else if (response.code() == 401) {
                        message.arg1 = 401;
                        message.obj = "error_code：401";
                    } else {
                        message.arg1 = response.code();
                        message.obj = "error_code：" + response.code();
                        LogTool.e(url+" error_code："+response.code());
                    }
                    response.close();

                } catch (Throwable th) {
                    // Any Throwable from execute or from reading the body gives 9999 with no stack
                    // trace printed.
                    message.arg1 = 9999;
                    message.obj = "9999";
                }finally {
                    handler.sendMessage(message);
                }

            }
        }.start();
    }

    /**
     * 向网络发送请求
     */
    public void requestPut(final String url, final Handler handler, final RequestBody requestBody) {
        if (okHttpClient == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Message message = Message.obtain();
                try {
                    Request request = new Request.Builder()
                        .url(url)
                        .header("User-Agent", "OkHttp Headers.java")
                        .addHeader("Connection", "close")
                        .addHeader("Accept", "application/json; q=0.5")
                        .addHeader("Accept", "application/vnd.github.v3+json")
                        .put(requestBody)
                        .build();
                    Response response = okHttpClient.newCall(request).execute();
                    LogTool.d("Put请求地址：" + url);
                    if (response.code() == 200) {
                        message.obj = response.body().string();
                        message.arg1 = 0;
                    } else if (response.code() == 401) {
                        message.arg1 = 401;
                        message.obj = "error_code：401";
                    } else {
                        message.arg1 = response.code();
                        message.obj = "error_code：" + response.code();
                        LogTool.e(url+" error_code："+response.code());
                    }
                    // Closed only when no exception was thrown; on failure the Message still
                    // carries 9999.
                    response.close();
                } catch (Throwable th) {
                    message.arg1 = 9999;
                    message.obj = "9999";
                }finally {
                    handler.sendMessage(message);
                }

            }
        }.start();
    }

    /**
     * 向网络发送请求
     */
    public void requestDelete(final String url, final Handler handler, final RequestBody requestBody) {
        if (okHttpClient == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Message message = Message.obtain();
                try {
                    Request request = new Request.Builder()
                        .url(url)
                        .header("User-Agent", "OkHttp Headers.java")
                        .addHeader("Connection", "close")
                        .addHeader("Accept", "application/json; q=0.5")
                        .addHeader("Accept", "application/vnd.github.v3+json")
                        .delete(requestBody)
                        .build();
                    Response response = okHttpClient.newCall(request).execute();
                    LogTool.d("Delete请求地址：" + url);
                    if (response.code() == 200) {
                        message.obj = response.body().string();
                        message.arg1 = 0;
                        LogTool.d( "Delete返回数据："+ url +"\n " + message.obj.toString());
                    } else if (response.code() == 401) {
                        message.arg1 = 401;
                        message.obj = "error_code：401";
                    } else {
                        message.arg1 = response.code();
                        message.obj = "error_code：" + response.code();
                        LogTool.e(url+" error_code："+response.code());
                    }
                    response.close();
                } catch (Throwable th) {
                    message.arg1 = 9999;
                    message.obj = "9999";
                }finally {
                    // Runs on every path, so the Handler always gets exactly one Message for each
                    // call.
                    handler.sendMessage(message);
                }

            }
        }.start();
    }

}
