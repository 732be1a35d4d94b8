/*
 * Looks up the recycler view and the refresh layout in the given source by resource id and stores
 * them in the fragment's fields; unbind sets both fields back to null.
 */
package com.telvitra.jhzdoctor.patient.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.telvitra.jhzdoctor.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PatientFragment$$ViewBinder<T extends com.telvitra.jhzdoctor.patient.fragment.PatientFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout lacks this id, so the
    // fragment never receives a null view here.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
