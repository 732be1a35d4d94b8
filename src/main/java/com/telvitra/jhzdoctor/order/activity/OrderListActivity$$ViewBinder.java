/*
 * Attaches OrderListActivity's six bound view fields to views in its layout and clears them again.
 * Each lookup is required, so an absent id fails binding. castView converts each view to its
 * field's declared type through generics, so no explicit casts appear.
 */
package com.telvitra.jhzdoctor.order.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.telvitra.jhzdoctor.R;

public class OrderListActivity$$ViewBinder<T extends OrderListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field in the error raised if the id is absent.
        view = finder.findRequiredView(source, R.id.rb_order_all, "field 'rbOrderAll'");
        target.rbOrderAll = finder.castView(view, R.id.rb_order_all, "field 'rbOrderAll'");
        view = finder.findRequiredView(source, R.id.rb_order_chat, "field 'rbOrderChat'");
        target.rbOrderChat = finder.castView(view, R.id.rb_order_chat, "field 'rbOrderChat'");
        view = finder.findRequiredView(source, R.id.rb_order_videochat, "field 'rbOrderVideochat'");
        target.rbOrderVideochat = finder.castView(view, R.id.rb_order_videochat, "field 'rbOrderVideochat'");
        view = finder.findRequiredView(source, R.id.rg_order, "field 'rgOrder'");
        target.rgOrder = finder.castView(view, R.id.rg_order, "field 'rgOrder'");
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    }

    /**
     * Nulls the same six fields set in bind, dropping the activity's references to the layout's
     * views.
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
