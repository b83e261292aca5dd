/*
 * Unwraps an envelope whose status is the integer "success" rather than a boolean. The raw JSON is
 * logged, and the "msg" member is parsed with a fresh Gson.
 */
package cc.brabetia.ribao.chsn.network;

import cc.brabetia.ribao.chsn.utils.LogUtil;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class MarvelSuccessDeserializer<T> implements JsonDeserializer<T> {

    /**
     * Returns the "msg" member when "success" is 1, otherwise null.
     */
    @Override
    public T deserialize(JsonElement je, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        LogUtil.d(je.toString());
        T data = null;
        // Only exactly 1 counts as success, so 0, 2 or -1 all give null. getAsInt also accepts a
        // numeric string such as "1", and throws for non-numeric text.
        boolean result = 1 == je.getAsJsonObject().get("success").getAsInt();
        if (result) {
            je = je.getAsJsonObject().get("msg");
            // A missing "msg" reaches fromJson as null and yields null.
            data = new Gson().fromJson(je, typeOfT);
        }
        return data;
    }
}
