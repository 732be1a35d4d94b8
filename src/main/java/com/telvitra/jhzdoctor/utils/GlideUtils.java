/*
 * Loads images into an ImageView with Glide, tying each request to the given Context's lifecycle.
 * Both avatar loaders use the default avatar as placeholder and as error image and turn off the
 * transition. The picture loaders show the launcher icon only while loading.
 */
package com.telvitra.jhzdoctor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvitra.jhzdoctor.R;

/**
 * Glide 加载图片
 */
public class GlideUtils {

    /**
     * 患者头像
     */
    public static void showHead(Context context, String url, ImageView imageView) {
        // dontAnimate swaps the loaded image in directly with no crossfade.
        Glide.with(context).load(url).placeholder(R.mipmap.icon_avatar_default)
                .error(R.mipmap.icon_avatar_default).dontAnimate().into(imageView);
    }

    /**
     * 医生头像
     */
    public static void showDoctorHead(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.icon_avatar_default)
                .error(R.mipmap.icon_avatar_default).dontAnimate().into(imageView);
    }

    /**
     * 图片
     */
    public static void showPic(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.ic_launcher).into(imageView);
    }

    /**
     * 缩略图
     */
    public static void showSmallPic(Context context, String url, ImageView imageView) {
        // thumbnail(0.2f) first loads the same url at 20% of the target size and shows it until
        // the full image arrives; a 500x500 view gets a 100x100 preview first.
        Glide.with(context).load(url).placeholder(R.mipmap.ic_launcher).thumbnail(0.2f).into(imageView);
    }
}
