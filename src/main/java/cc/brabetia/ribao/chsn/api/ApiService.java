/*
 * Declares the HTTP endpoints the app calls through Retrofit. They cover login and registration,
 * verification codes, channel orders, comments and replies, favorites, likes, article lists and
 * view counts, update checks, feedback, third-party login and profile edits. Form-encoded methods
 * send @Field pairs, GET methods send @Query parameters, and multipart methods send @Part or
 * @PartMap parts. Responses come back either as a raw JsonObject or as a bean type. Most methods
 * return an RxJava Observable, so a request goes out only on subscription, while getFile returns a
 * Call that runs only when executed or enqueued.
 */
package cc.brabetia.ribao.chsn.api;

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

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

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

/**
 * Paths have no leading slash, so Retrofit resolves each one against the base URL's own path, and
 * the Account, Dailyapi and cityfunapi prefixes must all sit under that single base. Across the
 * methods, uid is the user and uuid the device, as the userId and deviceId parameter names show.
 * Several writes also carry a signkey. Parameters that are int or long are written as their
 * decimal text.
 */
public interface ApiService {

    /**
     * 登陆接口
     */
    @FormUrlEncoded
    @POST("Account/Clientlogin")
    Observable<JsonObject> login(@Field("user") String userName, @Field("password") String pwd);

    /**
     * 注册接口
     */
    @FormUrlEncoded
    @POST("Account/Clientreg")
    Observable<JsonObject> register(@Field("user") String user, @Field("password") String password,
                                    @Field("uuid") String uuid, @Field("verify") String verify);

    /**
     * This overload hits the same endpoint as the form-encoded register above but sends a
     * multipart body instead. Java picks it by its single Map argument. Each map key becomes a
     * part name and each RequestBody that part's content. Nothing here adds fixed fields, so the
     * map alone decides which values the server receives.
     */
    @Multipart
    @POST("Account/Clientreg")
    Observable<JsonObject> register(@PartMap Map<String, RequestBody> body);

    /**
     * 退出登录请求
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("Account/Clientlogin/logout")
    Observable<Verify> loginOut(@Field("uid") String uid);

    /**
     * 获取时间接口
     */
    @GET("Dailyapi/content/getSystemTime")
    Observable<JsonObject> getTime();

    /**
     * 获取开屏广告
     */
    @GET("Dailyapi/find/getStartPic")
    Observable<List<Advert>> advert();

    /**
     * 发送验证码
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("Account/Clientreg/sendDailyverify")
    Observable<Verify> sendVerification(@Field("user") String user, @Field("timecode") String timecode, @Field("key") String key);

    /**
     * 找回密码
     */
    @FormUrlEncoded
    @POST("Account/Clientlogin/findpass")
    Observable<JsonObject> findPassword(@Field("user") String user, @Field("password") String password,
                                        @Field("verify") String verify);

    /**
     * 获取栏目列表
     */
    @GET("Dailyapi/channel/getCategory")
    Observable<JsonObject> getCategory(@Query("uid") String uid, @Query("uuid") String uuid);

    /**
     * 获取已经预约的栏目列表
     */
    @GET("Dailyapi/channel/getOrderCate")
    Observable<List<Category>> getOrderedList(@Query("uuid") String uuid, @Query("uid") String uid);

    /**
     * 预约栏目
     */
    @FormUrlEncoded
    @POST("Dailyapi/channel/order")
    Observable<JsonObject> order(@Field("cid") String cid, @Field("uuid") String uuid, @Field("uid") String uid);

    /**
     * 取消预约
     */
    @FormUrlEncoded
    @POST("Dailyapi/channel/cancel")
    Observable<JsonObject> unOrder(@Field("cid") String cid, @Field("uuid") String uuid, @Field("uid") String uid);

    /**
     * 判断栏目是否已经预约
     */
    @GET("Dailyapi/channel/isorder")
    Observable<JsonObject> topicIsOrder(@Query("uuid") String uuid, @Query("uid") String uid,
                                        @Query("cid") String cid);

    /**
     * 获取"发现"列表
     */
    @FormUrlEncoded
    @POST("Dailyapi/find/getdata")
    Observable<List<CategoryInfo>> discover(@Field("uid") String uid, @Field("uuid") String uuid);

    /**
     * 获取发现"建议"列表
     */
    @GET("Dailyapi/find/advise")
    Observable<List<Banner>> discoverBanner();

    /**
     * 获取评论列表
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @GET("Dailyapi/comment")
    Observable<JsonObject> comments(@Query("uid") String userId,
                                    @Query("uuid") String deviceId,
                                    @Query("ptype") int ptype,
                                    @Query("channelid") String channelId,
                                    @Query("msgid") String msgId,
                                    @Query("atid") String atId);

    /**
     * 添加/回复评论
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("Dailyapi/Comment/add")
    Observable<CommentGroup> addComment(@Field("uid") String userId,
                                        @Field("content") String content,
                                        @Field("channelid") String channelId,
                                        @Field("msgid") String msgId,
                                        @Field("atid") String atId,
                                        @Field("ptype") int ptype,
                                        @Field("signkey") String signKey);

    /**
     * 回复评论
     */
    @FormUrlEncoded
    @POST("Dailyapi/Comment/addreplay")
    Observable<JsonObject> addReply(@Field("uid") String userId,
                                    @Field("content") String content,
                                    @Field("commentid") long commentId,
                                    @Field("ruid") String ruid,
                                    @Field("signkey") String signKey);

    /**
     * 赞评论
     */
    @GET("Dailyapi/comment/o_praize")
    Observable<JsonObject> likeComment(@Query("ptype") int ptype,
                                       @Query("commentid") long commentId,
                                       @Query("uid") String userId,
                                       @Query("uuid") String deviceId);

    /**
     * 添加文章到收藏
     */
    @FormUrlEncoded
    @POST("Dailyapi/favorite/addfavorite")
    Observable<JsonObject> addFavorite(@Field("msgid") String msgId,
                                       @Field("uid") String userId,
                                       @Field("channelid") String channelId,
                                       @Field("signkey") String signkey);

    /**
     * 取消文章收藏
     */
    @FormUrlEncoded
    @POST("Dailyapi/favorite/delfavorite")
    Observable<JsonObject> deleteFavorite(@Field("msgid") String msgId,
                                          @Field("uid") String userId,
                                          @Field("signkey") String signKey);

    /**
     * 显示我的收藏
     */
    @FormUrlEncoded
    @POST("Dailyapi/favorite/listfavorite")
    Observable<List<Message>> listFavorite(@Field("uid") String userId,
                                           @Field("signkey") String signKey);

    /**
     * 举报评论
     */
    @GET("Dailyapi/comment/o_report")
    Observable<JsonObject> report(@Query("commentid") long commentId,
                                  @Query("uid") String userId, @Query("ptype") int ptype);

    /**
     * 删除对评论的回复
     */
    @FormUrlEncoded
    @POST("Dailyapi/comment/o_delreplay")
    Observable<JsonObject> deleteReply(@Field("replyid") long replyId,
                                       @Field("uid") String userId);

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("Dailyapi/comment/o_delete")
    Observable<JsonObject> deleteComment(@Field("uid") String userId,
                                         @Field("commentid") long commentId);

    /**
     * 获取推荐列表
     */
    @GET("Dailyapi/content/GetRecommendForDaily")
    Observable<List<BlogDay>> getBlogDays(@Query("days") String days);

    /**
     * 文章点赞
     */
    @FormUrlEncoded
    @POST("Dailyapi/user/zan")
    Observable<Zan> zan(@Field("uid") String userId,
                        @Field("uuid") String deviceId,
                        @Field("channelid") String channelId,
                        @Field("msgid") String msgId,
                        @Field("isCancel") int isCancel);

    /**
     * 栏目详情
     */
    @GET("Dailyapi/channel/getCate")
    Observable<Category> topicPageInfo(@Query("uid") String userId,
                                       @Query("uuid") String deviceId,
                                       @Query("cid") String cId);

    /**
     * 获取文章的用户操作状态
     */
    @FormUrlEncoded
    @POST("Dailyapi/user/Option")
    Observable<MsgOption> getMsgOption(@Field("uid") String userId,
                                       @Field("uuid") String deviceId,
                                       @Field("channelid") String channelId,
                                       @Field("msgid") String msgId);

    /**
     * 上下拉获取文章列表
     */
    @GET("Dailyapi/content/ztMsgMore")
    Observable<List<Message>> getMessage(@Query("cids") String cids,
                                         @Query("msgid") String msgId,
                                         @Query("up") int up,
                                         @Query("code") String code,
                                         @Query("type") int type);

    /**
     * 获取文章浏览数
     */
    @GET("Dailyapi/content/fetch_look_number")
    Observable<List<ViewCount>> getMessageViewCount(@Query("msgids") String msgids);

    /**
     * 获取文章
     */
    @GET("Dailyapi/content/ztMsg")
    Observable<List<Message>> getMessages(@Query("msgids") String msgids);

    /**
     * 检查并获取升级信息
     */
    @FormUrlEncoded
    @POST("Dailyapi/Update/update_for_daily")
    Observable<UpdateAppInfo> checkUpdateApp(@Field("tp") String tp,
                                             @Field("qid") String qid,
                                             @Field("ver") String ver);

    /**
     * 检查消息更新
     */
    @GET("Dailyapi/Update/checkmsg")
    Observable<CheckMsg> checkUpdateMessage(@Query("id") int id);

    /**
     * 检查栏目更新
     */
    @GET("Dailyapi/Update/checkui")
    Observable<JsonObject> checkChannelUpdate(@Query("id") int id);

    /**
     * 反馈意见
     */
    @FormUrlEncoded
    @POST("cityfunapi/update/suggest")
    Observable<NetResult> feedback(@Field("appid") String appid,
                                   @Field("appkey") String appkey,
                                   @Field("version") String version,
                                   @Field("devtype") String devtype,
                                   @Field("title") String title,
                                   @Field("suggest") String suggestion,
                                   @Field("uuid") String deviceId,
                                   @Field("contact") String contact);

    /**
     * 第三方登陆返回用户信息
     */
    @FormUrlEncoded
    @POST("cityfunapi/user/sdkAuth")
    Observable<User> authLogin(@Field("uuid") String uuid,
                               @Field("pf") String pf,
                               @Field("openid") String openid,
                               @Field("screen_name") String screenName,
                               @Field("avatar") String avatar,
                               @Field("gender") int gender);

    /**
     * 上传头像
     */
    @Multipart
    @POST("cityfunapi/user/changeAvatar")
    Observable<JsonObject> updateAvatar(@Part("uuid") String uuid,
                                        @Part("uid") String uid,
                                        @Part("cityfun\"; filename=\"avatar.jpg") RequestBody file,
                                        @Part("signkey") String signKey);

    /**
     * This overload posts to the same endpoint as the four-part updateAvatar above, but the caller
     * builds every part. Retrofit writes each map key into the part's Content-Disposition name.
     * The fixed part name above therefore yields name="cityfun"; filename="avatar.jpg", and a map
     * key must embed the quote-and-filename sequence the same way if the file part is to carry a
     * filename.
     */
    @Multipart
    @POST("cityfunapi/user/changeAvatar")
    Observable<JsonObject> updateAvatar(@PartMap Map<String, RequestBody> part);

    /**
     * 修改个人信息
     */
    @FormUrlEncoded
    @POST("cityfunapi/user/changeinfo")
    Observable<JsonObject> updateProfile(@Field("uuid") String uuid,
                                         @Field("uid") String uid,
                                         @Field("nickname") String nickname,
                                         @Field("avatar") String avatar,
                                         @Field("gender") String gender,
                                         @Field("signkey") String signKey);

    /**
     * 获取城市列表
     */
    @GET("Dailyapi/channel/getcitydata")
    Observable<List<City>> getCityList();

    /**
     * 图片下载
     */
    @Headers("Content-Type: image/jpeg")
    @GET
    Call<ResponseBody> getFile(@Url String fileUrl);

}
