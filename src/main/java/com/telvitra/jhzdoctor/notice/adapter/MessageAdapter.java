/*
 * Hands a list of strings and the item_notice row layout to the shared recycler base adapter,
 * which builds rows from that layout; convert writes nothing into a row.
 */
package com.telvitra.jhzdoctor.notice.adapter;

import android.content.Context;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseRecylerAdapter;
import com.telvitra.jhzdoctor.base.MyRecylerViewHolder;

import java.util.List;

public class MessageAdapter extends BaseRecylerAdapter<String> {
    public MessageAdapter(Context mContext, List<String> mDataList) {
        super(mContext, mDataList, R.layout.item_notice);
    }

    @Override
    public void convert(MyRecylerViewHolder viewHolder, int position) {

    }
}
