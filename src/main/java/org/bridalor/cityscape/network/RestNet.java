/*
 * Wraps each backend call declared in ApiService in a static helper that builds a Retrofit
 * instance on the spot and hands back the service's result, mostly as an RxJava Observable. The
 * HTTP request runs only when the caller subscribes. Calls whose response needs special handling
 * register one of the Marvel deserializers in Gson for that exact response type; the rest use a
 * default Gson or return a raw JsonObject. getCategory also rewrites the local channel and
 * category tables through DBHelper before its subscriber sees the list. order and unorder
 * subscribe on their own, update the stored Category and post the outcome on RxBus rather than
 * returning it. getFile blocks and returns the raw response, and saveImageAndGetPathObservable
 * downloads an image, saves it as a JPEG under external storage and asks the media scanner to
 * index it.
 */
package org.bridalor.cityscape.network;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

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

import org.bridalor.cityscape.api.ApiService;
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
import org.bridalor.cityscape.database.DBHelper;
import cc.brabetia.ribao.chsn.event.OrderEvent;
import cc.brabetia.ribao.chsn.network.MarvelBooleanDeserializer;
import cc.brabetia.ribao.chsn.network.MarvelResultDeserializer;
import cc.brabetia.ribao.chsn.network.MarvelResultMsgDeserializer;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import org.bridalor.cityscape.utils.ParseUtil;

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
 * Holds no fields. Each Retrofit-based method creates its own Gson, Retrofit and service proxy per
 * call, so a change to the base URL, client or adapters has to be made in every method.
 */
public final class RestNet {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private RestNet() {
    }

    /**
     * Returns the days for the given string, which is passed through unchanged. Gson uses
     * MarvelResultDeserializer only when converting to exactly List<BlogDay>, so other types in
     * the same response still use Gson's default reflection.
     */
    public static Observable<List<BlogDay>> getBlogDays(String days) {
        // The anonymous TypeToken subclass keeps the full generic type List<BlogDay>, which a
        // plain List.class would lose to erasure. The adapter registration below depends on that
        // exact type.
        TypeToken<List<BlogDay>> opToken = new TypeToken<List<BlogDay>>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultDeserializer<List<BlogDay>>())
                .create();

        // Wires the customised Gson in as the body converter, adds the RxJava adapter so
        // ApiService methods may return Observable, and reuses the OkHttpClient held by
        // OkHttpUtils so these calls share its connection pool and settings.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        // create() only builds a proxy. The returned Observable sends nothing until subscribed,
        // and with the plain RxJavaCallAdapterFactory the request runs on the subscribing thread
        // unless the caller adds subscribeOn.
        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.getBlogDays(days);

    }

    /**
     * msgids goes to the service as one string. The list is converted through
     * MarvelResultDeserializer registered for List<Message>.
     */
    public static Observable<List<Message>> getMessages(String msgids) {
        TypeToken<List<Message>> opToken = new TypeToken<List<Message>>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultDeserializer<List<Message>>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.getMessages(msgids);

    }

    /**
     * Uses Gson's default converter with no custom adapter, so the caller receives the whole
     * response as a JsonObject and must read its fields itself.
     */
    public static Observable<JsonObject> login(String phoneNum, String password) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.login(phoneNum, password);

    }

    /**
     * Sends the profile fields exactly as given and returns the raw JSON response. The signkey is
     * passed through, not computed here.
     */
    public static Observable<JsonObject> updateProfile(String uuid, String uid, String nickname,
                                                       String avatar, String gender,
                                                       String signkey) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.updateProfile(uuid, uid, nickname, avatar, gender, signkey);

    }

    /**
     * Passes the caller-built map of multipart parts straight to the service. Keys and RequestBody
     * contents must already be in the form the endpoint expects.
     */
    public static Observable<JsonObject> updateAvatar(Map<String, RequestBody> params) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.updateAvatar(params);

    }

    /**
     * Registration using separate fields, including the verify code the user received. The raw
     * JSON reply is returned for the caller to interpret.
     */
    public static Observable<JsonObject> register(String phoneNum, String password, String uuid, String verify) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.register(phoneNum, password, uuid, verify);

    }

    /**
     * Overload of register that takes ready-made multipart parts instead of separate strings.
     */
    public static Observable<JsonObject> register(Map<String, RequestBody> params) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.register(params);

    }

    /**
     * Sends phone number, new password and verification code. The response comes back unparsed as
     * a JsonObject.
     */
    public static Observable<JsonObject> findPassword(String phoneNum, String password, String verify) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.findPassword(phoneNum, password, verify);

    }


    /**
     * Third-party login. Every argument, openid included, is written to the debug log before the
     * request is built. The User result is converted with MarvelResultDeserializer.
     */
    public static Observable<User> authLogin(String uuid, String pf, String openid, String nickname, String avatar, int gender) {
        LogUtil.d("TAG", uuid + "," + pf + "," + openid + "," + nickname + "," + avatar + "," + gender);
        TypeToken<User> opToken = new TypeToken<User>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultDeserializer<User>())
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.authLogin(uuid, pf, openid, nickname, avatar, gender);

    }


    /**
     * Unlike the result-typed calls, this registers MarvelBooleanDeserializer for Verify. Which
     * deserializer is registered decides how the body becomes a Verify object.
     */
    public static Observable<Verify> sendVerification(String user, String timeCode, String key) {
        TypeToken<Verify> opToken = new TypeToken<Verify>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelBooleanDeserializer<Verify>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.sendVerification(user, timeCode, key);

    }

    /**
     * Logs the device out by uuid. It shares the Verify type and boolean deserializer with
     * sendVerification, so both are parsed the same way.
     */
    public static Observable<Verify> loginOut(String uuid) {
        TypeToken<Verify> opToken = new TypeToken<Verify>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelBooleanDeserializer<Verify>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.loginOut(uuid);

    }

    /**
     * Sends feedback with app and device identifiers. The response is read through
     * MarvelBooleanDeserializer into a NetResult.
     */
    public static Observable<NetResult> feedBack(String appid, String appkey, String version, String devtype, String title, String suggest, String uuid, String contact) {

        TypeToken<NetResult> opToken = new TypeToken<NetResult>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelBooleanDeserializer<NetResult>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();
        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.feedback(appid, appkey, version, devtype, title, suggest, uuid, contact);

    }

    /**
     * Loads discover categories for the user and device pair, parsed through
     * MarvelResultDeserializer into CategoryInfo items.
     */
    public static Observable<List<CategoryInfo>> discover(String uid, String uuid) {
        TypeToken<List<CategoryInfo>> opToken = new TypeToken<List<CategoryInfo>>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultDeserializer<List<CategoryInfo>>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.discover(uid, uuid);

    }

    /**
     * Takes no arguments. The advert list goes through the same result deserializer registered for
     * List<Advert>.
     */
    public static Observable<List<Advert>> advert() {
        TypeToken<List<Advert>> opToken = new TypeToken<List<Advert>>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultDeserializer<List<Advert>>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.advert();

    }

    /**
     * Banner list for the discover screen, converted with MarvelResultDeserializer registered for
     * List<Banner>.
     */
    public static Observable<List<Banner>> discoverBanner() {
        TypeToken<List<Banner>> opToken = new TypeToken<List<Banner>>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultDeserializer<List<Banner>>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.discoverBanner();

    }

    /**
     * Unlike the typed calls, this fetches raw JSON and maps it with ParseUtil.parseChannel. It
     * then replaces the stored channels and categories with the new list as a side effect before
     * emitting it.
     */
    public static Observable<List<Channel>> getCategory(String uid, String uuid) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.getCategory(uid, uuid).map(new Func1<JsonObject, List<Channel>>() {
            @Override
            public List<Channel> call(JsonObject jsonObject) {
                // Logs the full response body at debug level before parsing.
                LogUtil.d("getCategory call" + jsonObject.toString());

                // If parsing throws, the Observable ends in onError and the doOnNext below never
                // runs, so the database keeps its previous contents.
                return ParseUtil.parseChannel(jsonObject);
            }
        }).doOnNext(new Action1<List<Channel>>() {
            // doOnNext runs before the downstream onNext, so by the time a subscriber receives the
            // list, the channel and category tables already match it. It runs on the thread doing
            // the request.
            @Override
            public void call(List<Channel> channels) {
                //保存到数据库
                DBHelper.getChannelManager().deleteAll();
                // Both tables are cleared before inserting, so categories of channels no longer
                // returned are removed rather than left behind.
                DBHelper.getCategoryManager().deleteAll();
                // Stores all channels in one call, then the loop below stores each channel's own
                // category list.
                DBHelper.getChannelManager().insertOrReplace(channels);
                for (int i = 0; i < channels.size(); i++) {
                    // Categories are written per channel. With three channels holding 4, 2 and 5
                    // categories, three inserts add 11 rows in total.
                    DBHelper.getCategoryManager().insertOrReplace(channels.get(i).getCategories());
                }
            }
        });

    }

    /**
     * Fire-and-forget subscription that returns nothing. Callers learn the outcome only from an
     * OrderEvent posted on RxBus under the tag "order", carrying the same position and Category
     * that were passed in.
     */
    public static void order(final RxAppCompatActivity activity, final int position, final Category category, String uuid, String uid) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        // subscribeOn runs the blocking request on a new thread. bindUntilEvent(DESTROY)
        // unsubscribes when the activity is destroyed, after which no event is posted.
        apiServer.order(category.getCid(), uuid, uid).subscribeOn(Schedulers.newThread())
                .compose(activity.<JsonObject>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject jsonObject) {

                        // Expects a boolean "result" field in the reply. Without observeOn, this
                        // callback and the RxBus post run on the background thread.
                        boolean success = jsonObject.get("result").getAsBoolean();
                        LogUtil.d("order call " + jsonObject);

                        //成功
                        if (success) {
                            // Mutates the caller's Category in place and persists it. The event
                            // then carries this updated object.
                            category.setIsorder(1);
                            DBHelper.getCategoryManager().insertOrReplace(category);
                        }
                        // Posted for both true and false results, so listeners must check the
                        // success flag instead of assuming the order went through.
                        RxBus.get().post("order", new OrderEvent(success, position, category));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.d("order error" + throwable.toString());
                        // Network and conversion errors post a failed event with the same
                        // position, letting the listener restore that item's state.
                        RxBus.get().post("order", new OrderEvent(false, position, category));
                    }
                });

    }

    /**
     * Mirror of order. On success it sets the flag to 0, and all outcomes are posted under the tag
     * "unorder" instead of "order".
     */
    public static void unorder(final RxAppCompatActivity activity, final int position, final Category category, String uuid, String uid) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        // Runs on a new thread and is cut off at activity destroy, exactly as in order.
        apiServer.unOrder(category.getCid(), uuid, uid).subscribeOn(Schedulers.newThread())
                .compose(activity.<JsonObject>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject jsonObject) {
                        // Reads the same boolean "result" field as order.
                        boolean success = jsonObject.get("result").getAsBoolean();
                        LogUtil.d("unorder call" + jsonObject.toString());
                        if (success) {
                            // Clears the flag on the shared Category object before saving it, so
                            // any adapter holding that object sees the change.
                            category.setIsorder(0);
                            DBHelper.getCategoryManager().insertOrReplace(category);
                        }
                        // Posted whether or not the server accepted, so listeners have to branch
                        // on success.
                        RxBus.get().post("unorder", new OrderEvent(success, position, category));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.d("unorder error" + throwable.toString());
                        // Failures use the same tag and carry success false.
                        RxBus.get().post("unorder", new OrderEvent(false, position, category));
                    }
                });

    }

    /**
     * Fetches the option state of one message in one channel for the user and device. The response
     * is converted through MarvelResultDeserializer registered for MsgOption.
     */
    public static Observable<MsgOption> getMsgOption(String uid, String uuid,
                                                    String channelid, String msgid) {

        TypeToken<MsgOption> opToken = new TypeToken<MsgOption>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultDeserializer<MsgOption>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.getMsgOption(uid, uuid, channelid, msgid);


    }


    /**
     * isCancel is forwarded as an int chosen by the caller. The Zan result is converted with
     * MarvelResultDeserializer.
     */
    public static Observable<Zan> zan(String uid, String uuid, String channelid, String msgid,
                                      int isCancel) {

        TypeToken<Zan> opToken = new TypeToken<Zan>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultDeserializer<Zan>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.zan(uid, uuid, channelid, msgid, isCancel);


    }


    /**
     * Adds a message to favorites. The reply is returned as raw JSON so the caller checks the
     * result itself.
     */
    public static Observable<JsonObject> addFavoriteMessage(String msgid, String uid, String channelid, String signkey) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.addFavorite(msgid, uid, channelid, signkey);


    }


    /**
     * Removes a favorite by message id. Unlike the add call, no channel id is sent.
     */
    public static Observable<JsonObject> deleteFavoriteMessage(String msgid, String uid, String signkey) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.deleteFavorite(msgid, uid, signkey);


    }


    /**
     * Uses a third deserializer, MarvelResultMsgDeserializer, for the favorites list, unlike
     * getMessages, which reads the same List<Message> type with MarvelResultDeserializer.
     */
    public static Observable<List<Message>> listFavorite(String uid, String signkey) {
        TypeToken<List<Message>> opToken = new TypeToken<List<Message>>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultMsgDeserializer<List<Message>>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.listFavorite(uid, signkey);


    }


    /**
     * Comments for one message. ptype and atid are forwarded untouched, and the response is left
     * as a JsonObject.
     */
    public static Observable<JsonObject> comments(String uid, String uuid, int ptype, String channelid, String msgid, String atid) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.comments(uid, uuid, ptype, channelid, msgid, atid);


    }

    /**
     * Posts a comment and parses the created group through MarvelResultDeserializer registered for
     * CommentGroup.
     */
    public static Observable<CommentGroup> addComment(String uid, String content, String channelid, String msgid, int ptype, String atid, String signkey) {

        TypeToken<CommentGroup> opToken = new TypeToken<CommentGroup>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultDeserializer<CommentGroup>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);

        // The service method takes atid before ptype, the reverse of this method's own parameter
        // order, so the arguments are reordered here on purpose.
        return apiServer.addComment(uid, content, channelid, msgid, atid, ptype, signkey);


    }

    /**
     * Reports a comment by its long id. The raw JSON reply is returned.
     */
    public static Observable<JsonObject> report(long commentid, String uid, int ptype) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();
        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.report(commentid, uid, ptype);
    }

    /**
     * Likes a comment. ptype comes first here, matching the order the service method expects.
     */
    public static Observable<JsonObject> likeComment(int ptype, long commentid, String uid, String uuid) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.likeComment(ptype, commentid, uid, uuid);


    }

    /**
     * Replies to a comment. ruid is forwarded with the text and signkey, and the raw JSON reply is
     * returned.
     */
    public static Observable<JsonObject> addReply(String uid, String content, long commentid, String ruid, String signkey) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.addReply(uid, content, commentid, ruid, signkey);


    }

    /**
     * Deletes a comment by the user's id and the comment id. The caller reads the JSON result.
     */
    public static Observable<JsonObject> deleteComment(String uid, long commentid) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.deleteComment(uid, commentid);


    }


    /**
     * Deletes a reply. Note the argument order is reply id first, then user id.
     */
    public static Observable<JsonObject> deleteReply(long replyid, String uid) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.deleteReply(replyid, uid);


    }

    /**
     * Pages messages for the given category ids, starting from msgid. up, code and type are
     * forwarded as given, and the list goes through MarvelResultDeserializer.
     */
    public static Observable<List<Message>> getMessage(String cids, String msgid, int up, String code, int type) {

        TypeToken<List<Message>> opToken = new TypeToken<List<Message>>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultDeserializer<List<Message>>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.getMessage(cids, msgid, up, code, type);

    }

    /**
     * View counts for several messages in one request. msgids is a single string built by the
     * caller.
     */
    public static Observable<List<ViewCount>> getMessageViewCount(String msgids) {
        TypeToken<List<ViewCount>> opToken = new TypeToken<List<ViewCount>>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultDeserializer<List<ViewCount>>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.getMessageViewCount(msgids);

    }


    /**
     * Forwards to the service's topicPageInfo and converts the reply into a single Category
     * through MarvelResultDeserializer.
     */
    public static Observable<Category> categoty(String uid, String uuid, String cid) {
        TypeToken<Category> opToken = new TypeToken<Category>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultDeserializer<Category>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.topicPageInfo(uid, uuid, cid);

    }


    /**
     * Checks whether a topic is ordered. The answer is left inside the returned JsonObject.
     */
    public static Observable<JsonObject> topicIsOrder(String uuid, String uid, String tid) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.topicIsOrder(uuid, uid, tid);

    }


    /**
     * Fetches the user's ordered categories from getOrderedList. It only returns them and does not
     * write them to DBHelper.
     */
    public static Observable<List<Category>> getOrderedCategory(String uuid, String uid) {

        TypeToken<List<Category>> opToken = new TypeToken<List<Category>>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultDeserializer<List<Category>>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.getOrderedList(uuid, uid);


    }

    /**
     * Sends tp, qid and ver to checkUpdateApp. The UpdateAppInfo result goes through the result
     * deserializer.
     */
    public static Observable<UpdateAppInfo> checkAppUpdate(String tp, String qid, String ver) {

        TypeToken<UpdateAppInfo> opToken = new TypeToken<UpdateAppInfo>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultDeserializer<UpdateAppInfo>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.checkUpdateApp(tp, qid, ver);

    }

    /**
     * Sends the locally stored channel version and returns raw JSON, leaving the caller to decide
     * whether to refresh the channels.
     */
    public static Observable<JsonObject> checkChannelUpdate(int localVersion) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.checkChannelUpdate(localVersion);

    }


    /**
     * 获取消息更新状态
     */
    public static Observable<CheckMsg> checkMessageUpdate(int localVersion) {

        // Same version-check shape as checkChannelUpdate, but the reply is parsed into CheckMsg
        // through MarvelResultDeserializer.
        TypeToken<CheckMsg> opToken = new TypeToken<CheckMsg>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultDeserializer<CheckMsg>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.checkUpdateMessage(localVersion);

    }


    /**
     * Takes no arguments. The city list goes through MarvelResultDeserializer registered for
     * List<City>.
     */
    public static Observable<List<City>> getCityList() {
        TypeToken<List<City>> opToken = new TypeToken<List<City>>() {
        };
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(opToken.getType(),
                        new MarvelResultDeserializer<List<City>>())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.getCityList();

    }


    /**
     * Synchronous download. execute() blocks the calling thread, so it must run off the Android
     * main thread. An HTTP error status still returns a Response, while only transport failures
     * throw IOException.
     */
    public static Response<ResponseBody> getFile(String url) throws IOException {
        // No converter factory is added, so only Retrofit's built-in converters apply, and those
        // can deliver the body as an unparsed ResponseBody.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        // The caller owns the returned response and has to close its body once it has read it.
        return apiServer.getFile(url).execute();

    }

    /**
     * Requests the server time and returns it as raw JSON.
     */
    public static Observable<JsonObject> getTime() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .build();

        ApiService apiServer = retrofit.create(ApiService.class);
        return apiServer.getTime();
    }

    /**
     * Two stages: download and decode the bitmap, then write it to a file and emit that file's
     * Uri. Both run on the subscribing thread, so callers should subscribe off the main thread.
     */
    public static Observable<Uri> saveImageAndGetPathObservable(final Context context, final String url) {

        // The OnSubscribe performs a blocking OkHttp request each time the Observable is
        // subscribed, so every subscription downloads the image again.
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {

            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap bitmap = null;
                // try-with-resources closes the response once decoding finishes or throws. This
                // matters because the body stream is read directly.
                try (okhttp3.Response response = OkHttpUtils.get()
                        .url(url)
                        .build()
                        .execute()) {
                    // decodeStream returns null rather than throwing when the bytes are not a
                    // decodable image. That case is handled after the try block.
                    bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                } catch (IOException e) {
                    // Returns right after onError so that onNext and onCompleted are never called
                    // on a failed download.
                    subscriber.onError(e);
                    return;
                }

                if (bitmap == null) {
                    // A null bitmap becomes an error, so the flatMap stage only ever receives a
                    // real bitmap.
                    subscriber.onError(new Exception("无法下载到图片"));
                    return;
                }
                // Emits exactly one bitmap and then completes.
                subscriber.onNext(bitmap);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<Bitmap, Observable<Uri>>() {
            @Override
            public Observable<Uri> call(Bitmap bitmap) {

                // The folder sits at the external storage root. mkdir creates only this last
                // level. If it cannot be created, opening the output stream below throws
                // FileNotFoundException, which takes the error path.
                File appDir = new File(Environment.getExternalStorageDirectory(), "citydaily");
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                //图片名
                String fileName = System.currentTimeMillis() + ".jpg";
                // The file name is the current millisecond count plus ".jpg", so saves made at
                // different moments get different names.
                File file = new File(appDir, fileName);
                // The stream is closed by try-with-resources whether compress succeeds or not.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    assert bitmap != null;
                    // Quality 100 is the highest JPEG setting. JPEG has no alpha channel, so
                    // transparent areas are not preserved.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } catch (IOException e) {
                    // IO errors are returned as Observable.error, so they reach the subscriber's
                    // onError instead of escaping flatMap.
                    return Observable.error(e);
                }

                //通知相册更新
                Uri uri = Uri.fromFile(file);
                // The scan-file broadcast asks the media scanner to index the new file so gallery
                // apps can list it. It is sent only after the file has been fully written.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(intent);
                // Emits the file Uri, which callers can use to share or display the saved image.
                return Observable.just(uri);
            }
        });
    }

}
