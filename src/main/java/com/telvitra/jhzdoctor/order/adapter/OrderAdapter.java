/*
 * Binds one order row per list position into the item_order layout, filling avatar, name, order
 * date, age, phone, address and price from the OrderList at that position. The age text is derived
 * from a date string, a close icon is shown for two status codes, and the consultation type picks
 * both the label text and its colour.
 */
package com.telvitra.jhzdoctor.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseRecylerAdapter;
import com.telvitra.jhzdoctor.base.MyRecylerViewHolder;
import com.telvitra.jhzdoctor.net.reponse.OrderList;
import com.telvitra.jhzdoctor.utils.GlideUtils;
import com.telvitra.jhzdoctor.utils.TimeUtils;

import java.util.List;

public class OrderAdapter extends BaseRecylerAdapter<OrderList> {
    public OrderAdapter(Context context, List<OrderList> datas) {
        super(context, datas, R.layout.item_order);
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        GlideUtils.showHead(context,getItem(position).getFaceimage(), (ImageView) holder.getView(R.id.civ_patient_avatar));
        holder.setText(R.id.tv_patient_name, getItem(position).getUsername());
        holder.setText(R.id.tv_order_time, "订单日期：" + getItem(position).getEndtime());
        // An empty or null age leaves the text blank, since TextUtils.isEmpty covers both;
        // otherwise the value is parsed with the yyyy-MM-dd pattern, e.g. "1990-05-01", handed to
        // TimeUtils.getAge, and the result is followed by 岁.
        if (!TextUtils.isEmpty(getItem(position).getAge())) {
            holder.setText(R.id.tv_patient_age, TimeUtils.getAge(TimeUtils.getTimeFromString(getItem(position).getAge(), "yyyy-MM-dd")) + "岁");
        } else {
            holder.setText(R.id.tv_patient_age, "");
        }
        holder.setText(R.id.tv_patient_mobile, getItem(position).getPhone());
        holder.setText(R.id.tv_patient_address, getItem(position).getAddress());
        holder.setText(R.id.tv_order_price, "￥" + getItem(position).getPrice());

        ImageView imageView = holder.getImageView(R.id.iv_order_close);
        // Visibility is set in both branches because holders are recycled, so a row whose status
        // is neither "2" nor "3" must hide an icon that a previous row left visible.
        if ("2".equals(getItem(position).getStatus()) || "3".equals(getItem(position).getStatus())) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        TextView textView = holder.getTextView(R.id.tv_order_type);
        // Only advisory type "0" gets the 文本咨询 label in blue; any other value, including null,
        // falls through to 视频咨询 in red.
        if ("0".equals(getItem(position).getAdvisorytype())) {
            textView.setText("文本咨询");
            textView.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            textView.setText("视频咨询");
            textView.setTextColor(context.getResources().getColor(R.color.red));
        }
    }
}
