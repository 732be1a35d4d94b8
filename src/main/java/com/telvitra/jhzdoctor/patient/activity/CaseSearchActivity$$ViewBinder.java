/*
 * Connects CaseSearchActivity to its layout. bind stores the search box, the cancel text and the
 * list in their fields and makes a tap on the cancel text call onViewClicked. unbind clears the
 * three fields.
 */
package com.telvitra.jhzdoctor.patient.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;

public class CaseSearchActivity$$ViewBinder<T extends CaseSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clt_search, "field 'cltSearch'");
    target.cltSearch = finder.castView(view, R.id.clt_search, "field 'cltSearch'");
    view = finder.findRequiredView(source, R.id.tv_search_cancel, "field 'tvSearchCancel' and method 'onViewClicked'");
    target.tvSearchCancel = finder.castView(view, R.id.tv_search_cancel, "field 'tvSearchCancel'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so one tap finishes the screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.cltSearch = null;
    target.tvSearchCancel = null;
    target.recyclerView = null;
  }
}
