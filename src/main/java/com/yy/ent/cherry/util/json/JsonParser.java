/*
 * Wraps one shared Gson instance that turns JSON text or trees into objects, arrays, maps and
 * lists, and turns objects back into text. Every parse method passes the shared gson to
 * NBSGsonInstrumentation. The list methods reuse the element-level parseJsonObject, so every path
 * uses the same registered number serializers.
 */
package com.yy.ent.cherry.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.yy.ent.cherry.util.Ubyte;
import com.yy.ent.cherry.util.Uint;
import com.yy.ent.cherry.util.Ulong;
import com.yy.ent.cherry.util.Ushort;
import com.yy.ent.cherry.util.log.MLog;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 统一JSON库
 * 基于GSON
 **/
public class JsonParser {

    public static Gson gson;

    static {
        // The static block runs at class load, so gson is configured before any method here can
        // use it. Long and the four unsigned wrapper types all get the same serializer.
        gson = new GsonBuilder()
                .registerTypeAdapter(Long.class, new NumberTypeAdapter())
                .registerTypeAdapter(Ubyte.class, new NumberTypeAdapter())
                .registerTypeAdapter(Ushort.class, new NumberTypeAdapter())
                .registerTypeAdapter(Uint.class, new NumberTypeAdapter())
                .registerTypeAdapter(Ulong.class, new NumberTypeAdapter())
                .create();
    }

    /************json字符串解析成为T类对象*********************/
    public static <T> T parseJsonObject(String json, Class<T> clsType) {
        return NBSGsonInstrumentation.fromJson(gson, json, clsType);
    }

    /************json字节点解析成为T类对象*********************/
    public static <T> T parseJsonObject(JsonElement element, Class<T> clsType) {
        return NBSGsonInstrumentation.fromJson(gson, element, clsType);
    }

    /************json字符串数组解析成为T[]对象*********************/
    public static <T> T[] parseJsonArray(String json, Class<T> clsType) {
        // The empty array of clsType only supplies its runtime class, which becomes the target
        // type; for example, Foo gives Foo[].class.
        return NBSGsonInstrumentation.fromJson(gson, json, (Type) Array.newInstance(clsType, 0).getClass());
    }

    public static <K, V> Map<K, V> parseJsonMap(String json, Class<K> key, Class<V> value) {
        // Builds the full generic type so the values are not read as erased types; for example,
        // String and Integer give Map<String, Integer>.
        return NBSGsonInstrumentation.fromJson(gson, json, TypeToken.getParameterized(Map.class, key, value).getType());
    }

    /************把对象转换为字符串*********************/
    public static String toJson(Object o) {
        // Any exception while writing is logged, and the caller gets "{}" instead, even when the
        // object would have been written as an array.
        try {
            return NBSGsonInstrumentation.toJson(gson, o);
        } catch (Exception e) {
            MLog.error("JsonParser", "jdoe", e);
        }
        return "{}";
    }

    /**
     * json格式解析为具体数组
     **/
    public static <T> List<T> parseJsonList(String json, Class<T> classType) throws Exception {
        // getAsJsonArray throws if the root is not a JSON array, so an object or primitive root
        // fails here before any element is parsed.
        JsonArray array = new com.google.gson.JsonParser().parse(json).getAsJsonArray();
        List<T> result = new ArrayList<T>();
        for (JsonElement datas : array) {
            result.add(parseJsonObject(datas, classType));
        }
        return result;
    }

    public static <T> List<T> parseJsonList(JsonArray array, Class<T> classType) throws Exception {
        List<T> result = new ArrayList<T>();
        for (JsonElement datas : array) {
            result.add(parseJsonObject(datas, classType));
        }
        return result;
    }


    /**
     * Only writing is customised; reading these types keeps whatever handling gson has without
     * this adapter.
     */
    private static class NumberTypeAdapter implements JsonSerializer<Number> {
        @Override
        public JsonElement serialize(Number number, Type typeOfSrc, JsonSerializationContext context) {
            // Wraps the value as a JSON number primitive.
            return new JsonPrimitive(number);
        }
    }

}
