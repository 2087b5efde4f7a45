/*
 * Builds the sign parameter by putting a parameter map into one canonical query-like string and
 * hashing it, so the result depends only on the keys and values, not on map order.
 */
package com.alnolin.hqts.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Request signature: every entry except "sign", sorted by key, null value as "",
 * joined as k1=v1&k2=v2, MD5 in lowercase hex. The server checks with the same rule.
 */
public class SignUtils {

    public static String sign(Map<String, String> params) {
        List<String> keys = new ArrayList<>();
        for (String key : params.keySet()) {
            if (!"sign".equals(key)) {
                keys.add(key);
            }
        }
        // Natural String order is case-sensitive, so uppercase keys sort before lowercase.
        // Example: {b=2, a=1, sign=x} gives "a=1&b=2".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = params.get(key);
            sb.append(key).append('=').append(value == null ? "" : value);
        }
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned, so each prints as exactly two digits;
                // for example, -1 prints as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on the Java platform, so this is not expected; it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
