package com.telvitra.jhzdoctor.order.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.telvitra.jhzdoctor.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the radio tabs, list and refresh layout by id. A missing id or wrong view type fails at
 * bind time rather than later as a null field.
 */
public class OrderListActivity$$ViewBinder<T extends OrderListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.rb_order_all, "field 'rbOrderAll'");
        target.rbOrderAll = (RadioButton) finder.castView(view, R.id.rb_order_all, "field 'rbOrderAll'");
        view = (View) finder.findRequiredView(source, R.id.rb_order_chat, "field 'rbOrderChat'");
        target.rbOrderChat = (RadioButton) finder.castView(view, R.id.rb_order_chat, "field 'rbOrderChat'");
        view = (View) finder.findRequiredView(source, R.id.rb_order_videochat, "field 'rbOrderVideochat'");
        target.rbOrderVideochat = (RadioButton) finder.castView(view, R.id.rb_order_videochat, "field 'rbOrderVideochat'");
        view = (View) finder.findRequiredView(source, R.id.rg_order, "field 'rgOrder'");
        target.rgOrder = (RadioGroup) finder.castView(view, R.id.rg_order, "field 'rgOrder'");
        view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
        view = (View) finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
        target.refreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    }

    /**
     * Nulls every bound view so the activity drops its view references. No listeners are
     * registered in bind, so nothing else needs undoing.
     */
    @Override
    public void unbind(T target) {
        target.rbOrderAll = null;
        target.rbOrderChat = null;
        target.rbOrderVideochat = null;
        target.rgOrder = null;
        target.recyclerView = null;
        target.refreshLayout = null;
    }
}
