/*
 * Builds an OkHttp request body from key/value pairs kept in the order they were added, sent as
 * UTF-8 JSON written by Gson. Callers chain addPair and addToken, then call build last, because
 * build signs only the pairs present at that moment. Every addPair clears the cached bytes.
 * contentLength and writeTo both read one cached array, so the length OkHttp announces always
 * matches the bytes it writes. buidSign is static and can also sign a map on its own.
 */
package org.zl.jtapp.model;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import org.zl.jtapp.app.App;
import org.zl.jtapp.util.SPUtils;

/**
 * Request body: a JSON object of the added pairs. Values keep their type (numbers stay numbers,
 * null values are left out).
 */
public class JtRequest extends RequestBody {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * LinkedHashMap makes the JSON follow insertion order. Adding a key again replaces its value
     * but keeps its first position.
     */
    private final Map<String, Object> pairs = new LinkedHashMap<>();

    /**
     * Cached JSON bytes. Null until first needed, and null again after any change to pairs.
     */
    private byte[] bytes;

    public JtRequest() {
    }

    public JtRequest(String key, Object value) {
        addPair(key, value);
    }

    /**
     * Adds "token" from the stored login token ("" when logged out).
     */
    public JtRequest addToken() {
        // SPUtils.get returns a String here because the default is a String, so logged-out
        // requests send an empty token rather than leaving the key out.
        return addPair("token", SPUtils.get(App.getAppContext(), "user_token", ""));
    }

    public JtRequest addPair(String key, Object value) {
        pairs.put(key, value);
        // Without this reset, a pair added after contentLength had been read would be missing from
        // the sent body.
        bytes = null;
        return this;
    }

    /**
     * Adds "sign" over the pairs added so far.
     */
    public JtRequest build() {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : pairs.entrySet()) {
            // Null values are skipped so that the signed text matches the JSON, which also leaves
            // them out.
            if (entry.getValue() != null) {
                // Values are signed as their string form. For example, Integer 5 becomes "5" and a
                // Long id 12 becomes "12".
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // The sign is added after the map is built, so it is never part of its own input.
        return addPair("sign", buidSign(map));
    }

    /**
     * MD5 (hex) of the key=value pairs sorted by key, joined with '&'.
     */
    public static String buidSign(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys in natural String order. For example, {token=ab, page=1} is
        // hashed as "page=1&token=ab".
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            // The separator goes only between pairs, so an empty map hashes the empty string.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and padding with %02x keeps leading zeros, so the result is
                // always 32 lowercase hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    private byte[] bytes() {
        if (bytes == null) {
            bytes = new Gson().toJson(pairs).getBytes(Charset.forName("UTF-8"));
        }
        return bytes;
    }

    @Override
    public MediaType contentType() {
        return JSON;
    }

    @Override
    public long contentLength() {
        // Calling bytes() here serialises the pairs before OkHttp writes the body, and writeTo
        // then reuses the same array.
        return bytes().length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(bytes());
    }
}
