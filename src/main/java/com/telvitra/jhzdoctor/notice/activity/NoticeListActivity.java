/*
 * Message center screen that shows a RecyclerView list through MessageAdapter. Its entries are
 * three fixed strings built in initData, and no presenter is loaded.
 */
package com.telvitra.jhzdoctor.notice.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.notice.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends BaseMvpActivity {

    @Override
    protected void initListener() {

    }

    private MessageAdapter messageAdapter;

    /**
     * These fields stay non-private because NoticeListActivity$$ViewBinder assigns them directly.
     */
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.tv_nodata)
    TextView tvNodata;
    @Bind(R.id.ll_nodata)
    LinearLayout llNodata;

    @Override
    protected void initView() {
        setBackImage();
        setTile("消息中心");
        // recyclerView must already be bound when initView runs, or this call throws
        // NullPointerException.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    protected void initData() {
        // Three identical entries are added, so the adapter always shows three rows and the
        // no-data views are never switched here.
        List<String> list = new ArrayList<>();
        list.add("11111");
        list.add("11111");
        list.add("11111");
        messageAdapter = new MessageAdapter(mContext, list);
        recyclerView.setAdapter(messageAdapter);
    }

    @Override
    protected IPresenter loadPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list;
    }
}
