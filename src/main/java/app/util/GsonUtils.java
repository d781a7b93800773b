/*
 * Provides a shared Gson instance and a lenient fromJson wrapper around it.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class GsonUtils {
    
    /**
     * Strings are read leniently: an object or array in a String field, which getAsString rejects,
     * is kept as its raw JSON text so the parse does not fail.
     */
    public static Gson gson = new GsonBuilder()
            .registerTypeAdapter(String.class, new JsonDeserializer() {
                
                @Override
                public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    try {
                        return json.getAsString();
                    } catch (Exception e) {
                        return json.toString();
                    }
                }
            }).create();
    
    /**
     * Returns null both for a null parse result and for any exception. The cast is unchecked, so a
     * type mismatch only shows up where the caller uses the value.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            Object o = gson.fromJson(json, type);
            if (o != null) {
                return (T) o;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
}
