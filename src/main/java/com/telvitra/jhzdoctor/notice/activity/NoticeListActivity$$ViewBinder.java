/*
 * Binds NoticeListActivity's three views from the layout into its fields and clears them again.
 */
package com.telvitra.jhzdoctor.notice.activity;

import butterknife.ButterKnife;

import com.telvitra.jhzdoctor.R;

public class NoticeListActivity$$ViewBinder<T extends NoticeListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is absent from the inflated view, naming the field in
        // the message; castView then casts the view to the field's type.
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.tvNodata = finder.castView(finder.findRequiredView(source, R.id.tv_nodata, "field 'tvNodata'"), R.id.tv_nodata, "field 'tvNodata'");
        target.llNodata = finder.castView(finder.findRequiredView(source, R.id.ll_nodata, "field 'llNodata'"), R.id.ll_nodata, "field 'llNodata'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields lets the views be collected once the activity is unbound.
        target.recyclerView = null;
        target.tvNodata = null;
        target.llNodata = null;
    }
}
