package cc.brabetia.ribao.chsn.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.UpdateAppInfo;
import cc.brabetia.ribao.chsn.network.RestNet;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the server whether a newer version exists for this channel and version, and offers it: the
 * download goes through DownloadManager, and InstallReceiver installs it once complete.
 */
public class UpdateAppUtils {

    /**
     * The "tp" the update check sends: this app's platform.
     */
    private static final String PLATFORM = "android";
    private static final String APK_NAME = "citydaily.apk";

    public interface UpdateCallback {
        /**
         * A newer version is there; it is offered to the user as well.
         */
        void onSuccess(UpdateAppInfo updateInfo);

        /**
         * No newer version, or the check failed.
         */
        void onError();
    }

    /**
     * @param channel  the release channel (UMENG_CHANNEL)
     * @param version  the current version name, Base64-encoded
     * @param callback may be null
     */
    public static void checkUpdate(final Context context, String channel, String version, final UpdateCallback callback) {
        RestNet.checkAppUpdate(PLATFORM, channel, version)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateAppInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("checkUpdate onError " + e);
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onNext(UpdateAppInfo updateAppInfo) {
                        // The server answers without data when this version is the newest.
                        if (updateAppInfo == null) {
                            if (callback != null) {
                                callback.onError();
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(updateAppInfo);
                        }
                        showUpdateDialog(context, updateAppInfo);
                    }
                });
    }

    private static void showUpdateDialog(final Context context, final UpdateAppInfo updateAppInfo) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.update_title, updateAppInfo.getVersion()))
                .setMessage(updateAppInfo.getDescription())
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(context, updateAppInfo.getUrl());
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .show();
    }

    /**
     * The download id is kept where InstallReceiver looks for it.
     */
    private static void download(Context context, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(context.getString(R.string.app_name));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(SPUtils.DOWNLOAD_APK_ID_PREFS, id).apply();
    }
}
