/*
 * Stand-in for the company core SDK's JSON helper (com.xh.xhcore.common.util.JsonUtil), over Gson.
 */
package com.xh.xhcore.common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /** Parses a JSON array into a list of the element type that {@code type} (a List type) names. */
    public static <T> List<T> parseToList(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
