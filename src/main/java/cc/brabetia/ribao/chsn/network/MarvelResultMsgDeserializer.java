/*
 * Applies the same envelope check on "result" as the "data" variant, but takes "msg" as the
 * payload. It logs the raw JSON first at debug level under the tag "TAG".
 */
package cc.brabetia.ribao.chsn.network;

import cc.brabetia.ribao.chsn.utils.LogUtil;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class MarvelResultMsgDeserializer<T> implements JsonDeserializer<T> {

    /**
     * Returns the "msg" member when "result" is true, otherwise null.
     */
    @Override
    public T deserialize(JsonElement je, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        LogUtil.d("TAG", je.toString());
        T data = null;
        // A non-object element throws, and so does a missing "result" (as a NullPointerException).
        if (je.getAsJsonObject().get("result").getAsBoolean()) {
            je = je.getAsJsonObject().get("msg");
            // If "msg" is absent, fromJson receives null and returns null, just as a false flag
            // does.
            data = new Gson().fromJson(je, typeOfT);
        }
        return data;
    }
}
