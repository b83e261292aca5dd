/*
 * Runs background sync jobs started by intent, on an IntentService worker thread and only while
 * the device reports a connection. Each job reads a stored version number, "message_version" or
 * "channel_version", and sends it to the server to ask whether newer data exists. When an update
 * is needed, the new id is saved before the follow-up requests run, and each failure handler
 * writes the old number back. For messages and blogs, the response lists items flagged for
 * deletion or refetch. Deletions go straight to the local tables, and refetched rows are inserted
 * or replaced.
 */
package cc.brabetia.ribao.chsn.service;

import android.app.IntentService;
import android.content.Intent;

import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.bean.Channel;
import cc.brabetia.ribao.chsn.bean.CheckMsg;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.NetworkUtils;
import cc.brabetia.ribao.chsn.utils.SPUtils;

import com.google.gson.JsonObject;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * As an IntentService it handles queued intents one at a time on a worker thread and stops itself
 * once the queue is empty.
 */
public class WorkService extends IntentService {
    /**
     * The intent action must equal one of these strings exactly; any other action does nothing.
     */
    public static final String UPDATE_CHANNEL = "org.bridalor.citydaily.updatechannel";
    public static final String UPDATE_MESSAGE = "org.bridalor.citydaily.updatemessage";

    public WorkService() {
        super("WorkService");
    }

    @Override protected void onHandleIntent(Intent intent) {
        // With no connection the intent is simply dropped; nothing is queued for a later retry.
        if (NetworkUtils.isConnectedByState(this)) {
            String action = intent.getAction();
            if (UPDATE_CHANNEL.equals(action)) {
                syncChannels();
            }
            if (UPDATE_MESSAGE.equals(action)) {
                syncMessages();
            }
        }
    }

    private void syncMessages() {
        // Defaults to 0 when nothing is stored yet. It is kept final so the callbacks below can
        // restore this exact value after a failure.
        final int version = SPUtils.getInt(this, "message_version", 0);
        RestNet.checkMessageUpdate(version)
                .subscribe(new Subscriber<CheckMsg>() {
                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                        // A failed check only logs, because the stored version has not been
                        // changed at this point.
                        LogUtil.d("checkMessageUpdate " + e.toString());
                    }

                    @Override public void onNext(CheckMsg checkMsg) {
                        handleCheckResult(checkMsg);
                    }

                    // A null result or need == false leaves both the stored version and the local
                    // tables untouched. The new id is saved before the deletes and fetches below
                    // run; a fetch that fails puts back the version sent, so the next check asks
                    // for those changes again.
                    public void handleCheckResult(CheckMsg checkMsg) {
                        if (checkMsg != null && checkMsg.isNeed()) {
                            int versionId = checkMsg.getId();
                            SPUtils.putInt(WorkService.this, "message_version", versionId);
                            // The old version, not versionId, is passed on so the fetch error
                            // handlers can roll back to it.
                            updateMessages(checkMsg.getMsgs(), version);
                            updateBlogs(checkMsg.getBlogs(), version);
                        }
                    }
                });
    }

    /**
     * Flag 0 queues the item's msgid for deletion and flag 1 queues its sendtime for a fetch; any
     * other flag is ignored. For example, items (flag 0, msgid 5), (flag 1, sendtime T), (flag 0,
     * msgid 7) give delete "5,7" and fetch "T".
     */
    private void updateBlogs(List<CheckMsg.BlogsBean> blogs, final int version) {
        if (blogs == null || blogs.size() == 0) {
            return;
        }

        StringBuilder delete = new StringBuilder();
        StringBuilder update = new StringBuilder();
        for (CheckMsg.BlogsBean item : blogs) {
            if (item.getFlag() == 0) {
                delete.append(item.getMsgid()).append(",");
            } else if (item.getFlag() == 1) {
                update.append(item.getSendtime()).append(",");
            }
        }

        if (delete.length() > 0) {
            // Drops the trailing comma, so "5,7," becomes "5,7". That string then splits into the
            // keys "5" and "7". The length check above guarantees there is at least one id and its
            // comma.
            delete = delete.deleteCharAt(delete.length() - 1);
            LogUtil.d("delete blogs = " + delete.toString());
            // The deletion is committed in one transaction and does not depend on the fetch below;
            // a failed fetch restores only the version number.
            DBHelper.getBlogDayManager().deleteByKeyInTx(delete.toString().split(","));
        }

        if (update.length() > 0) {
            update = update.deleteCharAt(update.length() - 1);
            LogUtil.d("add blogs = " + update.toString());
            // All queued values go to the server as a single comma-separated argument.
            RestNet.getBlogDays(update.toString()).subscribe(new Subscriber<List<BlogDay>>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable e) {
                    LogUtil.d("getBlogDays " + e.toString());
                    SPUtils.putInt(WorkService.this, "message_version", version);
                }

                @Override public void onNext(List<BlogDay> blogDays) {
                    saveBlogDays(blogDays);
                }

                public void saveBlogDays(List<BlogDay> blogDays) {
                    LogUtil.d("update blog" + (blogDays == null ? 0 : blogDays.size()));
                    if (blogDays != null && blogDays.size() > 0) {
                        // insertOrReplace overwrites any stored row with the same key, so
                        // refetched blogs replace their old copies.
                        DBHelper.getBlogDayManager().insertOrReplace(blogDays);
                    }
                }
            });
        }
    }

    /**
     * Follows the same flag rules as updateBlogs, except that flag-1 items are fetched by msgid
     * rather than sendtime.
     */
    private void updateMessages(List<CheckMsg.MsgsBean> msgs, final int version) {
        if (msgs == null || msgs.size() == 0) {
            return;
        }

        StringBuilder delete = new StringBuilder();
        StringBuilder update = new StringBuilder();
        for (CheckMsg.MsgsBean item : msgs) {
            if (item.getFlag() == 0) {
                delete.append(item.getMsgid()).append(",");
            } else if (item.getFlag() == 1) {
                update.append(item.getMsgid()).append(",");
            }
        }

        if (delete.length() > 0) {
            delete = delete.deleteCharAt(delete.length() - 1);
            LogUtil.d("delete msgs = " + delete.toString());
            DBHelper.getMessageManager().deleteByKeyInTx(delete.toString().split(","));
        }

        if (update.length() > 0) {
            update = update.deleteCharAt(update.length() - 1);
            LogUtil.d("add msgs = " + update.toString());
            // The first Action1 receives the list and the second receives any error, so no
            // completion callback is needed.
            RestNet.getMessages(update.toString()).subscribe(new Action1<List<Message>>() {
                @Override public void call(List<Message> messages) {
                    saveMessages(messages);
                }

                public void saveMessages(List<Message> msgs) {
                    LogUtil.d("update msg" + (msgs == null ? 0 : msgs.size()));
                    if (msgs != null && msgs.size() > 0) {
                        DBHelper.getMessageManager().insertOrReplace(msgs);
                    }
                }
            }, new Action1<Throwable>() {
                @Override public void call(Throwable throwable) {
                    SPUtils.putInt(WorkService.this, "message_version", version);
                    logMessageError(throwable);
                }

                public void logMessageError(Throwable e) {
                    LogUtil.d("getMessages " + e.toString());
                }
            });
        }
    }

    /**
     * The category request is chained with flatMap, so the subscriber here only sees its result.
     * The subscriber just logs the list.
     */
    private void syncChannels() {
        final int version = SPUtils.getInt(this, "channel_version", 0);
        RestNet.checkChannelUpdate(version)
                .flatMap(new Func1<JsonObject, Observable<List<Channel>>>() {
                    @Override public Observable<List<Channel>> call(JsonObject jsonObject) {
                        return handleChannelCheck(jsonObject);
                    }

                    public Observable<List<Channel>> handleChannelCheck(JsonObject jsonObject) {
                        LogUtil.d("checkChannelUpdate " + jsonObject.toString());
                        // Only a response with result true and data.need true leads to a category
                        // request; every other path returns null.
                        if (jsonObject.get("result").getAsBoolean()) {
                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            boolean isNeed = data.get("need").getAsBoolean();
                            LogUtil.d("checkChannelUpdate isNeed " + isNeed);
                            if (isNeed) {
                                int id = data.get("id").getAsInt();
                                // Stored before the category request is made; the error handler
                                // below writes the old value back.
                                SPUtils.putInt(WorkService.this, "channel_version", id);
                                User user = SPUtils.getCurrentUser(WorkService.this);
                                // Falls back to uid "0" when no user is signed in.
                                String uid = user != null ? user.getUid() : "0";
                                return RestNet.getCategory(uid,
                                        DeviceUtils.getUUID(WorkService.this));
                            }
                        }
                        return null;
                    }
                }).subscribe(new Action1<List<Channel>>() {
                    @Override public void call(List<Channel> cates) {
                        logChannels(cates);
                    }

                    public void logChannels(List<Channel> channels) {
                        LogUtil.d("checkChannelUpdate call " + channels.toString());
                    }
                }, new Action1<Throwable>() {
                    // A failed check or category request puts back the version sent, so the next
                    // check asks again.
                    @Override public void call(Throwable throwable) {
                        SPUtils.putInt(WorkService.this, "channel_version", version);
                        logChannelError(throwable);
                    }

                    public void logChannelError(Throwable e) {
                        LogUtil.d("checkChannelUpdate " + e.toString());
                    }
                });
    }

    @Override public void onDestroy() {
        // Only logs; there is no state to release.
        LogUtil.d("TAG", "WorkService   onDestroy");
        super.onDestroy();
    }
}
