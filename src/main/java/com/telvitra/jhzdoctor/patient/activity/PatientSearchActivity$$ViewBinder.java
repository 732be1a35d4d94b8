/*
 * Binds PatientSearchActivity's search box, cancel label and list from a source through the
 * ButterKnife finder. Only the cancel label gets a debounced click listener, and unbind nulls all
 * three fields.
 */
package com.telvitra.jhzdoctor.patient.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.widgets.ClearEditText;

public class PatientSearchActivity$$ViewBinder<T extends PatientSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.cltSearch = finder.castView(finder.findRequiredView(source, R.id.clt_search, "field 'cltSearch'"), R.id.clt_search, "field 'cltSearch'");
    // The cancel label is both stored and clicked, so its message names the field and the method.
    view = finder.findRequiredView(source, R.id.tv_search_cancel, "field 'tvSearchCancel' and method 'onViewClicked'");
    target.tvSearchCancel = finder.castView(view, R.id.tv_search_cancel, "field 'tvSearchCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The target's handler takes no arguments, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.cltSearch = null;
    target.tvSearchCancel = null;
    target.recyclerView = null;
  }
}
