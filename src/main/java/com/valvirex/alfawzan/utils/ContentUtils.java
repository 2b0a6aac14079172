package com.valvirex.alfawzan.utils;

import java.util.HashMap;
import java.util.Map;

public class ContentUtils {

    /**
     * Splits a URL's query into its name=value pairs: "tid_1=42&page=1" gives {tid_1=42, page=1}.
     * A name without '=' maps to an empty value.
     */
    public static Map<String, String> getQueryMap(String query) {
        Map<String, String> map = new HashMap<>();
        for (String param : query.split("&")) {
            int equals = param.indexOf('=');
            if (equals < 0) {
                map.put(param, "");
            } else {
                map.put(param.substring(0, equals), param.substring(equals + 1));
            }
        }
        return map;
    }
}
