/*
 * Builds the parts of a signed request: a random nonce, a parameter map from a URL query or a JSON
 * body, a canonical parameter string, and HMAC-SHA256 hex digests. The expected sequence is to
 * gather params with urlToMap or jsonToMap, pass them with a nonce and timestamp to
 * getParamsString, and then sign the result with HMACSHA256. HMACSHA256Token signs a token with
 * the second key, and both go through hmac.
 */
package com.huawei.hms.videoeditor.utils;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing for CommonOkHttp. The server-side secrets are not part of this code base, so the
 * keys below are this build's own values.
 */
public class SignTool {
    private static final String SIGN_KEY = "vc_request_sign_key";
    private static final String TOKEN_KEY = "vc_request_token_key";

    private SignTool() {
    }

    public static String getUUID() {
        // Dropping the dashes leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Query parameters of url, values left URL-encoded (as the POST path signs encoded form values).
     */
    public static Map<String, Object> urlToMap(String url) {
        Map<String, Object> map = new HashMap<>();
        int q = url == null ? -1 : url.indexOf('?');
        if (q < 0) {
            return map;
        }
        // Empty pieces such as the one between "&&" are skipped.
        for (String pair : url.substring(q + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A name with no "=" maps to "", and a repeated name keeps its last value, so
            // "a=1&b&a=3" gives {a=3, b=}.
            map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return map;
    }

    /**
     * Parameters sorted by name as "k1=v1&k2=v2", followed by nonce and timestamp. Null values are
     * skipped.
     */
    public static String getParamsString(Map<String, Object> params, String nonce, long timestamp) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // Copying into a TreeMap sorts keys by String order, so the string does not depend on
            // the HashMap's order: {b=2, a=1} with nonce n and timestamp 5 gives
            // "a=1&b=2&nonce=n&timestamp=5".
            for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
                if (e.getValue() != null) {
                    sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
                }
            }
        }
        return sb.append("nonce=").append(nonce).append("&timestamp=").append(timestamp).toString();
    }

    public static String HMACSHA256(String data) throws Exception {
        return hmac(SIGN_KEY, data);
    }

    public static String HMACSHA256Token(String token) throws Exception {
        return hmac(TOKEN_KEY, token);
    }

    public static Map<String, Object> jsonToMap(String json) {
        // fastjson's parseObject returns a JSONObject, which is itself a Map<String, Object>.
        return JSON.parseObject(json);
    }

    private static String hmac(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        // Both key and data are UTF-8 encoded, so non-ASCII values sign the same on every device.
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            // "%02x" keeps leading zeros, so the 32-byte HMAC always becomes 64 lower-case hex
            // characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
