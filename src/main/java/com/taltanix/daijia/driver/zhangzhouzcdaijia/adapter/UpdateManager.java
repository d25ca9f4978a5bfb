/*
 * Runs the update flow: it asks the server whether the installed version name has a newer build,
 * shows a dialog with the size and release notes, and on confirmation queues the package with the
 * system download manager. checkUpdate leads to showUpdate only when the server reply code is 0.
 * download runs only from the dialog's confirm button. A forced update leaves a static progress
 * overlay open while downloading.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.CheckUpdateResult;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.ProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 应用更新：检查新版本，提示更新内容，用 DownloadManager 下载安装包。
 * 下载的 id 存在偏好 "APK_DOWNLOAD_ID"，下载完成由 push.DownLoadBroadcastReceiver 安装；
 * 强制更新时下载期间显示 progressHUD（不可取消），装包时由接收者关掉并退出所有界面。
 */
public class UpdateManager {
    /**
     * Static, so it can be reached without this instance. download sets it only for forced updates
     * and leaves it unchanged otherwise.
     */
    public static ProgressHUD progressHUD;

    private Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * 向服务器查当前版本有没有新版本
     *
     * @param showLatest 已是最新版本（或查询失败）时是否提示
     */
    public void checkUpdate(final boolean showLatest) {
        // Stays empty if the package lookup fails, and the check is still sent with it.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        RetrofitUtils.createApi(ApiService.class).checkUpdate(version).enqueue(new Callback<CheckUpdateResult>() {
            @Override
            public void onResponse(Call<CheckUpdateResult> call, Response<CheckUpdateResult> response) {
                // A non-200 status or an empty body is handled exactly like a network failure.
                if (response.code() != 200 || response.body() == null) {
                    onFailure(null, null);
                    return;
                }
                CheckUpdateResult result = response.body();
                // Code 0 means the query succeeded. Any other code is turned into text only when
                // showLatest is set.
                if (result.code == 0) {
                    showUpdate(result, showLatest);
                } else if (showLatest) {
                    ToastUtil.showMessage(context, RetrofitUtils.codeString(context, result.code));
                }
            }

            @Override
            public void onFailure(Call<CheckUpdateResult> call, Throwable t) {
                if (showLatest) {
                    // Failures use the fixed code -100 to pick their message.
                    ToastUtil.showMessage(context, RetrofitUtils.codeString(context, -100));
                }
            }
        });
    }

    /**
     * 有新版本时弹出更新说明；强制更新不能取消
     */
    public void showUpdate(final CheckUpdateResult result, boolean showLatest) {
        if (!result.hasNew) {
            if (showLatest) {
                ToastUtil.showMessage(context, context.getString(R.string.update_latest));
            }
            return;
        }
        // The size is divided by 1024 twice, so 5242880 gives 5.0 for the update_size resource.
        String message = context.getString(R.string.update_size, result.size / 1024.0 / 1024.0);
        if (result.updateInfo != null) {
            // Release notes, when present, go above the size line.
            message = result.updateInfo + "\n" + message;
        }
        // A forced update can neither be cancelled nor postponed, because setCancelable gets false
        // and the later button is added only for optional updates.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.update_title, result.version))
                .setMessage(message)
                .setCancelable(!result.force)
                .setPositiveButton(context.getString(R.string.update_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download(result);
                    }
                });
        if (!result.force) {
            builder.setNegativeButton(context.getString(R.string.update_later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }

    private void download(CheckUpdateResult result) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(result.downloadUrl));
        request.setTitle(context.getString(R.string.app_name));
        request.setDescription(context.getString(R.string.update_downloading));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is named with the package name, a dash, the version and .apk, inside this app's
        // external downloads folder.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                context.getPackageName() + "-" + result.version + ".apk");
        long id = downloadManager.enqueue(request);
        // The queued id is saved with apply, which writes to disk in the background.
        App.me().getSharedPreferences().edit().putLong("APK_DOWNLOAD_ID", id).apply();
        if (result.force) {
            progressHUD = ProgressHUD.show(context, context.getString(R.string.update_downloading), true, false, null);
        } else {
            ToastUtil.showMessage(context, context.getString(R.string.update_downloading));
        }
    }
}
