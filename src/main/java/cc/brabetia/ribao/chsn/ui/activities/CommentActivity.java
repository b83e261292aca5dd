/*
 * The screen takes the message it belongs to from four intent extras, builds the sectioned adapter
 * and loads the comment list. Each request runs on the io scheduler, answers on the main thread
 * and is dropped once the activity is destroyed. A tap or long press on a list row opens a menu.
 * Choosing reply posts a ReplyGroupEvent or ReplyChildEvent on RxBus, which this same activity
 * receives into replyTarget, so the next send() becomes a reply instead of a new comment. A
 * successful reply or delete clears replyTarget, and a login or register event reloads the user
 * and the list.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.adapter.CommentAdapter;
import cc.brabetia.ribao.chsn.bean.CommentChild;
import cc.brabetia.ribao.chsn.bean.CommentGroup;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.constants.RxAction;
import cc.brabetia.ribao.chsn.event.ReplyChildEvent;
import cc.brabetia.ribao.chsn.event.ReplyGroupEvent;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.KeyboardUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.ParseUtil;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import cc.brabetia.ribao.chsn.utils.ToastUtil;
import cc.brabetia.ribao.chsn.views.CommentView;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Comments of one message, started by DetailActivity: lists comments with their replies, adds a
 * comment, replies to a comment or a reply, likes and reports comments, and deletes the user's own
 * comments and replies. Adding and deleting a comment are posted on RxBus for the detail screen.
 */
public class CommentActivity extends SwipeBackActivityPresenterImpl<CommentView> implements
        View.OnClickListener, CommentAdapter.OnSectionItemClickListener {
    /**
     * The comment kind, sent with the list, add, like and report requests. It is read from the
     * "type" extra and is 1 when that extra is absent.
     */
    private int type;
    private String atid;
    private String channelid;
    /**
     * Identifies the message in requests and is also the payload posted when a comment is added or
     * deleted.
     */
    private String msgid;
    /**
     * Holds one section per comment (a group) with that comment's replies as its children. The
     * group, child and absolute positions passed to the callbacks index into it.
     */
    private CommentAdapter adapter;
    /**
     * What the next send answers: null for a new comment, else a ReplyGroupEvent or ReplyChildEvent.
     */
    private Object replyTarget;

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        // Registration is needed for the @Subscribe methods below to receive bus events. It is
        // undone in onDestroy.
        RxBus.get().register(this);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 1);
        atid = intent.getStringExtra("atid");
        channelid = intent.getStringExtra("channelid");
        msgid = intent.getStringExtra("msgid");
        // The view gets the "clickStyle" flag, false when missing, before the adapter is attached.
        mView.initState(intent.getBooleanExtra("clickStyle", false));
        adapter = new CommentAdapter();
        adapter.setOnSectionItemClickListener(this);
        mView.setUpAdapter(adapter);
        // The user may be null here when nobody is logged in.
        mView.fetchData(SPUtils.getCurrentUser(this));
        loadComments();
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        KeyboardUtil.fixInputMethodManagerLeak(this);
        super.onDestroy();
    }

    private void loadComments() {
        // A logged-out user is sent as uid "0", so the list also loads without a login.
        RestNet.comments(getUserUid(), DeviceUtils.getUUID(this), type, channelid, msgid, atid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("comments onError " + e);
                        // The count is still refreshed from whatever the adapter already holds,
                        // for example 0 on a first load that failed.
                        mView.updateCommentsCount(adapter.getSectionCount());
                        showNetworkError();
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        List<Pair<CommentGroup, List<CommentChild>>> list = ParseUtil.parseComments(jsonObject);
                        // A null parse result becomes an empty list, so addAll always receives a
                        // list.
                        adapter.addAll(list == null ? new ArrayList<Pair<CommentGroup, List<CommentChild>>>() : list);
                        mView.updateCommentsCount(adapter.getSectionCount());
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_arrow:
                finish();
                break;
            case R.id.btn_comment_send:
                send();
                break;
            case R.id.et_comment_text:
                // The field takes no focus while logged out, so a tap lands here.
                if (!SPUtils.isLogin(this)) {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    private void send() {
        User user = SPUtils.getCurrentUser(this);
        // Sending needs a logged-in user for the uid and signkey, so a logged-out user is sent to
        // the login screen instead.
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        String content = mView.getText();
        if (content.isEmpty()) {
            ToastUtil.showShort(this, "评论内容不能为空");
            return;
        }
        // replyTarget picks the request. Null adds a new comment, and a stored event replies
        // within the section at its group position.
        if (replyTarget instanceof ReplyGroupEvent) {
            ReplyGroupEvent event = (ReplyGroupEvent) replyTarget;
            // A reply to a comment passes "0" as the replied-to user. A reply to a reply passes
            // that reply's comment id and its author's uuid, so it lands under the same comment.
            addReply(user, content, event.getCommentGroup().getId(), "0", event.getGroupPosition());
        } else if (replyTarget instanceof ReplyChildEvent) {
            ReplyChildEvent event = (ReplyChildEvent) replyTarget;
            CommentChild child = event.getCommentChild();
            addReply(user, content, child.getCommentid(), child.getUuid(), event.getGroupPosition());
        } else {
            addComment(user, content);
        }
    }

    private void addComment(User user, String content) {
        RestNet.addComment(user.getUid(), content, channelid, msgid, type, atid, user.getSignkey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<CommentGroup>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("addComment onError " + e);
                        showNetworkError();
                    }

                    @Override
                    public void onNext(CommentGroup group) {
                        // a refusal (success 0) comes through as no group
                        if (group == null) {
                            showNetworkError();
                            return;
                        }
                        // The adapter and count are updated only after the server returns the new
                        // group. The msgid is posted so other screens can react to the added
                        // comment.
                        adapter.addGroup(group);
                        mView.hideKeyboard();
                        mView.updateCommentsCount(adapter.getSectionCount());
                        RxBus.get().post(RxAction.TAG_ACTION_ADD_COMMENT, msgid);
                    }
                });
    }

    private void addReply(User user, String content, long commentid, String ruid, final int groupPosition) {
        RestNet.addReply(user.getUid(), content, commentid, ruid, user.getSignkey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("addReply onError " + e);
                        showNetworkError();
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        // Uses the same "result" check as ResultSubscriber, but here the new reply
                        // is then read from "data".
                        if (!isSucceeded(jsonObject)) {
                            showNetworkError();
                            return;
                        }
                        CommentChild child = ParseUtil.parseCommentChild(jsonObject.get("data").getAsJsonObject());
                        // groupPosition was captured when send() ran, so the reply is appended to
                        // the section that was answered.
                        adapter.addChild(groupPosition, child);
                        // Cleared so that the next send posts a new comment unless another reply
                        // is chosen.
                        replyTarget = null;
                        mView.hideKeyboard();
                    }
                });
    }

    @Override
    public void onItemClick(View view, final int groupPosition, final int childPosition, final int absolutePosition) {
        User user = SPUtils.getCurrentUser(this);
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Every path below needs the user, which is why login is checked first.
        if (childPosition < 0) {
            final CommentGroup group = adapter.getGroup(groupPosition);
            if (view.getId() == R.id.tv_comment_group_like_count) {
                likeComment(user, group);
            } else if (user.getUid().equals(group.getUid())) {
                showMenu(new String[]{"回复", "删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is always "回复". Any other index is the second item, so it maps
                        // to delete here and to report in the menu below.
                        if (which == 0) {
                            RxBus.get().post(RxAction.TAG_ACTION_REPLY_GROUP, new ReplyGroupEvent(absolutePosition, groupPosition, group));
                        } else {
                            deleteComment(groupPosition, absolutePosition);
                        }
                    }
                });
            } else {
                showMenu(new String[]{"回复", "举报"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            RxBus.get().post(RxAction.TAG_ACTION_REPLY_GROUP, new ReplyGroupEvent(absolutePosition, groupPosition, group));
                        } else {
                            report(group.getId());
                        }
                    }
                });
            }
        } else {
            final CommentChild child = adapter.getChild(groupPosition, childPosition);
            if (user.getUid().equals(child.getUuid())) {
                showMenu(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteReply(groupPosition, childPosition, absolutePosition);
                    }
                });
            } else {
                RxBus.get().post(RxAction.TAG_ACTION_REPLY_CHILD, new ReplyChildEvent(absolutePosition, childPosition, groupPosition, child));
            }
        }
    }

    @Override
    public void onItemLongClick(View view, final int groupPosition, final int childPosition, final int absolutePosition) {
        User user = SPUtils.getCurrentUser(this);
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (childPosition < 0) {
            // The id is read now, so the later report uses the comment pressed even if the list
            // changes while the menu is open.
            final long commentid = adapter.getGroup(groupPosition).getId();
            showMenu(new String[]{"举报"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    report(commentid);
                }
            });
        } else if (user.getUid().equals(adapter.getChild(groupPosition, childPosition).getUuid())) {
            showMenu(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteReply(groupPosition, childPosition, absolutePosition);
                }
            });
        }
    }

    @Subscribe(tags = {@Tag(RxAction.TAG_ACTION_REPLY_GROUP)})
    public void onReplyGroupEvent(ReplyGroupEvent event) {
        // Stored until a send, a delete or a successful reply uses it. A second reply choice
        // overwrites the first.
        replyTarget = event;
        mView.showKeyboard();
    }

    @Subscribe(tags = {@Tag(RxAction.TAG_ACTION_REPLY_CHILD)})
    public void onReplyChildEvent(ReplyChildEvent event) {
        replyTarget = event;
        mView.showKeyboard();
    }

    @Subscribe(tags = {@Tag(RxAction.TAG_ACTION_LOGIN), @Tag(RxAction.TAG_ACTION_REGISTER)})
    public void onLoginEvent(User user) {
        // The view is refreshed with the new user and the list is requested again.
        mView.fetchData(user);
        loadComments();
    }

    private void likeComment(User user, final CommentGroup group) {
        // The like carries both the uid and the device UUID.
        RestNet.likeComment(type, group.getId(), user.getUid(), DeviceUtils.getUUID(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultSubscriber() {
                    @Override
                    void onSucceeded(JsonObject jsonObject) {
                        // The answer's data carries the comment's new like count.
                        group.setIspraize(1);
                        group.setPraize(jsonObject.getAsJsonObject("data").get("praize").getAsInt());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void report(long commentid) {
        // A logged-out user is sent as "0", though the menus that lead here are only reachable
        // after login.
        RestNet.report(commentid, getUserUid(), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultSubscriber() {
                    @Override
                    void onSucceeded(JsonObject jsonObject) {
                        DialogUtils.showHintDialog(CommentActivity.this, true, "举报成功");
                    }
                });
    }

    private void deleteComment(final int groupPosition, final int absolutePosition) {
        // The group is read at request time, and the positions captured at tap time are reused on
        // success to remove the section.
        CommentGroup group = adapter.getGroup(groupPosition);
        RestNet.deleteComment(getUserUid(), group.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultSubscriber() {
                    @Override
                    void onSucceeded(JsonObject jsonObject) {
                        adapter.deleteGroup(groupPosition, absolutePosition);
                        // The stored reply target holds positions that the removal can shift, so
                        // it is dropped.
                        replyTarget = null;
                        mView.updateCommentsCount(adapter.getSectionCount());
                        RxBus.get().post(RxAction.TAG_ACTION_DELETE_COMMENT, msgid);
                    }
                });
    }

    private void deleteReply(final int groupPosition, final int childPosition, final int absolutePosition) {
        CommentChild child = adapter.getChild(groupPosition, childPosition);
        // The reply's own id, not its comment id, names what is deleted.
        RestNet.deleteReply(child.getId(), getUserUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultSubscriber() {
                    @Override
                    void onSucceeded(JsonObject jsonObject) {
                        // Removes the row using the positions captured when the menu was opened.
                        adapter.deleteChild(groupPosition, childPosition, absolutePosition);
                        replyTarget = null;
                    }
                });
    }

    private void showMenu(String[] items, DialogInterface.OnClickListener listener) {
        // Menu items are indexed from 0 in the order given, and that index reaches the listener as
        // which.
        new AlertDialog.Builder(this).setItems(items, listener).show();
    }

    private static boolean isSucceeded(JsonObject jsonObject) {
        // True only for a non-null object whose "result" is true. For example, {"result":false}
        // and an object with no "result" both give false.
        return jsonObject != null && jsonObject.has("result") && jsonObject.get("result").getAsBoolean();
    }

    private void showNetworkError() {
        DialogUtils.showHintDialog(this, false, "网络异常，稍后重试");
    }

    private String getUserUid() {
        User user = SPUtils.getCurrentUser(this);
        // "0" stands for a logged-out user in the requests that accept one.
        return user == null ? "0" : user.getUid();
    }

    /**
     * Answers with a JSON "result" flag: a true result runs onSucceeded, anything else shows the
     * network error.
     */
    private abstract class ResultSubscriber extends Subscriber<JsonObject> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Every failure of a ResultSubscriber request, network or parse alike, ends in the
            // same hint dialog.
            LogUtil.d("onError " + e);
            showNetworkError();
        }

        @Override
        public void onNext(JsonObject jsonObject) {
            // Both callbacks run on the main thread because of observeOn, so onSucceeded may touch
            // the adapter and views.
            if (isSucceeded(jsonObject)) {
                onSucceeded(jsonObject);
            } else {
                showNetworkError();
            }
        }

        abstract void onSucceeded(JsonObject jsonObject);
    }
}
