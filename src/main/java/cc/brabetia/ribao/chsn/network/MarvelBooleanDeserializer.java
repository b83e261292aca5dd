/*
 * A Gson deserializer that logs the raw JSON and then parses the whole element into the requested
 * type, without unwrapping anything.
 */
package cc.brabetia.ribao.chsn.network;

import cc.brabetia.ribao.chsn.utils.LogUtil;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class MarvelBooleanDeserializer<T> implements JsonDeserializer<T> {

    @Override
    public T deserialize(JsonElement je, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        LogUtil.d(je.toString());
        // A fresh Gson carries none of the outer adapters, so this deserializer is not invoked
        // again for the same element.
        return new Gson().fromJson(je, typeOfT);
    }
}
