/*
 * Splits the part of a url after the first "?" into raw key/value pairs, without any decoding.
 */
package com.jalririo.app.utils;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * The query's pairs with values as written (not decoded); a key without "=" maps to "".
     * Never null.
     */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        int index = url == null ? -1 : url.indexOf("?");
        if (index == -1) {
            return params;
        }
        // Empty pieces, as in "a=1&&b=2", are skipped, and a repeated key keeps its last value.
        for (String pair : url.substring(index + 1).split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Only the first "=" divides a pair, so "k=a=b" maps k to "a=b".
            int eq = pair.indexOf("=");
            if (eq == -1) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
