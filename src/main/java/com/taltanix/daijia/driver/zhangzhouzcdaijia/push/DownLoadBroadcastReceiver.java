/*
 * Reacts to the system broadcast that a DownloadManager download has finished, and handles the
 * app's own update package. It reads the download ID saved under APK_DOWNLOAD_ID in the app's
 * shared preferences and queries DownloadManager for that row. On success it opens the package
 * installer for the downloaded file, but only if isOwnPackageArchive accepts it; it then clears
 * the saved ID, and if UpdateManager's progress dialog is showing, it closes that dialog and every
 * activity. On failure it removes the download and clears the ID. Paused, pending and running
 * states leave the ID in place.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.push;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppManager;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter.UpdateManager;

public class DownLoadBroadcastReceiver extends BroadcastReceiver {

    private DownloadManager downloadManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The query filters on the saved ID, with 0 when none is stored, not on the ID carried in
        // the intent's extras.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            SharedPreferences sp = App.me().getSharedPreferences();
            long downloadId = sp.getLong("APK_DOWNLOAD_ID", 0);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            try {
                // An empty cursor, meaning no row for that ID, skips all handling.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            break;
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                        {
                            String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                if (filename != null && isOwnPackageArchive(context, Uri.parse(filename))) {
                                    // 安装下载完的apk
                                    Intent install = new Intent(Intent.ACTION_VIEW);
                                    install.setDataAndType(Uri.parse(filename), "application/vnd.android.package-archive");
                                    // NEW_TASK is needed because a receiver's context is not an
                                    // activity.
                                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(install);
                                }

                            // 下载成功后的操作。
                            sp.edit().remove("APK_DOWNLOAD_ID").apply();
                            // The dialog is a static field shared with UpdateManager. All
                            // activities are finished only when that dialog was visible.
                            if (UpdateManager.progressHUD != null && UpdateManager.progressHUD.isShowing()) {
                                UpdateManager.progressHUD.dismiss();

                                AppManager.getAppManager().finishAllActivity();
                            }
                        }
                            break;
                        case DownloadManager.STATUS_FAILED:
                        {
                            // 下载失败 删除id
                            downloadManager.remove(downloadId);
                            sp.edit().remove("APK_DOWNLOAD_ID").apply();
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception raised while reading the row is logged and swallowed; the finally
                // block still closes the cursor.
                Log.w(DownLoadBroadcastReceiver.class.getName(), e);
            } finally {
                if(cursor != null){
                    cursor.close();
                }
            }

        }
    }

    /**
     * Non-file URIs, such as content URIs, pass with no check. For a file path the archive is
     * parsed, and its package name must equal this app's; an unreadable file yields null info and
     * so false.
     */
    private static boolean isOwnPackageArchive(Context context, Uri uri) {
        if (!"file".equals(uri.getScheme())) {
            return true;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(uri.getPath(), 0);
        return info != null && context.getPackageName().equals(info.packageName);
    }
}
