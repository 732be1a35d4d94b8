/*
 * Fills each item_ecg row from an EcgList entry: the test length in seconds, a small ECG image
 * loaded through GlideUtils, and the test time formatted by TimeUtils.
 */
package com.telvitra.jhzdoctor.patient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseRecylerAdapter;
import com.telvitra.jhzdoctor.base.MyRecylerViewHolder;
import com.telvitra.jhzdoctor.net.reponse.EcgList;
import com.telvitra.jhzdoctor.utils.GlideUtils;
import com.telvitra.jhzdoctor.utils.TimeUtils;

import java.util.List;

public class EcgAdapter extends BaseRecylerAdapter<EcgList> {
    public EcgAdapter(Context context, List<EcgList> data) {
        super(context, data, R.layout.item_ecg);
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        holder.setText(R.id.tv_ecg_testlong, "检测时长：" + getItem(position).getTestlong() + "秒");
        ImageView imageView = (ImageView) holder.getView(R.id.iv_ecg);
        GlideUtils.showSmallPic(context, getItem(position).getEcgimagefile(), imageView);
        // testtime is a number held as text. A non-empty value goes through Long.parseLong, which
        // throws NumberFormatException unless the text is a valid long, while null or empty text
        // clears the field.
        if (!TextUtils.isEmpty(getItem(position).getTesttime())) {
            holder.setText(R.id.tv_ecg_testtime, "检测时间：" + TimeUtils.getTime(Long.parseLong(getItem(position).getTesttime())));
        } else {
            holder.setText(R.id.tv_ecg_testtime, "");
        }

    }
}
