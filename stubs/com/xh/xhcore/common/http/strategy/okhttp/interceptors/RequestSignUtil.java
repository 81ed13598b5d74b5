/*
 * Stand-in for the company core SDK's request signer
 * (com.xh.xhcore.common.http.strategy.okhttp.interceptors.RequestSignUtil). It signs a REST call
 * with HMAC-SHA256 and returns, as a JSON object string, the headers the caller must send:
 * Authorization, X-Timestamp, X-Nonce and X-Signature, plus any extra headers passed in.
 * X-Signature is the lower-case hex HMAC-SHA256, keyed with signKey, of
 * METHOD + "\n" + url + "\n" + timestamp + "\n" + nonce + "\n" + hex SHA-256 of the body ("" for none).
 */
package com.xh.xhcore.common.http.strategy.okhttp.interceptors;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class RequestSignUtil {
    private RequestSignUtil() {
    }

    public static String addRestfulVerifyData(String method, String url, String signKey, String requestBody,
                                              String authorization, Map<String, String> extraHeaders) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String body = requestBody == null ? "" : requestBody;
        String canonical = method.toUpperCase(Locale.ROOT) + "\n" + url + "\n" + timestamp + "\n" + nonce
                + "\n" + hex(sha256(body));
        try {
            JSONObject headers = new JSONObject();
            if (extraHeaders != null) {
                for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
            headers.put("Authorization", authorization);
            headers.put("X-Timestamp", timestamp);
            headers.put("X-Nonce", nonce);
            headers.put("X-Signature", sign(signKey, canonical));
            return headers.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex HMAC-SHA256 of {@code data} keyed with {@code key}. */
    private static String sign(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(String data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b));
        }
        return sb.toString();
    }
}
