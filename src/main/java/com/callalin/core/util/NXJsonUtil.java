/*
 * Wraps one lazily built Gson instance for turning objects into JSON text and JSON text or trees
 * back into objects. Every conversion helper goes through sharedGson(), which writes nulls, skips
 * HTML escaping, and handles org.json JSONObject values through the two nested adapters.
 * fromJsonString instead uses a JsonParser. It returns a Gson JsonObject only when the text parses
 * to an object, and otherwise logs and returns null.
 */
package com.callalin.core.util;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.log.ToyLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class NXJsonUtil {
    private static Gson gson;

    public static String toJsonString(Object o) {
        return NXJsonUtil.sharedGson().toJson(o);
    }

    public static String toJsonString(Object o, Type type) {
        return NXJsonUtil.sharedGson().toJson(o, type);
    }

    public static <T> T fromObject(String str, Class<T> classType) {
        return NXJsonUtil.sharedGson().fromJson(str, classType);
    }

    public static <T> T fromObject(String str, Type type) {
        return NXJsonUtil.sharedGson().fromJson(str, type);
    }

    public static <T> T fromObject(JsonElement jsonElement, Class<T> classType) {
        return NXJsonUtil.sharedGson().fromJson(jsonElement, classType);
    }

    public static <T> T fromObject(JsonElement jsonElement, Type type) {
        return NXJsonUtil.sharedGson().fromJson(jsonElement, type);
    }

    public static JsonObject fromJsonString(String str) {
        JsonParser jsonParser = new JsonParser();

        try {
            JsonElement jsonElement = jsonParser.parse(str);

            // Valid JSON that is not an object, such as "[1,2]" or "5", falls through to the log
            // line and yields null.
            if (jsonElement.isJsonObject() && !jsonElement.isJsonNull()) {
                return jsonElement.getAsJsonObject();
            }

            ToyLog.e("Not json String or json String is null : " + str);
            return null;
        } catch (JsonParseException e) {
            ToyLog.e("Fail Json Parsing : " + str);
            return null;
        }
    }

    private static Gson sharedGson() {
        // The first check skips the lock once the instance exists. The second check inside the
        // lock stops a thread that waited on the lock from building another one.
        if (gson == null) {
            synchronized (NXJsonUtil.class) {
                if (gson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    builder.disableHtmlEscaping();
                    builder.serializeNulls();
                    gson = builder.create();
                }
            }
        }

        return gson;
    }

    public static class JSONObjectSerializer implements JsonSerializer<JSONObject> {
        @Override
        public JsonElement serialize(JSONObject jsonObject, Type type, JsonSerializationContext jsonSerializationContext) {
            try {
                String str = jsonObject.toString();
                Type jsonObjectType = new TypeToken<ArrayMap<String, Object>>() {}.getType();
                // Round-trips the object's text into an ArrayMap with a plain Gson, then lets the
                // context serialize that map, so the output is a normal JSON object. Any failure
                // writes {} instead.
                return jsonSerializationContext.serialize(new Gson().fromJson(str, jsonObjectType));
            } catch (Exception e) {
                return jsonSerializationContext.serialize(new ArrayMap<String, Object>());
            }
        }
    }

    public static class JSONObjectDeserializer implements JsonDeserializer<JSONObject> {
        @Override
        public JSONObject deserialize(JsonElement jsonElement, Type type,
                                      JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            try {
                // Rebuilds the object from the element's JSON text. A non-object element, such as
                // an array, makes the constructor throw, and the catch returns an empty JSONObject
                // instead of failing the whole parse.
                return new JSONObject(jsonElement.toString());
            } catch (JSONException je) {
                return new JSONObject();
            }
        }
    }
}
