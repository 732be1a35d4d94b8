/*
 * Connects CaseListActivity to its layout. bind looks up five views by id, stores each in its
 * matching field, and wires the tab bar's right image to onViewClicked. unbind clears those five
 * fields again.
 */
package com.telvitra.jhzdoctor.patient.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;

public class CaseListActivity$$ViewBinder<T extends CaseListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, and the quoted field name goes
    // into the message. A layout that drops one of these ids therefore fails at bind time.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.tv_nodata, "field 'tvNodata'");
    target.tvNodata = finder.castView(view, R.id.tv_nodata, "field 'tvNodata'");
    view = finder.findRequiredView(source, R.id.ll_nodata, "field 'llNodata'");
    target.llNodata = finder.castView(view, R.id.ll_nodata, "field 'llNodata'");
    view = finder.findRequiredView(source, R.id.tabbar_main, "field 'tabbarMain'");
    target.tabbarMain = finder.castView(view, R.id.tabbar_main, "field 'tabbarMain'");
    // Only a click listener is attached here and no field is set, so unbind has nothing to clear
    // for this view.
    view = finder.findRequiredView(source, R.id.iv_tabbar_right, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.refreshLayout = null;
    target.tvNodata = null;
    target.llNodata = null;
    target.tabbarMain = null;
  }
}
