/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib) written for this app,
 * with only the members the app calls.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择入口: create(activity).openGallery(...)...forResult(requestCode),
 * 在 onActivityResult 里用 obtainMultipleResult(data) 取得选中的图片文件.
 */
public final class PictureSelector {

    private static final String TAG = "PictureSelector";

    // 用来读取 content:// 结果并写缓存目录
    private static Context sContext;

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        sContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /** 只支持 PictureMimeType.ofImage() */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity);
    }

    /**
     * 把选择器返回的结果变成本地文件: 文件路径或 file:// 直接使用, content:// 复制到缓存目录.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        // The library reads back the selection list its own activity put into the result; here the
        // URIs come from the system chooser, several in ClipData or a single one in getData.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (int i = 0; i < uris.size(); i++) {
            String path = toFilePath(uris.get(i), i);
            if (path != null) {
                result.add(new LocalMedia(path));
            }
        }
        return result;
    }

    private static String toFilePath(Uri uri, int index) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return uri.toString();
        }
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        ContentResolver resolver = sContext.getContentResolver();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = new File(sContext.getCacheDir(),
                "picture_" + System.currentTimeMillis() + "_" + index + "." + (ext == null ? "jpg" : ext));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "copy " + uri + " failed", e);
            // A URI that cannot be read or copied is logged and left out, so the list may hold
            // fewer entries than were picked.
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
