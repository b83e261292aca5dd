/*
 * A broadcast receiver for two actions. On a connectivity change, it reposts the current connected
 * state on RxBus. On a completed download, it opens the file in the package installer, but only
 * when the download id equals the one saved under "download_apk_id" in the default shared
 * preferences. Any other action is logged and ignored.
 */
package cc.brabetia.ribao.chsn.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.NetworkUtils;

import com.hwangjr.rxbus.RxBus;

/**
 * 监听网络变化,以及下载完成后安装下载的APK
 */
public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.d(action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Subscribers registered for the "net_changed" tag receive the boolean from
            // NetworkUtils.isConnectedByState.
            RxBus.get().post("net_changed", NetworkUtils.isConnectedByState(context));
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            //下载完成后自动调用系统安装应用程序
            long downloadApkId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The id defaults to -1 when the broadcast carries no download id extra.
            installDownloadedApk(context, downloadApkId);
        }
    }

    private void installDownloadedApk(Context context, long downloadApkId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long preApkId = preferences.getLong("download_apk_id", -1);
        // Any completed download other than the recorded one is left alone.
        if (downloadApkId == preApkId) {
            try {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Intent install = new Intent(Intent.ACTION_VIEW);
                // A null URI means the download did not finish successfully or its file is
                // unavailable. In that case only a log line is written.
                Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downloadApkId);
                if (downloadFileUri != null) {
                    install.setDataAndType(downloadFileUri,
                            "application/vnd.android.package-archive");
                    // Required because this starts an activity from a receiver's context rather
                    // than from an Activity.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);
                } else {
                    LogUtil.d("下载失败");
                }
            } catch (Exception e) {
                // Any failure, such as no activity able to handle the package type, is only
                // logged, and the broadcast ends quietly.
                LogUtil.d(e.toString());
            }
        }
    }

}
