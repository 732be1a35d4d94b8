/*
 * Lists consultation orders with a radio filter and pull-to-refresh. The checked radio button sets
 * the type code, and each load asks the presenter for that type. The presenter answers through
 * showOrderList, which sorts by descending end time and hands the list to the adapter. It can also
 * answer through showError, which only stops the refresh indicator.
 */
package com.telvitra.jhzdoctor.order.activity;

import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.blankj.utilcode.util.LogUtils;
import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.base.BaseRecylerAdapter;
import com.telvitra.jhzdoctor.net.reponse.OrderList;
import com.telvitra.jhzdoctor.order.adapter.OrderAdapter;
import com.telvitra.jhzdoctor.order.contract.OrderContract;
import com.telvitra.jhzdoctor.order.presenter.OrderPresenter;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderListActivity extends BaseMvpActivity<OrderContract.Presenter> implements OrderContract.View {
    @Bind(R.id.rb_order_all)
    RadioButton rbOrderAll;
    @Bind(R.id.rb_order_chat)
    RadioButton rbOrderChat;
    @Bind(R.id.rb_order_videochat)
    RadioButton rbOrderVideochat;
    @Bind(R.id.rg_order)
    RadioGroup rgOrder;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private OrderAdapter orderAdapter;
    /**
     * Filter code sent with every request: other for the all button, comp for chat, vide for video
     * chat.
     */
    private String type = "other";
    /**
     * Backing list given to the adapter at creation; later results arrive through replaceAllItem.
     */
    private List<OrderList> orderlist = new ArrayList<>();

    @Override
    protected OrderContract.Presenter loadPresenter() {
        return new OrderPresenter(mContext);
    }

    @Override
    protected void initListener() {
        rgOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // An id outside these cases leaves type unchanged, and the list is still cleared
                // and reloaded.
                switch (checkedId) {
                    case R.id.rb_order_all:
                        type = "other";
                        break;
                    case R.id.rb_order_chat:
                        type = "comp";
                        break;
                    case R.id.rb_order_videochat:
                        type = "vide";
                        break;
                }
                // Clearing first removes the old filter's rows while the new request is pending.
                orderAdapter.clearItems();
                orderAdapter.notifyDataSetChanged();
                // The first argument is true here and for the initial load but false for
                // pull-to-refresh; its effect is decided by the presenter.
                mPresenter.getOrderList(true, type);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reloads the current filter; showOrderList or showError ends the refresh
                // animation.
                mPresenter.getOrderList(false, type);
            }
        });
        orderAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    @Override
    protected void initView() {
        setTile("订单管理");
        setBackImage();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
    }

    @Override
    protected void initData() {
        // The request is made before the adapter exists, so the reply must arrive after the next
        // two lines; initListener also uses orderAdapter and so must run after initData.
        mPresenter.getOrderList(true, type);
        orderAdapter = new OrderAdapter(mContext, orderlist);
        recyclerView.setAdapter(orderAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    public void showError() {
        // Ends only the refresh animation; the rows already shown stay.
        refreshLayout.finishRefresh();
    }

    @Override
    public void showOrderList(List<OrderList> list) {
        // A null list leaves the refresh indicator running and the rows unchanged.
        if (list != null) {
            refreshLayout.finishRefresh();
            // Sorts in descending endtime order because second is compared against first;
            // every item needs a non-null endtime.
            Collections.sort(list, new Comparator<OrderList>() {
                @Override
                public int compare(OrderList first, OrderList second) {
                    return second.getEndtime().compareTo(first.getEndtime());
                }
            });
            // Logs the whole sorted list at error level on each load.
            LogUtils.e(list.toString());
            orderAdapter.replaceAllItem(list);
        }
    }

    @Override
    public void orderclose() {

    }
}
