/*
 * Shows, in a landscape screen, an image that arrives as encoded bytes in the intent, and lets the
 * user save it as a PNG. startAction packs the bytes under "bitmap", and initData decodes them
 * into textBitmap for the zoomable view. download writes that same bitmap to external storage and
 * tells the media scanner about the file. onDestroy recycles the bitmap, so textBitmap must not be
 * used after that.
 */
package com.telvitra.jhzdoctor.patient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpLandscapeactivity;
import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.widgets.TouchImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DetectionPreviewActivity extends BaseMvpLandscapeactivity {

    @Bind(R.id.tiv_preview_img)
    TouchImageView tivPreviewImg;
    @Bind(R.id.rl_preview_back)
    RelativeLayout rlPreviewBack;
    @Bind(R.id.rl_preview_download)
    RelativeLayout rlPreviewDownload;

    private byte[] bitmapByte;
    /**
     * Decoded once in initData and reused by download. If decoding failed it stays null, and
     * download then saves nothing and shows no message.
     */
    private Bitmap textBitmap;

    @Override
    protected IPresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        bitmapByte = getIntent().getByteArrayExtra("bitmap");
        try {
            // decodeByteArray returns null for bytes it can't decode. An OutOfMemoryError is
            // caught here, leaving textBitmap null and the view blank.
            textBitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
            tivPreviewImg.setImageBitmap(textBitmap);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detection_preview;
    }

    /**
     * The whole encoded image travels in the intent extra and is read back under the same "bitmap"
     * key in initData.
     */
    public static void startAction(Context context, byte[] array) {
        Intent intent = new Intent(context, DetectionPreviewActivity.class);
        intent.putExtra("bitmap", array);
        context.startActivity(intent);
    }

    @OnClick({R.id.rl_preview_back, R.id.rl_preview_download})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_preview_back:
                finish();
                break;

            case R.id.rl_preview_download:
                download();
                break;
        }
    }

    public static void createFileDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            // mkdirs also creates missing parent folders. Its result is not checked, so a failure
            // only shows up when createPng can't create the file.
            file.mkdirs();
        }
    }

    /**
     * Returns false when there is no decoded picture, the file can't be created or the picture
     * can't be written. The stream is always closed in finally.
     */
    private boolean createPng(String pictureName, Bitmap bitmap) {
        boolean saved = false;
        if (bitmap == null) {
            return saved;
        }
        File bitmapFile = new File(pictureName);
        FileOutputStream fios = null;
        try {
            // createNewFile returns false without throwing when the file already exists; the
            // stream below then overwrites it.
            bitmapFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return saved;
        }
        try {
            fios = new FileOutputStream(bitmapFile);
            if (null != fios) {
                // PNG is lossless, so compress ignores the quality value 100.
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fios);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fios != null) {
                try {
                    fios.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return saved;
    }

    private void download() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/mhealth365/demo/sdk/";
        DetectionPreviewActivity.createFileDir(path);
        // Each save gets a new name from the current time in milliseconds, so a clock of 1234
        // gives .../sdk/1234.png and earlier saves are kept.
        String picturePath = path + System.currentTimeMillis() + ".png";
        boolean saved = createPng(picturePath, textBitmap);
        if (saved) {
            showMessage("图片已经保存在本地");
            File file = new File(picturePath);
            // The scan broadcast makes the saved file visible to gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled after super.onDestroy, with the field nulled so the freed bitmap can't be drawn
        // or saved again.
        if (textBitmap != null && !textBitmap.isRecycled()) {
            textBitmap.recycle();
            textBitmap = null;
        }
        System.gc();
    }
}
