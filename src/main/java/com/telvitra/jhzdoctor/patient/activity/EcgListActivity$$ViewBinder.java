/*
 * Binds EcgListActivity's views from a source through the ButterKnife finder: each required view
 * is looked up by id, cast into the target's field, and the date label, the "all" label and the
 * top-bar right icon get debounced click listeners. All three listeners forward to the target's
 * onViewClicked(View), which tells them apart by view id. unbind nulls the five stored fields.
 */
package com.telvitra.jhzdoctor.patient.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class EcgListActivity$$ViewBinder<T extends EcgListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This one view fills a field and takes a listener, so the message names both; the finder
    // reports it if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.tv_ecg_date, "field 'tvEcgDate' and method 'onViewClicked'");
    target.tvEcgDate = finder.castView(view, R.id.tv_ecg_date, "field 'tvEcgDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_ecg_all, "field 'tvEcgAll' and method 'onViewClicked'");
    target.tvEcgAll = finder.castView(view, R.id.tv_ecg_all, "field 'tvEcgAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three views are only stored, with no listener.
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
    target.refreshLayout = finder.castView(finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'"), R.id.refresh_layout, "field 'refreshLayout'");
    target.tabbarMain = finder.castView(finder.findRequiredView(source, R.id.tabbar_main, "field 'tabbarMain'"), R.id.tabbar_main, "field 'tabbarMain'");
    // The right icon is never stored in a field, so only its listener is attached and unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_tabbar_right, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared here; the listeners set in bind are not removed.
    target.tvEcgDate = null;
    target.tvEcgAll = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.tabbarMain = null;
  }
}
