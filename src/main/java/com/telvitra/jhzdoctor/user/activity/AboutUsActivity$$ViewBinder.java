package com.telvitra.jhzdoctor.user.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;

/**
 * Binds AboutUsActivity's views for ButterKnife. bind looks up tv_version and ll_contact in
 * source; findRequiredView throws if either view is missing. It stores both views on the target
 * and sends clicks on ll_contact through a DebouncingOnClickListener to onViewClicked. unbind sets
 * both fields back to null.
 */
public class AboutUsActivity$$ViewBinder<T extends com.telvitra.jhzdoctor.user.activity.AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.ll_contact, "field 'llContact' and method 'onViewClicked'");
    target.llContact = finder.castView(view, R.id.ll_contact, "field 'llContact'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.tvVersion = null;
    target.llContact = null;
  }
}
