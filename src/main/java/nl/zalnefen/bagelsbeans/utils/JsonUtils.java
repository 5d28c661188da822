/*
 * Routes every conversion through one Gson instance built once in the static block. serializeNulls
 * makes toJson write null fields as "field": null instead of leaving them out.
 */
package nl.zalnefen.bagelsbeans.utils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class JsonUtils
{
    private static final Gson GSON;

    static
    {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        GSON = gsonBuilder.create();
    }

    public static <T> T fromJson(String pJsonString, Class<T> pClass)
    {
        return GSON.fromJson(pJsonString, pClass);
    }

    public static <T> T fromJson(String pJsonString, Type pType)
    {
        return GSON.fromJson(pJsonString, pType);
    }

    public static <T> String toJson(T object)
    {
        // A null object gives "" rather than "null", so toJsonElement(null) parses an empty string
        // and returns null.
        if (object != null)
            return GSON.toJson(object);
        else return "";
    }

    public static <T> JsonElement toJsonElement(T pObject)
    {
        return GSON.fromJson(toJson(pObject), JsonElement.class);
    }

    public static JsonArray toJsonArray(@NonNull String pJsonString)
    {
        return GSON.fromJson(pJsonString, JsonArray.class);
    }

}
