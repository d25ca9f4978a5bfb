/*
 * Copies the image behind a content Uri into a cache file as soon as the object is built, so later
 * steps can use a plain file path. getFileUri and getTempPath point at that copy, and the static
 * deleteTemp removes it when the caller is done.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把相册选中的图片复制成临时文件, 以便按文件地址裁剪; 裁剪完用 deleteTemp 删除
 */
public class SelectPhotoHelper {

    private String tempPath;

    public SelectPhotoHelper(Context context, Uri uri) {
        // The external cache is preferred. If it is unavailable (null), the app-private cache
        // directory is used instead.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The millisecond timestamp gives copies made at different moments different names.
        File temp = new File(dir, "select_" + System.currentTimeMillis() + ".jpg");
        tempPath = temp.getAbsolutePath();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(temp);
            // The stream is copied in 4 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // The path is kept even after a read or write error, so the file it names may be
            // partial or absent.
            e.printStackTrace();
        } finally {
            IoUtils.close(in);
            IoUtils.close(out);
        }
    }

    public Uri getFileUri() {
        return Uri.fromFile(new File(tempPath));
    }

    public String getTempPath() {
        return tempPath;
    }

    /**
     * Takes a path such as one from getTempPath. A null or already deleted path is ignored.
     */
    public static void deleteTemp(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
