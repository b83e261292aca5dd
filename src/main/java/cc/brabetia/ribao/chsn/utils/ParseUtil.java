/*
 * Converts Gson JsonObject server responses into the app's bean objects. Each parser first checks
 * a boolean "result" member and on failure returns null, 0 or an empty string, depending on the
 * method. Most beans are filled field by field with getAs* calls, so a missing required key makes
 * Gson's get return null and the next call throw. Category and Message are mapped by Gson
 * reflection instead. parseComments pairs each top-level comment with its replies and builds each
 * reply with parseCommentChild.
 */
package cc.brabetia.ribao.chsn.utils;

import android.support.v4.util.Pair;

import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.bean.Channel;
import cc.brabetia.ribao.chsn.bean.CommentChild;
import cc.brabetia.ribao.chsn.bean.CommentGroup;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.TopicWrap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ParseUtil {

    /**
     * The private constructor stops instantiation, because every member is static.
     */
    private ParseUtil() {

    }

    /**
     * The argument must be non-null, since its "result" is read straight away. The method returns
     * null when "result" is false; otherwise it returns one Channel per element of the "data"
     * array, in the same order.
     */
    public static List<Channel> parseChannel(JsonObject jsonObject) {
        List<Channel> res = null;
        if (jsonObject.get("result").getAsBoolean()) {
            // This logs whether "data" is JSON null. The cast on the next line needs a real array.
            LogUtil.d("parse" + jsonObject.get("data").isJsonNull());
            JsonArray array = jsonObject.get("data").getAsJsonArray();
            res = new ArrayList<Channel>();
            for (int i = 0; i < array.size(); i++) {
                JsonObject subItem = array.get(i).getAsJsonObject();
                Channel channel = new Channel();
                channel.setId(subItem.get("id").getAsString());
                channel.setName(subItem.get("name").getAsString());
                channel.setEname(subItem.get("ename").getAsString());
                channel.setPos(subItem.get("pos").getAsInt());
                JsonArray cat = subItem.get("category").getAsJsonArray();
                List<Category> categories = new ArrayList<Category>();
                for (int j = 0; j < cat.size(); j++) {
                    // Each category is mapped onto Category by Gson field reflection, with a new
                    // Gson instance for every element.
                    categories.add(new Gson().fromJson(cat.get(j), Category.class));
                }

                channel.setCategories(categories);
                res.add(channel);
            }

        }
        return res;
    }

    /**
     * 解析话题String
     *
     * @param jsonObject 待解析的JSON
     * @return Java对象
     */
    public static List<TopicWrap> parseTopic(JsonObject jsonObject) {
        List<TopicWrap> res = null;
        if (jsonObject == null || !jsonObject.get("result").getAsBoolean()) {
            return null;
        }
        res = new ArrayList<TopicWrap>();
        // Topics are nested under data.sdata, not directly under data.
        JsonArray array = jsonObject.get("data").getAsJsonObject().get("sdata").getAsJsonArray();
        for (JsonElement jsonElement : array) {
            TopicWrap topicWrap = new TopicWrap();
            topicWrap.setSubion(jsonElement.getAsJsonObject().get("subion").getAsLong());
            topicWrap.setNumber(jsonElement.getAsJsonObject().get("number").getAsLong());
            topicWrap.setIsorder(jsonElement.getAsJsonObject().get("isorder").getAsInt());
            topicWrap.setMid(jsonElement.getAsJsonObject().get("mid").getAsString());
            // "channelid" may be JSON null, in which case the bean's channel id is left unset.
            // Every other key read here must be present.
            if (!jsonElement.getAsJsonObject().get("channelid").isJsonNull()) {
                topicWrap.setChannelid(jsonElement.getAsJsonObject().get("channelid").getAsString());
            }
            topicWrap.setIcon(jsonElement.getAsJsonObject().get("icon").getAsString());

            res.add(topicWrap);
        }
        return res;
    }

    public static List<Message> parseMessage(JsonObject response) {
        List<Message> res = null;
        if (response == null || !response.get("result").getAsBoolean()) {
            return null;
        }
        res = new ArrayList<>();
        // "data" holds groups, and each group has its own "data" array. All the messages are
        // flattened into one list in order. For example, groups of 2 and 3 messages give a list of
        // 5.
        JsonArray array = response.get("data").getAsJsonArray();
        for (JsonElement entry : array) {
            JsonArray detailData = entry.getAsJsonObject().get("data").getAsJsonArray();
            for (JsonElement element : detailData) {
                JsonObject messageObject = element.getAsJsonObject();
                res.add(new Gson().fromJson(messageObject, Message.class));
            }
        }
        return res;
    }

    public static List<Pair<CommentGroup, List<CommentChild>>> parseComments(JsonObject result) {
        List<Pair<CommentGroup, List<CommentChild>>> res=null;
        // A JSON-null "data" returns null. An empty array instead gives an empty list, which lets
        // callers tell "no data" apart from "no comments".
        if (result == null ||
                !result.get("result").getAsBoolean() ||
                result.get("data").isJsonNull()) {
            return null;
        }
        res=new ArrayList<Pair<CommentGroup, List<CommentChild>>>();
        JsonArray array=result.get("data").getAsJsonArray();
        for(JsonElement jsonElement:array){
            JsonObject jsonObject=jsonElement.getAsJsonObject();
            CommentGroup commentGroup=new CommentGroup();
            commentGroup.setId(jsonObject.get("id").getAsLong());
            commentGroup.setPtype(jsonObject.get("ptype").getAsInt());
            commentGroup.setArticleid(jsonObject.get("articleid").getAsString());
            commentGroup.setChannelid(jsonObject.get("channelid").getAsString());
            commentGroup.setMsgid(jsonObject.get("msgid").getAsString());
            commentGroup.setAtid(jsonObject.get("atid").getAsString());
            commentGroup.setUid(jsonObject.get("uid").getAsString());
            commentGroup.setContent(jsonObject.get("content").getAsString());
            commentGroup.setPraize(jsonObject.get("praize").getAsInt());
            commentGroup.setIscheck(jsonObject.get("ischeck").getAsInt());
            commentGroup.setMtime(jsonObject.get("mtime").getAsLong());
            commentGroup.setNickname(jsonObject.get("nickname").getAsString());
            commentGroup.setHead(jsonObject.get("head").getAsString());
            commentGroup.setAccount(jsonObject.get("account").getAsString());
            commentGroup.setIspraize(jsonObject.get("ispraize").getAsInt());
            List<CommentChild> commentChildren=new ArrayList<CommentChild>();
            // This logs whether "rdata" is present and whether it is JSON null. The call needs the
            // key to exist.
            LogUtil.d(""+jsonObject.has("rdata")+jsonObject.get("rdata").isJsonNull());
            // Replies are read only when "rdata" is an array. In every other case the group gets
            // an empty but non-null child list.
            if(!jsonObject.get("rdata").isJsonNull()&&jsonObject.get("rdata").isJsonArray()){
                JsonArray replies = jsonObject.get("rdata").getAsJsonArray();
                for (JsonElement replyElement : replies) {
                    JsonObject replyObject = replyElement.getAsJsonObject();
                    CommentChild commentChild = parseCommentChild(replyObject);
                    if (commentChild != null) {
                        commentChildren.add(commentChild);
                    }
                }
            }
            // Each pair keeps a group together with its replies, in the order of the response.
            res.add(new Pair<CommentGroup, List<CommentChild>>(commentGroup,commentChildren));
        }

        return res;
    }

    /**
     * Returns null only for null input. "udata" holds the reply author and is required. "rdata"
     * holds the user being replied to and is optional.
     */
    public static CommentChild parseCommentChild(JsonObject object) {
        CommentChild commentChild=null;
        if(object==null){
            return null;
        }
        commentChild=new CommentChild();
        commentChild.setId(object.get("id").getAsLong());
        commentChild.setCommentid(object.get("commentid").getAsLong());
        commentChild.setContent(object.get("content").getAsString());
        commentChild.setMtime(object.get("mtime").getAsLong());
        JsonObject udata=object.get("udata").getAsJsonObject();
        commentChild.setUuid(udata.get("uid").getAsString());
        commentChild.setUnickName(udata.get("nickname").getAsString());
        commentChild.setUhead(udata.get("head").getAsString());
        JsonElement rdata=object.get("rdata");
        // When there is no reply target, the child is returned without the r* fields being set.
        if(rdata==null||rdata.isJsonNull()){
            return commentChild;
        }
        JsonObject rdataObject = rdata.getAsJsonObject();
        if(rdataObject==null||rdataObject.isJsonNull()){
            return commentChild;
        }
        // These reply-target fields are filled only when "rdata" is a JSON object.
        commentChild.setRuid(rdataObject.get("uid").getAsString());
        commentChild.setRnickName(rdataObject.get("nickname").getAsString());
        commentChild.setRhead(rdataObject.get("head").getAsString());
        return commentChild;
    }

    /**
     * 解析获取消息观看人数Long
     *
     * @param response 待处理JSON
     * @return 处理完成的Java对象
     */
    public static Long parseMessageLookNumber(JsonObject response) {
        // On failure this returns 0L rather than null, so callers can always unbox the result.
        if (response == null || !response.get("result").getAsBoolean()) {
            return 0L;
        }
        JsonArray array = response.get("data").getAsJsonArray();
        // Only the first element's "number" is used. For data [{"number":12},{"number":5}] the
        // result is 12, and an empty array gives 0.
        return array.size() > 0 ? array.get(0).getAsJsonObject().get("number").getAsLong() : 0L;
    }

    public static String parseTopicPageInfo(JsonObject jsonObject) {
        if (jsonObject == null || !jsonObject.get("result").getAsBoolean()) {
            return "";
        }
        JsonObject data = jsonObject.get("data").getAsJsonObject();
        // "path" is read from the top-level object, while "icons" comes from inside "data".
        String path = jsonObject.get("path").getAsString();
        JsonArray icons = data.get("icons").getAsJsonArray();
        String icon = icons.size() > 0 ? icons.get(0).getAsString() : "";
        // The two strings are joined with nothing between them. For path "p/" and first icon
        // "a.png" the result is "p/a.png"; with no icons it is just "p/".
        return path + icon;

    }

}
