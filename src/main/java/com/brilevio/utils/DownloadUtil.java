/*
 * Queues a download of an update package with the system DownloadManager. It does nothing when the
 * service is unavailable, the URL is empty, or the request cannot be built. Otherwise it titles
 * the download with the app label, names the file from the URL, marks it as an APK and keeps the
 * notification after completion.
 */
package com.brilevio.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.URLUtil;

/**
 * 用系统 DownloadManager 下载更新包，进度显示在通知栏。
 */
public class DownloadUtil {

    private static final String TAG = "DownloadUtil";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public static void startDownLoad(Context context, String url) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null || StringUtil.isEmpty(url)) {
            return;
        }
        DownloadManager.Request request;
        try {
            // 只接受 http / https 地址
            request = new DownloadManager.Request(Uri.parse(url));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "cannot download " + url, e);
            return;
        }
        // The file name is guessed from the URL, with the APK MIME type as a hint; for example, a
        // URL ending in "app-release.apk" gives "app-release.apk".
        String fileName = URLUtil.guessFileName(url, null, APK_MIME_TYPE);
        request.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        request.setDescription(fileName);
        request.setMimeType(APK_MIME_TYPE);
        // The notification stays visible while the download runs and after it finishes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        try {
            // 优先放到公共 Download 目录，不可用时放到应用自己的外部目录
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        } catch (IllegalStateException e) {
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        }
        // The ID returned by enqueue is not kept, so this method gives the caller no handle to
        // query or cancel the download.
        manager.enqueue(request);
    }
}
