/*
 * Turns server JSON responses, already parsed into Gson JsonObject trees, into the app's bean
 * objects and lists. Each parser first reads the boolean "result" flag and only then walks "data".
 * When the flag is false, the list parsers return null rather than an empty list, while the
 * look-count and page-info parsers fall back to 0 and an empty string. Comment parsing builds each
 * top-level comment field by field and hands every reply object to parseCommentChild, pairing the
 * group with its replies. Required fields are read with get(...) directly, so a missing one yields
 * null and the next getAs call throws.
 */
package org.bridalor.cityscape.utils;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.bean.Channel;
import cc.brabetia.ribao.chsn.bean.CommentChild;
import cc.brabetia.ribao.chsn.bean.CommentGroup;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.TopicWrap;
import cc.brabetia.ribao.chsn.utils.LogUtil;

/**
 * 接口返回数据的解析工具类
 */
public final class ParseUtil {
    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private ParseUtil() {
    }

    /**
     * 解析获取频道信息
     *
     * @param result result
     * @return channel list
     */
    public static List<Channel> parseChannel(JsonObject result) {
        // Stays null unless the result flag is true, so callers can tell a failed response (null)
        // from a successful one with no channels (empty list).
        List<Channel> channels = null;
        if (result.get("result").getAsBoolean()) {
            // Logs whether "data" is JSON null; a JSON null there would make the getAsJsonArray
            // call below throw.
            LogUtil.d("parse" + result.get("data").isJsonNull());
            JsonArray array = result.get("data").getAsJsonArray();
            channels = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                JsonObject itemObj = array.get(i).getAsJsonObject();
                Channel channel = new Channel();
                channel.setId(itemObj.get("id").getAsString());
                channel.setName(itemObj.get("name").getAsString());
                channel.setEname(itemObj.get("ename").getAsString());
                channel.setPos(itemObj.get("pos").getAsInt());
                // Each channel's "category" array is mapped element by element with Gson, so
                // Category's fields must match the JSON keys; channel order follows the array
                // order.
                JsonArray cateArray = itemObj.get("category").getAsJsonArray();
                List<Category> categories = new ArrayList<>();
                for (int j = 0; j < cateArray.size(); j++) {
                    JsonElement cateElement = cateArray.get(j);
                    Category category = new Gson().fromJson(cateElement, Category.class);
                    categories.add(category);
                }
                channel.setCategories(categories);
                channels.add(channel);
            }
        }
        return channels;
    }

    /**
     * 解析话题列表
     *
     * @param object JsonObject
     * @return topic list
     */
    public static List<TopicWrap> parseTopic(JsonObject object) {
        // Null when the object is null or its result flag is false; otherwise filled in the order
        // of data.sdata.
        List<TopicWrap> topicWrapList = null;

        if (object != null && object.get("result").getAsBoolean()) {
            JsonObject data = object.get("data").getAsJsonObject();
            topicWrapList = new ArrayList<>();
            JsonArray sdata = data.get("sdata").getAsJsonArray();
            for (JsonElement jsonElement : sdata) {
                TopicWrap topic = new TopicWrap();
                topic.setSubion(jsonElement.getAsJsonObject().get("subion").getAsLong());
                topic.setNumber(jsonElement.getAsJsonObject().get("number").getAsLong());
                topic.setIsorder(jsonElement.getAsJsonObject().get("isorder").getAsInt());
                topic.setMid(jsonElement.getAsJsonObject().get("mid").getAsString());
                // channelid may be JSON null; then it is left unset on the TopicWrap instead of
                // throwing in getAsString.
                if (!jsonElement.getAsJsonObject().get("channelid").isJsonNull()) {
                    topic.setChannelid(jsonElement.getAsJsonObject().get("channelid").getAsString());
                }
                topic.setIcon(jsonElement.getAsJsonObject().get("icon").getAsString());
                topicWrapList.add(topic);
            }
        }
        return topicWrapList;
    }

    /**
     * 解析信息列表
     *
     * @param object jsonObject
     * @return message list
     */
    public static List<Message> parseMessage(JsonObject object) {
        // The response nests lists: data is an array of entries, each with its own data array, and
        // every inner item becomes one Message in a single flat list. For example, two entries
        // holding 2 and 3 items give 5 messages in that order.
        List<Message> messages = null;
        if (object != null && object.get("result").getAsBoolean()) {
            messages = new ArrayList<>();
            JsonArray data = object.get("data").getAsJsonArray();
            for (JsonElement entry : data) {
                JsonArray jsonArray = entry.getAsJsonObject().get("data").getAsJsonArray();
                for (JsonElement jsonElement : jsonArray) {
                    JsonObject module = jsonElement.getAsJsonObject();
                    Message message = new Gson().fromJson(module, Message.class);
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    /**
     * 解析评论信息
     *
     * @param object jsonObject
     * @return comment groups with their replies
     */
    public static List<Pair<CommentGroup, List<CommentChild>>> parseComments(JsonObject object) {
        List<Pair<CommentGroup, List<CommentChild>>> pairs = null;
        if (object != null && object.get("result").getAsBoolean()) {
            // A JSON null data leaves pairs null, so a true result flag with no comments also
            // returns null, not an empty list.
            if (!object.get("data").isJsonNull()) {
                pairs = new ArrayList<>();
                JsonArray comments = object.get("data").getAsJsonArray();
                for (JsonElement jsonElement : comments) {
                    JsonObject module = jsonElement.getAsJsonObject();
                    CommentGroup commentGroup = new CommentGroup();
                    commentGroup.setId(module.get("id").getAsLong());
                    commentGroup.setPtype(module.get("ptype").getAsInt());
                    commentGroup.setArticleid(module.get("articleid").getAsString());
                    commentGroup.setChannelid(module.get("channelid").getAsString());
                    commentGroup.setMsgid(module.get("msgid").getAsString());
                    commentGroup.setAtid(module.get("atid").getAsString());
                    commentGroup.setUid(module.get("uid").getAsString());
                    commentGroup.setContent(module.get("content").getAsString());
                    commentGroup.setPraize(module.get("praize").getAsInt());
                    commentGroup.setIscheck(module.get("ischeck").getAsInt());
                    commentGroup.setMtime(module.get("mtime").getAsLong());
                    commentGroup.setNickname(module.get("nickname").getAsString());
                    commentGroup.setHead(module.get("head").getAsString());
                    commentGroup.setAccount(module.get("account").getAsString());
                    commentGroup.setIspraize(module.get("ispraize").getAsInt());
                    // Every group gets a reply list, empty when rdata is JSON null or not an
                    // array, so pair.second is never null.
                    List<CommentChild> childList = new ArrayList<>();

                    LogUtil.d(module.has("rdata") + "" + module.get("rdata").isJsonNull());
                    // Both checks are needed because getAsJsonArray throws on JSON null and on a
                    // non-array value.
                    if (!module.get("rdata").isJsonNull() && module.get("rdata").isJsonArray()) {
                        JsonArray child = module.get("rdata").getAsJsonArray();
                        for (JsonElement replyElement : child) {
                            CommentChild commentChild = parseCommentChild(replyElement.getAsJsonObject());
                            // Null results are skipped, so the list holds only parsed replies.
                            if (commentChild != null) {
                                childList.add(commentChild);
                            }
                        }
                    }

                    Pair<CommentGroup, List<CommentChild>> commentPair = new Pair<>(commentGroup, childList);
                    pairs.add(commentPair);
                }
            }
        }
        return pairs;
    }

    /**
     * 解析单个留言评论
     *
     * @param object jsonObject
     * @return Child
     */
    public static CommentChild parseCommentChild(JsonObject object) {
        // Returns null only for a null object; otherwise the id, commentid, content and mtime
        // fields and the udata object are required.
        CommentChild commentChild = null;
        if (object != null) {
            commentChild = new CommentChild();
            commentChild.setId(object.get("id").getAsLong());
            commentChild.setCommentid(object.get("commentid").getAsLong());
            commentChild.setContent(object.get("content").getAsString());
            commentChild.setMtime(object.get("mtime").getAsLong());

            // udata holds the author of the reply, copied into the u-prefixed fields.
            JsonObject udata = object.get("udata").getAsJsonObject();
            commentChild.setUuid(udata.get("uid").getAsString());
            commentChild.setUnickName(udata.get("nickname").getAsString());
            commentChild.setUhead(udata.get("head").getAsString());

            // rdata is optional: when the key is absent or JSON null the r-prefixed fields stay
            // unset; when present it must be an object with uid, nickname and head.
            JsonElement rdata = object.get("rdata");
            if (rdata != null && !rdata.isJsonNull()) {
                JsonObject rdataObject = rdata.getAsJsonObject();
                if (rdataObject != null && !rdataObject.isJsonNull()) {
                    commentChild.setRuid(rdataObject.get("uid").getAsString());
                    commentChild.setRnickName(rdataObject.get("nickname").getAsString());
                    commentChild.setRhead(rdataObject.get("head").getAsString());
                }
            }
        }
        return commentChild;
    }

    /**
     * Returns 0 when the object is null, the flag is false or the data array is empty; otherwise
     * only the number field of the first element, ignoring any later ones.
     */
    public static Long parseMessageLookNumber(JsonObject result) {
        Long number = 0L;
        if (result != null && result.get("result").getAsBoolean()) {
            JsonArray array = result.get("data").getAsJsonArray();
            if (array.size() > 0) {
                JsonElement element = array.get(0);
                number = element.getAsJsonObject().get("number").getAsLong();
            }
        }
        return number;
    }

    /**
     * The prefix comes from the top-level "path" field, not from data. With path "p/" and icons
     * ["a.png", "b.png"] the result is "p/a.png"; with no icons it is just "p/"; on a null object
     * or a false flag it is the empty string.
     */
    public static String parseTopicPageInfo(JsonObject result) {
        String imageURL = "";
        if (result != null && result.get("result").getAsBoolean()) {
            JsonObject data = result.get("data").getAsJsonObject();
            String path = result.get("path").getAsString();

            JsonArray jsonArray = data.get("icons").getAsJsonArray();
            if (jsonArray.size() > 0) {
                imageURL = jsonArray.get(0).getAsString();
            }
            imageURL = path + imageURL;
        }
        return imageURL;
    }
}
