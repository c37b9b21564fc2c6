/*
 * Helpers for building GET URLs from string maps. stripNulls copies a map without its null values.
 * format renders a map as a UTF-8 URL-encoded query string starting with ?. newUrl either appends
 * such a string to a URL or re-encodes the query the URL already holds.
 */
package com.jalririo.app.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VolleyUtils {

	
	@SuppressWarnings("unused")
    private static final String TAG = "VolleyUtils";

    /**
     * Returns a new HashMap and leaves the input untouched; a null params map throws
     * NullPointerException at keySet.
     */
    public static Map<String, String> stripNulls(Map<String, String> params) {

        Map<String, String> finalParams = new HashMap<String, String>();
        for (String key : params.keySet()) {
            String vlaue = params.get(key);
            if (vlaue == null) {
                continue;
            }

            finalParams.put(key, vlaue);
        }

        return finalParams;
    }

    /**
     * With a non-empty map, the map's query is appended straight after the url, and any query the
     * url already holds is left as it is.
     */
    public static String newUrl(String url, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            return url + VolleyUtils.format(params);
        }

        // Re-encodes each value of the query already in the url. For a?x=a b&y= the loop yields
        // a?x=a+b&y=; keys are copied unencoded.
        if (url.contains("?")) {
            String paramstr = url.substring(url.indexOf("?") + 1);
            StringBuffer newUrl = new StringBuffer(url.substring(0,
                    url.indexOf("?")));
            StringBuffer encodeParams = new StringBuffer();
            // Each match takes a key up to the next = and a value up to the next &, then consumes
            // that & so the following find starts at the next pair.
            Pattern cookiePattern = Pattern
                    .compile("([^=]+)=([^\\&]*)&?");
            Matcher matcher = cookiePattern.matcher(paramstr);
            while (matcher.find()) {
                String key = matcher.group(1);
                String value = matcher.group(2);
                // The first pair starts with ? and later ones with &.
                if (encodeParams.length() == 0) {
                    encodeParams.append("?");
                } else {
                    encodeParams.append("&");
                }
                encodeParams.append(key);
                encodeParams.append("=");
                try {
                    encodeParams.append(URLEncoder
                            .encode(value, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    encodeParams.append("" + value);
                }
            }
            newUrl.append(encodeParams);
            return newUrl.toString();
        }

        return url;
    }

    /**
     * Builds ?k1=v1&k2=v2 in the map's iteration order, skipping null values and encoding only the
     * values. It returns an empty string for a null or empty map, or for one whose values are all
     * null.
     */
    public static String format(Map<String, String> parameters) {
        StringBuilder result = new StringBuilder();
        if (parameters != null && !parameters.isEmpty()) {
            for (String key : parameters.keySet()) {
                String value = parameters.get(key);
                if (value != null) {
                    if (result.length() == 0) {
                        result.append("?");
                    } else {
                        result.append("&");
                    }
                    result.append(key);
                    result.append("=");

                    try {
                        result.append(URLEncoder.encode(value, "utf-8"));
                    } catch (UnsupportedEncodingException e) {

                        result.append(value);
                    }
                }
            }
        }

        return result.toString();
    }
}
