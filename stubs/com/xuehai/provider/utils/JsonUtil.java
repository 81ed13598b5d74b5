/*
 * Stand-in for the platform provider SDK's JSON helper (com.xuehai.provider.utils.JsonUtil), over Gson.
 */
package com.xuehai.provider.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /** The object that {@code json} describes, or null for null, empty or malformed JSON. */
    public static <T> T parseJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String objToJson(Object obj) {
        return GSON.toJson(obj);
    }
}
