/*
 * Declares the app's Retrofit HTTP endpoints, grouped under the Dailyapi, Account and cityfunapi
 * paths. Relative paths resolve against the Retrofit base URL. Nearly every method returns an
 * RxJava Observable that sends the request on subscription and emits the converted body, either as
 * beans, lists of beans or a raw Gson JsonObject left for the caller to parse. GET methods put
 * parameters in the query string, FormUrlEncoded POSTs send them as form fields, and Multipart
 * methods send them as parts.
 */
package org.bridalor.cityscape.api;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import cc.brabetia.ribao.chsn.bean.Advert;
import cc.brabetia.ribao.chsn.bean.Banner;
import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.bean.CategoryInfo;
import cc.brabetia.ribao.chsn.bean.CheckMsg;
import cc.brabetia.ribao.chsn.bean.City;
import cc.brabetia.ribao.chsn.bean.CommentGroup;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.MsgOption;
import cc.brabetia.ribao.chsn.bean.NetResult;
import cc.brabetia.ribao.chsn.bean.UpdateAppInfo;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.bean.Verify;
import cc.brabetia.ribao.chsn.bean.ViewCount;
import cc.brabetia.ribao.chsn.bean.Zan;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {

    //网络请求相关
    @GET("Dailyapi/find/getStartPic")
    Observable<List<Advert>> advert();

    @GET("Dailyapi/channel/getcitydata")
    Observable<List<City>> getCityList();

    /**
     * days is sent as a string query parameter, so the caller formats it.
     */
    @GET("Dailyapi/content/GetRecommendForDaily")
    Observable<List<BlogDay>> getBlogDays(@Query("days") String days);

    @GET("Dailyapi/find/advise")
    Observable<List<Banner>> discoverBanner();

    /**
     * Sends uid and uuid as form fields. Many endpoints below send the same pair, in either order,
     * since only the annotation names reach the server.
     */
    @FormUrlEncoded
    @POST("Dailyapi/find/getdata")
    Observable<List<CategoryInfo>> discover(@Field("uid") String uid,
                                            @Field("uuid") String uuid);

    /**
     * Returns untyped JSON, so the caller parses the category structure itself.
     */
    @GET("Dailyapi/channel/getCategory")
    Observable<JsonObject> getCategory(@Query("uid") String uid,
                                       @Query("uuid") String uuid);

    /**
     * The int parameters up and type are written as decimal text in the query string.
     */
    @GET("Dailyapi/content/ztMsgMore")
    Observable<List<Message>> getMessage(@Query("cids") String cids,
                                         @Query("msgid") String msgid,
                                         @Query("up") int up,
                                         @Query("code") String code,
                                         @Query("type") int type);

    /**
     * msgids is one query value, so several ids must already be joined into a single string.
     */
    @GET("Dailyapi/content/ztMsg")
    Observable<List<Message>> getMessages(@Query("msgids") String msgids);

    @GET("Dailyapi/channel/getOrderCate")
    Observable<List<Category>> getOrderedList(@Query("uuid") String uuid,
                                              @Query("uid") String uid);

    @GET("Dailyapi/channel/isorder")
    Observable<JsonObject> topicIsOrder(@Query("uuid") String uuid,
                                        @Query("uid") String uid,
                                        @Query("cid") String cid);

    /**
     * order and unOrder send identical fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("Dailyapi/channel/order")
    Observable<JsonObject> order(@Field("cid") String cid,
                                 @Field("uuid") String uuid,
                                 @Field("uid") String uid);

    @FormUrlEncoded
    @POST("Dailyapi/channel/cancel")
    Observable<JsonObject> unOrder(@Field("cid") String cid,
                                   @Field("uuid") String uuid,
                                   @Field("uid") String uid);

    @FormUrlEncoded
    @POST("Dailyapi/user/Option")
    Observable<MsgOption> getMsgOption(@Field("uid") String uid,
                                       @Field("uuid") String uuid,
                                       @Field("channelid") String channelid,
                                       @Field("msgid") String msgid);

    /**
     * isCancel is an int flag that chooses between liking and cancelling on the same endpoint.
     */
    @FormUrlEncoded
    @POST("Dailyapi/user/zan")
    Observable<Zan> zan(@Field("uid") String uid,
                        @Field("uuid") String uuid,
                        @Field("channelid") String channelid,
                        @Field("msgid") String msgid,
                        @Field("isCancel") int isCancel);

    @GET("Dailyapi/content/fetch_look_number")
    Observable<List<ViewCount>> getMessageViewCount(@Query("msgids") String msgids);

    /**
     * Emits a single Category rather than a list.
     */
    @GET("Dailyapi/channel/getCate")
    Observable<Category> topicPageInfo(@Query("uid") String uid,
                                       @Query("uuid") String uuid,
                                       @Query("cid") String cid);

    /**
     * The Java parameter names differ from the wire keys: name is sent as "user" and psw as
     * "password".
     */
    @FormUrlEncoded
    @POST("Account/Clientlogin")
    Observable<JsonObject> login(@Field("user") String name,
                                 @Field("password") String psw);

    /**
     * register has two overloads on the same path. This one sends four fixed form fields.
     */
    @FormUrlEncoded
    @POST("Account/Clientreg")
    Observable<JsonObject> register(@Field("user") String phone,
                                    @Field("password") String psw,
                                    @Field("uuid") String uuid,
                                    @Field("verify") String vcode);

    /**
     * Each map key becomes a part name, and the caller builds every RequestBody, including its
     * media type.
     */
    @Multipart
    @POST("Account/Clientreg")
    Observable<JsonObject> register(@PartMap Map<String, RequestBody> par);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("Account/Clientreg/sendDailyverify")
    Observable<Verify> sendVerification(@Field("user") String phone,
                                        @Field("timecode") String timecode,
                                        @Field("key") String key);


    /**
     * Same field naming as login: phone goes out as "user" and vcode as "verify".
     */
    @FormUrlEncoded
    @POST("Account/Clientlogin/findpass")
    Observable<JsonObject> findPassword(@Field("user") String phone,
                                        @Field("password") String psw,
                                        @Field("verify") String vcode);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("Account/Clientlogin/logout")
    Observable<Verify> loginOut(@Field("uid") String uid);

    @Headers("Content-Type: image/jpeg")
    @GET
    Call<ResponseBody> getFile(@Url String url);

    @GET("Dailyapi/content/getSystemTime")
    Observable<JsonObject> getTime();

    /**
     * Despite the form content-type header, this is a GET and every value travels in the query
     * string.
     */
    @GET("Dailyapi/comment")
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Observable<JsonObject> comments(@Query("uid") String uid,
                                    @Query("uuid") String uuid,
                                    @Query("ptype") int ptype,
                                    @Query("channelid") String channelid,
                                    @Query("msgid") String msgid,
                                    @Query("atid") String atid);

    /**
     * Emits the created comment as a CommentGroup. Like several write endpoints below, it also
     * sends a signkey field.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("Dailyapi/Comment/add")
    Observable<CommentGroup> addComment(@Field("uid") String uid,
                                        @Field("content") String content,
                                        @Field("channelid") String channelid,
                                        @Field("msgid") String msgid,
                                        @Field("atid") String atid,
                                        @Field("ptype") int ptype,
                                        @Field("signkey") String signkey);

    /**
     * commentid is a long here and in the delete, like and report endpoints.
     */
    @FormUrlEncoded
    @POST("Dailyapi/Comment/addreplay")
    Observable<JsonObject> addReply(@Field("uid") String uid,
                                    @Field("content") String content,
                                    @Field("commentid") long commentid,
                                    @Field("ruid") String ruid,
                                    @Field("signkey") String signkey);

    @FormUrlEncoded
    @POST("Dailyapi/comment/o_delreplay")
    Observable<JsonObject> deleteReply(@Field("replyid") long replyid,
                                       @Field("uid") String uid);

    /**
     * Liking a comment uses GET with query parameters, not a form POST.
     */
    @GET("Dailyapi/comment/o_praize")
    Observable<JsonObject> likeComment(@Query("ptype") int ptype,
                                       @Query("commentid") long commentid,
                                       @Query("uid") String uid,
                                       @Query("uuid") String uuid);

    @FormUrlEncoded
    @POST("Dailyapi/comment/o_delete")
    Observable<JsonObject> deleteComment(@Field("uid") String uid,
                                         @Field("commentid") long commentid);

    @GET("Dailyapi/comment/o_report")
    Observable<JsonObject> report(@Query("commentid") long commentid,
                                  @Query("uid") String uid,
                                  @Query("ptype") int ptype);

    /**
     * Sends only uid and signkey and emits the favourites as Message beans.
     */
    @FormUrlEncoded
    @POST("Dailyapi/favorite/listfavorite")
    Observable<List<Message>> listFavorite(@Field("uid") String uid,
                                           @Field("signkey") String signkey);

    @FormUrlEncoded
    @POST("Dailyapi/favorite/addfavorite")
    Observable<JsonObject> addFavorite(@Field("msgid") String msgid,
                                       @Field("uid") String uid,
                                       @Field("channelid") String channelid,
                                       @Field("signkey") String signkey);

    @FormUrlEncoded
    @POST("Dailyapi/favorite/delfavorite")
    Observable<JsonObject> deleteFavorite(@Field("msgid") String msgid,
                                          @Field("uid") String uid,
                                          @Field("signkey") String signkey);

    /**
     * checkChannelUpdate and checkUpdateMessage each send one int id; the first returns raw JSON
     * and the second a CheckMsg bean.
     */
    @GET("Dailyapi/Update/checkui")
    Observable<JsonObject> checkChannelUpdate(@Query("id") int id);

    @GET("Dailyapi/Update/checkmsg")
    Observable<CheckMsg> checkUpdateMessage(@Query("id") int id);

    @FormUrlEncoded
    @POST("Dailyapi/Update/update_for_daily")
    Observable<UpdateAppInfo> checkUpdateApp(@Field("tp") String tp,
                                             @Field("qid") String qid,
                                             @Field("ver") String ver);

    /**
     * Emits a User bean directly. gender is an int here but a String in updateProfile.
     */
    @FormUrlEncoded
    @POST("cityfunapi/user/sdkAuth")
    Observable<User> authLogin(@Field("uuid") String uuid,
                               @Field("pf") String pf,
                               @Field("openid") String openid,
                               @Field("screen_name") String screen_name,
                               @Field("avatar") String avatar,
                               @Field("gender") int gender);

    @FormUrlEncoded
    @POST("cityfunapi/user/changeinfo")
    Observable<JsonObject> updateProfile(@Field("uuid") String uuid,
                                         @Field("uid") String uid,
                                         @Field("nickname") String nickname,
                                         @Field("avatar") String avatar,
                                         @Field("gender") String gender,
                                         @Field("signkey") String signkey);

    /**
     * updateAvatar has two overloads on the same path: a free-form PartMap and a fixed set of
     * named parts.
     */
    @Multipart
    @POST("cityfunapi/user/changeAvatar")
    Observable<JsonObject> updateAvatar(@PartMap Map<String, RequestBody> par);

    @Multipart
    @POST("cityfunapi/user/changeAvatar")
    Observable<JsonObject> updateAvatar(@Part("uuid") String uuid,
                                        @Part("uid") String uid,
                                        @Part("cityfun\"; filename=\"avatar.jpg") RequestBody file,
                                        @Part("signkey") String signkey);

    /**
     * Emits a NetResult. All eight fields, including devtype and contact, are sent as strings.
     */
    @FormUrlEncoded
    @POST("cityfunapi/update/suggest")
    Observable<NetResult> feedback(@Field("appid") String appid,
                                   @Field("appkey") String appkey,
                                   @Field("version") String version,
                                   @Field("devtype") String devtype,
                                   @Field("title") String title,
                                   @Field("suggest") String suggest,
                                   @Field("uuid") String uuid,
                                   @Field("contact") String contact);


}
