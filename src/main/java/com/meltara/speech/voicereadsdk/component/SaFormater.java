/*
 * Three static, stateless helpers: format1 builds the query string, format2 encodes text, and
 * format3 restores the padding that format2 drops.
 */
package com.meltara.speech.voicereadsdk.component;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * The formats in which pages and the SDK pass values to each other through the JS bridge:
 * a parameter map as one query string, and text as URL-safe Base64 that a page can put in a link.
 */
public class SaFormater {

    /**
     * The parameters as a query string, sorted by name, values URL-encoded: "a=1&b=x%20y".
     */
    public static String format1(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        // Copying into a TreeMap sorts by key, so the same map always gives the same string; keys
        // must not be null and are appended without encoding.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // The separator goes before every pair but the first; an empty map gives an empty
            // string.
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(Uri.encode(entry.getValue()));
        }
        return query.toString();
    }

    /**
     * The UTF-8 text as URL-safe Base64 without padding.
     */
    public static String format2(String text) {
        // NO_WRAP keeps the result on one line, and URL_SAFE writes - and _ where standard Base64
        // has + and /.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Base64 whose padding was dropped (as format2 writes it), padded again to whole groups of
     * four.
     */
    public static String format3(String value) {
        StringBuilder padded = new StringBuilder(value.trim());
        // Appends '=' until the length is a multiple of four: 6 characters get two, 7 get one, 8
        // none. It neither checks the characters nor changes URL-safe ones back.
        while (padded.length() % 4 != 0) {
            padded.append('=');
        }
        return padded.toString();
    }
}
