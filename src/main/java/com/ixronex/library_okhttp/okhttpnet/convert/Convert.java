package com.ixronex.library_okhttp.okhttpnet.convert;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * Gson-based JSON conversion shared by the JSON callbacks.
 */
public class Convert {

    private static final Gson GSON = new Gson();

    /**
     * An empty body gives null.
     */
    public static <T> T fromJson(JsonReader reader, Type type) {
        return GSON.fromJson(reader, type);
    }
}
