/*
 * Unwraps a response envelope for Gson. It logs the raw JSON at error level, checks the boolean
 * "result" member, and parses the payload with a fresh Gson that has no custom adapters.
 */
package cc.brabetia.ribao.chsn.network;

import cc.brabetia.ribao.chsn.utils.LogUtil;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class MarvelResultDeserializer<T> implements JsonDeserializer<T> {

    /**
     * Returns the "data" member when "result" is true, otherwise null.
     */
    @Override
    public T deserialize(JsonElement je, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        LogUtil.e(je.toString());
        T data = null;
        // getAsJsonObject throws for a non-object, and a missing "result" gives a
        // NullPointerException. A string "true" also passes, because getAsBoolean parses strings.
        if (je.getAsJsonObject().get("result").getAsBoolean()) {
            je = je.getAsJsonObject().get("data");
            data = new Gson().fromJson(je, typeOfT);
        }
        return data;
    }
}
