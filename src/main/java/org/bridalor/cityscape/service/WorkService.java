/*
 * Background worker that syncs local data with the server when started with one of two action
 * strings. onHandleIntent does nothing while offline; otherwise UPDATE_MESSAGE runs syncMessages
 * and UPDATE_CHANNEL runs syncChannels. Each sync sends the version kept in SPUtils. When the
 * server reports a newer one, it saves that id first, then fetches the changes, and writes the old
 * version back if the follow-up request fails, so the next run asks again. Message and blog
 * changes arrive as flagged lists: flag 0 rows are deleted locally by key, and flag 1 rows are
 * fetched as a comma-joined list and inserted or replaced.
 */
package org.bridalor.cityscape.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.util.List;

import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.bean.Channel;
import cc.brabetia.ribao.chsn.bean.CheckMsg;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.User;
import org.bridalor.cityscape.database.DBHelper;
import org.bridalor.cityscape.network.RestNet;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.NetworkUtils;
import org.bridalor.cityscape.utils.SPUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class WorkService extends IntentService {
    /**
     * Intent actions that select which sync runs; an intent carrying neither does nothing.
     */
    public static final String UPDATE_CHANNEL = "org.bridalor.citydaily.updatechannel";
    public static final String UPDATE_MESSAGE = "org.bridalor.citydaily.updatemessage";

    /**
     * IntentService uses this name for its worker thread.
     */
    public WorkService() {
        super("WorkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService calls this on its worker thread, one intent at a time. With no connection
        // the intent is dropped and no stored version changes.
        if (NetworkUtils.isConnectedByState(this)) {
            String action = intent.getAction();
            // The two checks are independent, but a single action string can match only one of
            // them.
            if (UPDATE_CHANNEL.equals(action)) {
                syncChannels();
            }
            if (UPDATE_MESSAGE.equals(action)) {
                syncMessages();
            }
        }
    }

    private void syncMessages() {
        // Version 0 is sent when no check has stored one yet.
        final int version = SPUtils.getInt(this, "message_version", 0);
        // A failure of the check itself is only logged; the stored version stays as it was,
        // because it is written only in onNext.
        RestNet.checkMessageUpdate(version).subscribe(new Subscriber<CheckMsg>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("checkMessageUpdate " + e.toString());
            }

            @Override
            public void onNext(CheckMsg checkMsg) {
                handleCheckMsg(checkMsg);
            }

            public void handleCheckMsg(CheckMsg checkMsg) {
                // A null result or need == false leaves the local tables and the stored version
                // unchanged.
                if (checkMsg != null && checkMsg.isNeed()) {
                    int versionId = checkMsg.getId();
                    // The new version is stored before the message and blog lists are applied, and
                    // the next check sends this id, unless a fetch fails and puts back the one sent.
                    SPUtils.putInt(WorkService.this, "message_version", versionId);
                    // Messages and blogs sync independently, and a failure in either writes the
                    // old version back even if the other list's changes were applied. The next
                    // check may then send both lists again; insertOrReplace turns re-inserting the
                    // same rows into replacements.
                    syncMsgs(checkMsg.getMsgs(), version);
                    syncBlogs(checkMsg.getBlogs(), version);
                }
            }
        });
    }

    /**
     * 同步blogs表
     * 等于1增加
     * 等于0删除
     */

    private void syncBlogs(List<CheckMsg.BlogsBean> blogs, final int version) {
        if (blogs == null || blogs.size() == 0)
            return;
        // Flag 0 entries collect msgid keys to delete and flag 1 entries collect send times to
        // fetch; any other flag value is ignored.
        StringBuilder deleteBlogs = new StringBuilder();
        StringBuilder addBlogs = new StringBuilder();
        for (CheckMsg.BlogsBean blog : blogs) {
            if (blog.getFlag() == 0) {
                deleteBlogs.append(blog.getMsgid()).append(",");
            } else if (blog.getFlag() == 1) {
                // Additions are requested by sendtime, not msgid, and that list is what
                // getBlogDays receives.
                addBlogs.append(blog.getSendtime()).append(",");
            }
        }
        if (deleteBlogs.length() > 0) {
            // Drops the trailing comma. For example, ids 7 and 9 build "7,9,", which becomes "7,9"
            // and splits into {"7","9"}, the keys passed to the delete.
            deleteBlogs = deleteBlogs.deleteCharAt(deleteBlogs.length() - 1);
            LogUtil.d("delete blogs = " + deleteBlogs.toString());
            // deleteByKeyInTx removes all listed keys inside one database transaction.
            DBHelper.getBlogDayManager().deleteByKeyInTx(deleteBlogs.toString().split(","));
        }

        if (addBlogs.length() > 0) {
            addBlogs = addBlogs.deleteCharAt(addBlogs.length() - 1);
            LogUtil.d("add blogs = " + addBlogs.toString());
            RestNet.getBlogDays(addBlogs.toString()).subscribe(new Subscriber<List<BlogDay>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d("getBlogDays " + e.toString());
                    // Writing back the version that was sent makes the next UPDATE_MESSAGE check
                    // report these changes again.
                    SPUtils.putInt(WorkService.this, "message_version", version);
                }

                @Override
                public void onNext(List<BlogDay> blogDays) {
                    insertBlogDays(blogDays);
                }

                public void insertBlogDays(List<BlogDay> blogDays) {
                    LogUtil.d("update blog" + (blogDays == null ? 0 : blogDays.size()));
                    // A null or empty response inserts nothing; otherwise rows with an existing
                    // key are overwritten.
                    if (blogDays != null && blogDays.size() > 0)
                        DBHelper.getBlogDayManager().insertOrReplace(blogDays);
                }
            });
        }
    }

    /**
     * 同步messages表
     */
    private void syncMsgs(List<CheckMsg.MsgsBean> msgs, final int version) {
        if (msgs == null || msgs.size() == 0)
            return;
        StringBuilder deleteMsgs = new StringBuilder();
        StringBuilder addMsgs = new StringBuilder();
        // Unlike the blog sync, both deletions and additions here are keyed by msgid.
        for (CheckMsg.MsgsBean msg : msgs) {
            if (msg.getFlag() == 0) {
                deleteMsgs.append(msg.getMsgid()).append(",");
            } else if (msg.getFlag() == 1) {
                addMsgs.append(msg.getMsgid()).append(",");
            }
        }
        if (deleteMsgs.length() > 0) {
            deleteMsgs = deleteMsgs.deleteCharAt(deleteMsgs.length() - 1);
            LogUtil.d("delete msgs = " + deleteMsgs.toString());
            // Keys go to the message table in one transaction, built the same way as the blog
            // deletions: the trailing comma is removed, then the string is split.
            DBHelper.getMessageManager().deleteByKeyInTx(deleteMsgs.toString().split(","));
        }

        if (addMsgs.length() > 0) {
            addMsgs = addMsgs.deleteCharAt(addMsgs.length() - 1);
            LogUtil.d("add msgs = " + addMsgs.toString());
            // Two-Action subscribe: the first Action gets the fetched list and the second gets any
            // error.
            RestNet.getMessages(addMsgs.toString()).subscribe(
                    new Action1<List<Message>>() {
                        @Override
                        public void call(List<Message> messages) {
                            insertMessages(messages);
                        }

                        public void insertMessages(List<Message> messages) {
                            LogUtil.d("update msg" + (messages == null ? 0 : messages.size()));
                            if (messages != null && messages.size() > 0)
                                DBHelper.getMessageManager().insertOrReplace(messages);
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Restoring the version that was sent lets the next message check
                            // request these additions again.
                            SPUtils.putInt(WorkService.this, "message_version", version);
                            logMessageError(throwable);
                        }

                        public void logMessageError(Throwable throwable) {
                            LogUtil.d("getMessages " + throwable.toString());
                        }
                    }
            );
        }
    }

    private void syncChannels() {


        // Version 0 is sent when no channel check has stored one yet.
        final int version = SPUtils.getInt(this, "channel_version", 0);
        RestNet.checkChannelUpdate(version)
                .flatMap(new Func1<JsonObject, Observable<List<Channel>>>() {
                    @Override
                    public Observable<List<Channel>> call(JsonObject jsonObject) {
                        return parseChannelUpdate(jsonObject);
                    }

                    public Observable<List<Channel>> parseChannelUpdate(JsonObject jsonObject) {
                        LogUtil.d("checkChannelUpdate " + jsonObject.toString());
                        // A false "result" or "need" skips the category request and leaves
                        // "channel_version" as it was.
                        if (jsonObject.get("result").getAsBoolean()) {
                            JsonObject dataValue = jsonObject.get("data").getAsJsonObject();
                            boolean isNeed = dataValue.get("need").getAsBoolean();
                            LogUtil.d("checkChannelUpdate isNeed " + isNeed);
                            if (isNeed) {
                                int channelVersion = dataValue.get("id").getAsInt();
                                // The version is saved before the category request runs; a failed
                                // request puts back the one sent.
                                SPUtils.putInt(WorkService.this, "channel_version", channelVersion);
                                User user = SPUtils.getCurrentUser(WorkService.this);
                                // Without a logged-in user, the uid "0" is sent together with the
                                // device UUID.
                                return RestNet.getCategory(user != null ? user.getUid() : "0", DeviceUtils.getUUID(WorkService.this));
                            }
                        }
                        return null;
                    }
                })
                .subscribe(new Action1<List<Channel>>() {
                    @Override
                    public void call(List<Channel> channels) {
                        logChannels(channels);
                    }

                    public void logChannels(List<Channel> list) {
                        // The fetched channels are only logged here; nothing is stored.
                        LogUtil.d("checkChannelUpdate call " + list.toString());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Putting back the version that was sent makes the next UPDATE_CHANNEL
                        // check ask for the update again.
                        SPUtils.putInt(WorkService.this, "channel_version", version);
                        logChannelError(throwable);
                    }

                    public void logChannelError(Throwable throwable) {
                        LogUtil.d("checkChannelUpdate " + throwable.toString());
                    }
                });
    }


    @Override
    public void onDestroy() {
        // IntentService stops itself once every queued intent has been handled, which ends in this
        // call.
        LogUtil.d("TAG", "WorkService   onDestroy");
        super.onDestroy();
    }

}
