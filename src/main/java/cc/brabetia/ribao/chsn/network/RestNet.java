/*
 * Wraps each server endpoint of ApiService in a static method that builds a fresh Retrofit
 * instance on the shared OkHttpUtils client and the configured base URL, then returns the
 * interface call's result. Most methods hand back a cold RxJava Observable, so no request is sent
 * until the caller subscribes and chooses the threads; getFile instead blocks and returns the raw
 * response. Typed results are parsed by a Gson whose custom deserializer is registered for the
 * exact return type, while JsonObject results use a default Gson and leave field checks to the
 * caller. A few methods have side effects: getCategory rewrites the local channel and category
 * tables, order and unorder subscribe themselves and report through RxBus, and
 * saveImageAndGetPathObservable writes an image file to external storage.
 */
package cc.brabetia.ribao.chsn.network;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import cc.brabetia.ribao.chsn.api.ApiService;
import cc.brabetia.ribao.chsn.bean.Advert;
import cc.brabetia.ribao.chsn.bean.Banner;
import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.bean.CategoryInfo;
import cc.brabetia.ribao.chsn.bean.Channel;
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
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.event.OrderEvent;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.ParseUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 处理与服务器的请求与返回
 */
public final class RestNet {

    /**
     * Private constructor: every member is static, so the class is only used through
     * RestNet.method calls and is never instantiated.
     */
    private RestNet() {
    }

    /**
     * Base URL read once from the system property restnet.endpoint when the class loads, falling
     * back to the default when the property is unset; Retrofit rejects a base URL that has a path
     * but no trailing slash, so an override should keep the final slash.
     */
    private static final String endPoint = System.getProperty("restnet.endpoint", "https://api.example/");

    /**
     * The anonymous TypeToken subclass captures the full generic type List<BlogDay>, so the custom
     * deserializer is used only when Retrofit asks Gson for exactly that type; other types inside
     * the response fall back to Gson's default handling. The days string is forwarded unchanged.
     */
    public static Observable<List<BlogDay>> getBlogDays(final String days) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<BlogDay>>() {
                }.getType(), new MarvelResultDeserializer<List<BlogDay>>())
                .create();
        // A new Retrofit and ApiService proxy are built on every call, but the OkHttpClient comes
        // from OkHttpUtils, so connection pooling and any interceptors configured there are shared
        // by all requests in this class. The returned Observable is cold: the HTTP call runs on
        // whichever thread subscribes and is sent again for each new subscription.
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .getBlogDays(days);
    }

    /**
     * Same pattern as getBlogDays with List<Message>; msgids is passed through as one string, so
     * joining several ids is left to the caller.
     */
    public static Observable<List<Message>> getMessages(String msgids) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<Message>>() {
                }.getType(), new MarvelResultDeserializer<List<Message>>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .getMessages(msgids);
    }

    /**
     * Uses a default Gson, so the response arrives as an untyped JsonObject and the caller must
     * read its fields itself; the same holds for every method here that returns JsonObject.
     */
    public static Observable<JsonObject> login(String phoneNum, String password) {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .login(phoneNum, password);
    }

    /**
     * All profile fields and signkey are forwarded unchanged in the order of this signature;
     * producing signkey is up to the caller.
     */
    public static Observable<JsonObject> updateProfile(String uuid, String uid, String nickname, String avatar, String gender, String signkey) {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .updateProfile(uuid, uid, nickname, avatar, gender, signkey);

    }

    /**
     * The map of RequestBody values is built entirely by the caller and passed through unchanged;
     * this method adds no fields of its own.
     */
    public static Observable<JsonObject> updateAvatar(Map<String, RequestBody> params) {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .updateAvatar(params);
    }

    /**
     * Two register overloads exist: this one sends four plain string values, the next sends a
     * caller-built map of RequestBody values, and both return the raw JsonObject.
     */
    public static Observable<JsonObject> register(String phoneNum, String password, String uuid, String verify) {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .register(phoneNum, password, uuid, verify);
    }

    public static Observable<JsonObject> register(Map<String, RequestBody> params) {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .register(params);
    }

    /**
     * Phone number, password and verify code go out in one request; success has to be read from
     * the returned JsonObject.
     */
    public static Observable<JsonObject> findPassword(String phoneNum, String password, String verify) {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .findPassword(phoneNum, password, verify);
    }

    /**
     * The response is parsed into a User through the deserializer registered for the User type,
     * unlike login, which returns a raw JsonObject.
     */
    public static Observable<User> authLogin(String uuid, String pf, String openid, String nickname, String avatar, int gender) {
        // Every argument, including openid and nickname, is written to the debug log before the
        // request is built.
        LogUtil.d("TAG", uuid + "," + pf + "," + openid + "," + nickname + "," + avatar + "," + gender);
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<User>() {
                }.getType(), new MarvelResultDeserializer<User>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .authLogin(uuid, pf, openid, nickname, avatar, gender);
    }

    /**
     * Verify is parsed with MarvelBooleanDeserializer rather than MarvelResultDeserializer;
     * loginOut and feedBack use the same variant, so changing that deserializer affects all three
     * calls.
     */
    public static Observable<Verify> sendVerification(String user, String timeCode, String key) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<Verify>() {
                }.getType(), new MarvelBooleanDeserializer<Verify>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .sendVerification(user, timeCode, key);
    }

    /**
     * Shares the Verify type and its Boolean-variant deserializer with sendVerification, so both
     * parse their responses through an identical Gson setup.
     */
    public static Observable<Verify> loginOut(String uuid) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<Verify>() {
                }.getType(), new MarvelBooleanDeserializer<Verify>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .loginOut(uuid);

    }

    /**
     * All eight fields go to ApiService.feedback in the same order as this signature, and
     * NetResult is parsed by the Boolean variant of the deserializer.
     */
    public static Observable<NetResult> feedBack(String appid, String appkey, String version, String devtype, String title, String suggest, String uuid, String contact) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<NetResult>() {
                }.getType(), new MarvelBooleanDeserializer<NetResult>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .feedback(appid, appkey, version, devtype, title, suggest, uuid, contact);
    }

    /**
     * Parses a List<CategoryInfo> for the user identified by uid and uuid through the list
     * registration.
     */
    public static Observable<List<CategoryInfo>> discover(String uid, String uuid) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<CategoryInfo>>() {
                }.getType(), new MarvelResultDeserializer<List<CategoryInfo>>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .discover(uid, uuid);
    }

    /**
     * Takes no arguments, so every call sends the same request with no user identifiers.
     */
    public static Observable<List<Advert>> advert() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<Advert>>() {
                }.getType(), new MarvelResultDeserializer<List<Advert>>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .advert();
    }

    /**
     * Also argument-free; the banner list is parsed through its own List<Banner> registration.
     */
    public static Observable<List<Banner>> discoverBanner() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<Banner>>() {
                }.getType(), new MarvelResultDeserializer<List<Banner>>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .discoverBanner();
    }

    /**
     * Unlike the typed methods, this one receives a JsonObject and converts it in a map step with
     * ParseUtil.parseChannel, then caches the result in the database before the list reaches the
     * subscriber. Both steps run on the subscribing thread, so the database writes happen wherever
     * the caller subscribes.
     */
    public static Observable<List<Channel>> getCategory(String uid, String uuid) {

        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .getCategory(uid, uuid)
                .map(new Func1<JsonObject, List<Channel>>() {
                    @Override
                    public List<Channel> call(JsonObject jsonObject) {
                        // Logs the whole response before parsing; an exception thrown by the parse
                        // ends the stream with onError, and the tables stay untouched because
                        // doOnNext is never reached.
                        LogUtil.d("getCategory call" + jsonObject.toString());
                        return ParseUtil.parseChannel(jsonObject);
                    }
                })
                .doOnNext(new Action1<List<Channel>>() {
                    @Override
                    public void call(List<Channel> channels) {
                        // Both tables are cleared before any insert so that channels or categories
                        // no longer sent by the server do not survive; clearing after inserting
                        // would wipe the fresh data.
                        DBHelper.getChannelManager().deleteAll();
                        DBHelper.getCategoryManager().deleteAll();
                        DBHelper.getChannelManager().insertOrReplace(channels);
                        // Categories are stored per channel: for three channels holding four, two
                        // and zero categories the loop makes three insert calls and the category
                        // table ends with six rows alongside the three channel rows just written.
                        for (int i = 0; i < channels.size(); i++) {
                            DBHelper.getCategoryManager().insertOrReplace(channels.get(i).getCategories());
                        }
                    }
                });
    }

    /**
     * Subscribes itself instead of returning an Observable, and reports the outcome only through
     * an OrderEvent posted on RxBus under the tag order. The request runs on a new thread, and
     * with no observeOn the callbacks, the database write and the RxBus post all happen on that
     * background thread. bindUntilEvent(DESTROY) unsubscribes when the activity is destroyed, so a
     * response that arrives later posts no event at all.
     */
    public static void order(RxAppCompatActivity activity, final int position, final Category category, String uuid, String uid) {
        new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .order(category.getCid(), uuid, uid)
                .subscribeOn(Schedulers.newThread())
                .compose(activity.<JsonObject>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject jsonObject) {
                        // The result field decides success; on true the category is marked ordered
                        // with isorder 1 and saved locally before the event is posted, so
                        // listeners that read the database already see the new state.
                        boolean result = jsonObject.get("result").getAsBoolean();
                        LogUtil.d("order call " + jsonObject);
                        if (result) {
                            category.setIsorder(1);
                            DBHelper.getCategoryManager().insertOrReplace(category);
                            // The event carries the success flag, the list position given by the
                            // caller and the same Category instance, so the listener can update
                            // the matching row.
                            RxBus.get().post("order", new OrderEvent(true, position, category));
                        } else {
                            RxBus.get().post("order", new OrderEvent(false, position, category));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parse failures are reported as an unsuccessful OrderEvent, so
                        // listeners get the same event shape for a false result and for an error;
                        // the local category row is left unchanged in both cases.
                        LogUtil.d("order error" + throwable.toString());
                        RxBus.get().post("order", new OrderEvent(false, position, category));
                    }
                });
    }

    /**
     * Mirror of order with the same threading and lifecycle binding, but it calls unOrder, sets
     * isorder to 0 on success and posts under the unorder tag, so subscribers to order never
     * receive these events.
     */
    public static void unorder(RxAppCompatActivity activity, final int position, final Category category, String uuid, String uid) {
        new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .unOrder(category.getCid(), uuid, uid)
                .subscribeOn(Schedulers.newThread())
                .compose(activity.<JsonObject>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject jsonObject) {
                        boolean result = jsonObject.get("result").getAsBoolean();
                        LogUtil.d("unorder call" + jsonObject.toString());
                        if (result) {
                            // Reverts the local flag before posting, the counterpart of order
                            // setting it to 1.
                            category.setIsorder(0);
                            DBHelper.getCategoryManager().insertOrReplace(category);
                            RxBus.get().post("unorder", new OrderEvent(true, position, category));
                        } else {
                            RxBus.get().post("unorder", new OrderEvent(false, position, category));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.d("unorder error" + throwable.toString());
                        RxBus.get().post("unorder", new OrderEvent(false, position, category));
                    }
                });
    }

    /**
     * Parses a single MsgOption for the given message in the given channel, identified together
     * with the user's uid and uuid.
     */
    public static Observable<MsgOption> getMsgOption(String uid, String uuid, String channelid, String msgid) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<MsgOption>() {
                }.getType(), new MarvelResultDeserializer<MsgOption>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .getMsgOption(uid, uuid, channelid, msgid);
    }

    /**
     * isCancel is forwarded unchanged as an int; the returned Zan is parsed through its own
     * registration.
     */
    public static Observable<Zan> zan(String uid, String uuid, String channelid, String msgid, int isCancel) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<Zan>() {
                }.getType(), new MarvelResultDeserializer<Zan>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .zan(uid, uuid, channelid, msgid, isCancel);
    }

    /**
     * Returns the raw JsonObject; unlike deleteFavoriteMessage this call also sends channelid.
     */
    public static Observable<JsonObject> addFavoriteMessage(String msgid, String uid, String channelid, String signkey) {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .addFavorite(msgid, uid, channelid, signkey);
    }

    /**
     * Takes no channelid, so only msgid, uid and signkey identify the favorite to remove.
     */
    public static Observable<JsonObject> deleteFavoriteMessage(String msgid, String uid, String signkey) {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .deleteFavorite(msgid, uid, signkey);
    }

    /**
     * The only method using MarvelResultMsgDeserializer; getMessages and getMessage parse the same
     * List<Message> type with MarvelResultDeserializer, so the two paths can read that list
     * differently.
     */
    public static Observable<List<Message>> listFavorite(String uid, String signkey) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<Message>>() {
                }.getType(), new MarvelResultMsgDeserializer<List<Message>>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .listFavorite(uid, signkey);
    }

    /**
     * Returned as a raw JsonObject, so the caller decides how to read the comment data from it.
     */
    public static Observable<JsonObject> comments(String uid, String uuid, int ptype, String channelid, String msgid, String atid) {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .comments(uid, uuid, ptype, channelid, msgid, atid);
    }

    /**
     * The argument order differs from the ApiService call, which takes atid before ptype; this
     * reordering must be kept in step with the interface or the two values land in the wrong
     * parameters.
     */
    public static Observable<CommentGroup> addComment(String uid, String content, String channelid, String msgid, int ptype, String atid, String signkey) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<CommentGroup>() {
                }.getType(), new MarvelResultDeserializer<CommentGroup>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .addComment(uid, content, channelid, msgid, atid, ptype, signkey);
    }

    /**
     * commentid is a long, as in the other comment calls, and is forwarded with uid and ptype.
     */
    public static Observable<JsonObject> report(long commentid, String uid, int ptype) {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .report(commentid, uid, ptype);
    }

    /**
     * Note the order: ptype comes first here, while report takes it last.
     */
    public static Observable<JsonObject> likeComment(int ptype, long commentid, String uid, String uuid) {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .likeComment(ptype, commentid, uid, uuid);
    }

    /**
     * Sends the reply text together with the target commentid and ruid; the JsonObject result has
     * to be checked by the caller.
     */
    public static Observable<JsonObject> addReply(String uid, String content, long commentid, String ruid, String signkey) {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .addReply(uid, content, commentid, ruid, signkey);
    }

    /**
     * deleteComment takes uid first, whereas deleteReply takes the id first, so callers must not
     * swap them.
     */
    public static Observable<JsonObject> deleteComment(String uid, long commentid) {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .deleteComment(uid, commentid);
    }

    /**
     * Forwards the reply id and uid in the order of this signature.
     */
    public static Observable<JsonObject> deleteReply(long replyid, String uid) {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .deleteReply(replyid, uid);
    }

    /**
     * cids, msgid, up, code and type all pass straight through to ApiService.getMessage, and the
     * list is parsed with MarvelResultDeserializer.
     */
    public static Observable<List<Message>> getMessage(String cids, String msgid, int up, String code, int type) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<Message>>() {
                }.getType(), new MarvelResultDeserializer<List<Message>>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .getMessage(cids, msgid, up, code, type);
    }

    /**
     * Parses a List<ViewCount> for the ids in msgids through the list registration.
     */
    public static Observable<List<ViewCount>> getMessageViewCount(String msgids) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<ViewCount>>() {
                }.getType(), new MarvelResultDeserializer<List<ViewCount>>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .getMessageViewCount(msgids);
    }

    /**
     * Calls ApiService.topicPageInfo and parses one Category for the given cid through the
     * Category registration.
     */
    public static Observable<Category> categoty(String uid, String uuid, String cid) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<Category>() {
                }.getType(), new MarvelResultDeserializer<Category>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .topicPageInfo(uid, uuid, cid);
    }

    /**
     * Returns the raw JsonObject, so the ordered state for tid has to be read by the caller.
     */
    public static Observable<JsonObject> topicIsOrder(String uuid, String uid, String tid) {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .topicIsOrder(uuid, uid, tid);
    }

    /**
     * Calls ApiService.getOrderedList with uuid before uid, the same order as this signature.
     */
    public static Observable<List<Category>> getOrderedCategory(String uuid, String uid) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<Category>>() {
                }.getType(), new MarvelResultDeserializer<List<Category>>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .getOrderedList(uuid, uid);
    }

    /**
     * Parses an UpdateAppInfo for the given tp, qid and ver through its own registration.
     */
    public static Observable<UpdateAppInfo> checkAppUpdate(String tp, String qid, String ver) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<UpdateAppInfo>() {
                }.getType(), new MarvelResultDeserializer<UpdateAppInfo>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .checkUpdateApp(tp, qid, ver);
    }

    /**
     * Sends the local version number; comparing it with what the server returns is left to the
     * caller reading the JsonObject.
     */
    public static Observable<JsonObject> checkChannelUpdate(int localVersion) {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .checkChannelUpdate(localVersion);
    }

    /**
     * Same version check as checkChannelUpdate, but the response is parsed into a typed CheckMsg.
     */
    public static Observable<CheckMsg> checkMessageUpdate(int localVersion) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<CheckMsg>() {
                }.getType(), new MarvelResultDeserializer<CheckMsg>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .checkUpdateMessage(localVersion);
    }

    /**
     * Takes no arguments and parses a List<City> through the list registration.
     */
    public static Observable<List<City>> getCityList() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<City>>() {
                }.getType(), new MarvelResultDeserializer<List<City>>())
                .create();
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .getCityList();
    }

    /**
     * Synchronous: execute() blocks the calling thread and throws IOException on network failure,
     * so it must not run on the Android main thread. No converter factory is added because the
     * body is returned as a raw ResponseBody, which the caller has to close after reading. A
     * non-2xx status does not throw, so Response.isSuccessful() must be checked.
     */
    public static Response<ResponseBody> getFile(String url) throws IOException {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .getFile(url).execute();
    }

    /**
     * Returns the raw JsonObject; the caller extracts the time value from it.
     */
    public static Observable<JsonObject> getTime() {
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build()
                .create(ApiService.class)
                .getTime();
    }

    /**
     * Downloads the image at url, saves it as a JPEG in a citydaily folder on external storage,
     * asks the media scanner to index it and emits the file's Uri. No scheduler is set here, so
     * the blocking download and the file write run on the subscribing thread.
     */
    public static Observable<Uri> saveImageAndGetPathObservable(final Context context, final String url) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                // The download and decode happen inside OnSubscribe, so they start only on
                // subscription; try-with-resources closes the body once decoding has finished.
                Bitmap bitmap = null;
                try (ResponseBody body = OkHttpUtils
                        .get()
                        .url(url)
                        .build().execute().body()) {
                    bitmap = BitmapFactory.decodeStream(body.byteStream());
                } catch (IOException e) {
                    // Returning right after onError ensures onNext is never called once an error
                    // has been signalled.
                    subscriber.onError(e);
                    return;
                }
                // decodeStream returns null when the bytes cannot be decoded as an image, for
                // example an HTML error page; that case becomes an error instead of emitting null.
                if (bitmap == null) {
                    subscriber.onError(new Exception("无法下载到图片"));
                    return;
                }
                //将 Bitmap 发射出去
                subscriber.onNext(bitmap);
                // Exactly one bitmap is emitted before completion, so the flatMap below runs once
                // per subscription.
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<Bitmap, Observable<Uri>>() {
            @Override
            public Observable<Uri> call(Bitmap bitmap) {
                //保存图片
                File appDir = new File(Environment.getExternalStorageDirectory(), "citydaily");
                // mkdir creates only the last folder level, which is enough because its parent is
                // the external storage root.
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                // The file name is the current time in milliseconds, so a clock reading of
                // 123456789 gives 123456789.jpg.
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    assert bitmap != null;
                    // Quality 100 is the highest JPEG setting; the stream is flushed here and
                    // closed by try-with-resources.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } catch (IOException e) {
                    // A write failure becomes an error Observable, so the subscriber receives
                    // onError and no Uri.
                    return Observable.error(e);
                }
                Uri uri = Uri.fromFile(file);
                // The scanner broadcast lets gallery apps see the new file; the Uri is emitted
                // right after the broadcast is sent, not after scanning has finished.
                Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(i);
                return Observable.just(uri);
            }
        });
    }
}
