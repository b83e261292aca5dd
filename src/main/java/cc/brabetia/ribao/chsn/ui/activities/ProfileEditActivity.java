/*
 * A click starts an image picker or NicknameActivity for a result, or opens a gender dialog.
 * onActivityResult and the dialog route the choice to updateProfile or uploadAvatar, and both of
 * those pass their request to handle. A successful answer reaches onProfileUpdated, which merges
 * it with the stored user, saves it, refreshes the view and posts one bus event per changed field.
 * Every step reads the current user from SPUtils, so the screen assumes someone is logged in.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import cc.brabetia.ribao.chsn.utils.ToastUtil;
import cc.brabetia.ribao.chsn.views.ProfileEditView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Edits the logged-in user's avatar, nickname (through NicknameActivity) and gender. Each change
 * is sent to the server; the user it returns is saved in SPUtils and the change is posted on the
 * bus for the profile tab.
 */
public class ProfileEditActivity extends SwipeBackActivityPresenterImpl<ProfileEditView> implements View.OnClickListener {

    /**
     * The two request codes tell onActivityResult which started screen is answering.
     */
    private static final int REQUEST_NICKNAME = 1;
    private static final int REQUEST_AVATAR = 2;

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        mView.fetchUser(SPUtils.getCurrentUser(this));
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_arrow:
                finish();
                break;
            case R.id.rl_edit_head:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_AVATAR);
                break;
            case R.id.rl_edit_nickname:
                startActivityForResult(new Intent(this, NicknameActivity.class), REQUEST_NICKNAME);
                break;
            case R.id.rl_edit_gender:
                chooseGender();
                break;
        }
    }

    private void chooseGender() {
        // The order matters because the dialog's index becomes the gender value: male first, then
        // female.
        String[] genders = {getString(R.string.male), getString(R.string.female)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.gender)
                .setItems(genders, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is male (1), item 1 female (2).
                        updateProfile(null, String.valueOf(which + 1));
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The nickname screen must answer with its own result code rather than RESULT_OK, and the
        // new name arrives in the "nickname" extra.
        if (requestCode == REQUEST_NICKNAME && resultCode == NicknameActivity.RESAULT_CODE_UPDATE_NICKNAME) {
            updateProfile(data.getStringExtra("nickname"), null);
        } else if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadAvatar(data.getData());
        }
    }

    /**
     * Sends the new nickname or gender; the other stays as the server has it.
     */
    private void updateProfile(String nickname, String gender) {
        User user = SPUtils.getCurrentUser(this);
        // The uid and signkey of the stored user sign the request. Fields passed as null are the
        // ones not being changed.
        handle(RestNet.updateProfile(DeviceUtils.getUUID(this), user.getUid(), nickname, null, gender,
                user.getSignkey()));
    }

    private void uploadAvatar(Uri uri) {
        byte[] image;
        try {
            // A failed open or read, including a null stream that readAll turns into an
            // IOException, shows a toast and stops before any upload.
            image = readAll(getContentResolver().openInputStream(uri));
        } catch (IOException e) {
            ToastUtil.showShort(this, "读取图片失败");
            return;
        }
        User user = SPUtils.getCurrentUser(this);
        // The plain fields go as text/plain parts next to the JPEG image part.
        MediaType text = MediaType.parse("text/plain");
        Map<String, RequestBody> params = new HashMap<>();
        params.put("uuid", RequestBody.create(text, DeviceUtils.getUUID(this)));
        params.put("uid", RequestBody.create(text, user.getUid()));
        params.put("signkey", RequestBody.create(text, user.getSignkey()));
        // The key carries a quoted filename attribute after the part name "cityfun", so a part
        // header built from it also names the file avatar.jpg.
        params.put("cityfun\"; filename=\"avatar.jpg", RequestBody.create(MediaType.parse("image/jpeg"), image));
        handle(RestNet.updateAvatar(params));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // openInputStream can return null, and this turns that case into the same IOException path
        // as a read failure.
        if (in == null) throw new IOException("no image");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads 8 KB at a time until read returns -1, so an image of any size is read whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
    }

    /**
     * The server answers {"result": true, "data": user}. The stored user keeps its account and
     * password, takes the rest from the answer, and each changed field is posted.
     */
    private void handle(Observable<JsonObject> request) {
        // Each request runs on a new thread, and bindToLifecycle drops its answer once the screen
        // has gone.
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<JsonObject>bindToLifecycle())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("updateProfile " + e);
                        ToastUtil.showShort(ProfileEditActivity.this, "网络异常，修改失败");
                    }

                    @Override
                    public void onNext(JsonObject result) {
                        // A missing or false "result" shows the server's "msg" when there is one,
                        // and "修改失败" otherwise.
                        if (!result.has("result") || !result.get("result").getAsBoolean()) {
                            ToastUtil.showShort(ProfileEditActivity.this, result.has("msg")
                                    ? result.get("msg").getAsString() : "修改失败");
                            return;
                        }
                        onProfileUpdated(new Gson().fromJson(result.get("data"), User.class));
                    }
                });
    }

    private void onProfileUpdated(User updated) {
        User old = SPUtils.getCurrentUser(this);
        // The login account and password are copied from the stored user, so the saved user keeps
        // them whatever the answer holds.
        updated.setAccount(old.getAccount());
        updated.setPassword(old.getPassword());
        SPUtils.saveUser(this, updated);
        mView.fetchUser(updated);
        // Each field is compared against the user stored before the change, so only real changes
        // are posted. For example, picking the gender the user already has posts nothing.
        if (!equal(old.getNickname(), updated.getNickname())) {
            RxBus.get().post("update_nickname", updated.getNickname());
        }
        if (!equal(old.getHeadimage(), updated.getHeadimage())) {
            RxBus.get().post("update_avatar", updated.getHeadimage());
        }
        if (!equal(old.getGender(), updated.getGender())) {
            RxBus.get().post("update_gender", updated.getGender());
        }
    }

    private static boolean equal(Object a, Object b) {
        // Null-safe equality: two nulls are equal, while null against any value is not.
        return a == null ? b == null : a.equals(b);
    }
}
